package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

/** Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory store. */
public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        String id = path.substring(path.lastIndexOf('/') + 1);
        return new Task<DocumentSnapshot>(() -> {
            Store.reachable();
            return new DocumentSnapshot(id, Store.get(path));
        }) {
        };
    }

    /** Creates or replaces the document with data (a Map or a POJO). */
    public Task<Void> set(Object data) {
        Map<String, Object> fields = Store.copy(data);
        return new Task<Void>(() -> {
            Store.put(path, fields);
            return null;
        }) {
        };
    }

    /** Sets the given fields; fails if the document does not exist. */
    public Task<Void> update(Map<String, Object> fields) {
        Map<String, Object> copy = Store.copy(fields);
        return new Task<Void>(() -> {
            Store.merge(path, copy);
            return null;
        }) {
        };
    }
}
