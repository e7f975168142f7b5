package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

/** Stand-in for Firestore's CollectionReference: a collection path, queried as a whole or added to. */
public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path);
    }

    /** Stores data (a Map or a POJO) as a new document with a generated 20-character id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = new DocumentReference(path + "/" + Store.newId());
        return new Task<DocumentReference>(() -> {
            Store.put(ref.path, Store.copy(data));
            return ref;
        }) {
        };
    }
}
