package com.google.firebase.firestore;

import java.util.Map;

/** Stand-in for Firestore's DocumentSnapshot: a copy of one document's fields as read. */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    /** The fields mapped onto a new T, or null if the document does not exist. */
    public <T> T toObject(Class<T> type) {
        return fields == null ? null : Store.toObject(Store.copy(fields), type);
    }

    public Map<String, Object> getData() {
        return fields == null ? null : Store.copy(fields);
    }

    public String getId() {
        return id;
    }
}
