/*
 * Keeps the matched documents in the order given; size, toObjects and iteration all read that one
 * list.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Stand-in for Firestore's QuerySnapshot: the documents a query matched, in query order. */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> docs;

    QuerySnapshot(List<QueryDocumentSnapshot> docs) {
        this.docs = docs;
    }

    public int size() {
        return docs.size();
    }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (QueryDocumentSnapshot d : docs) list.add(d.toObject(type));
        return list;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return Collections.unmodifiableList(docs).iterator();
    }
}
