package com.google.firebase.firestore;

import java.util.Map;

/** Stand-in for Firestore's obfuscated query document snapshot (a DocumentSnapshot that exists). */
public class i extends DocumentSnapshot {
    i(String id, Map<String, Object> fields) {
        super(id, fields);
    }

    /** toObject */
    public <T> T a(Class<T> type) {
        return toObject(type);
    }
}
