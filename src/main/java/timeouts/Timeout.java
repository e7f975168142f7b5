package timeouts;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A deadline (an absolute System.nanoTime() value) and a timeout (a duration in nanoseconds) for
 * an operation. Zero timeout means none.
 */
public class Timeout {
    private boolean hasDeadline;
    private long deadlineNanoTime;
    private long timeoutNanos;

    public boolean hasDeadline() {
        return hasDeadline;
    }

    public Timeout clearDeadline() {
        hasDeadline = false;
        return this;
    }

    /**
     * Throws IllegalStateException when no deadline is set.
     */
    public long deadlineNanoTime() {
        if (!hasDeadline) {
            throw new IllegalStateException("No deadline");
        }
        return deadlineNanoTime;
    }

    public Timeout deadline(long deadlineNanoTime) {
        this.hasDeadline = true;
        this.deadlineNanoTime = deadlineNanoTime;
        return this;
    }

    public Timeout timeout(long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        this.timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public long timeoutNanos() {
        return timeoutNanos;
    }

    public Timeout clearTimeout() {
        timeoutNanos = 0;
        return this;
    }

    /**
     * Throws when the current thread is interrupted or the deadline has passed.
     */
    public void throwIfReached() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("interrupted");
        }
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }
}
