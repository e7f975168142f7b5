package com.google.firebase.database;

import java.util.Map;

/** Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the value read at one path. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value at a relative slash path (null value if absent). */
    public DataSnapshot child(String path) {
        Object v = value;
        for (String s : path.split("/")) if (!s.isEmpty()) v = v instanceof Map ? ((Map<?, ?>) v).get(s) : null;
        return new DataSnapshot(v);
    }

    /** Map, Long, Double, String, Boolean, List or null */
    public Object getValue() {
        return value;
    }
}
