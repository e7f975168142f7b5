package com.google.firebase;

import java.util.Date;

/** Stand-in for Firebase's Timestamp: a point in time as seconds and nanoseconds, ordered by time. */
public final class Timestamp implements Comparable<Timestamp> {
    private final long seconds;
    private final int nanos;

    public Timestamp(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public Timestamp(Date date) {
        this(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1000000);
    }

    /** seconds since the epoch */
    public long getSeconds() {
        return seconds;
    }

    @Override
    public int compareTo(Timestamp o) {
        int c = Long.compare(seconds, o.seconds);
        return c != 0 ? c : Integer.compare(nanos, o.nanos);
    }
}
