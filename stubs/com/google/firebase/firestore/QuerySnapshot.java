package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Stand-in for Firestore's QuerySnapshot: the documents a query matched, in query order. */
public class QuerySnapshot implements Iterable<i> {
    private final List<i> docs;

    QuerySnapshot(List<i> docs) {
        this.docs = docs;
    }

    /** size */
    public int b() {
        return docs.size();
    }

    public int size() {
        return b();
    }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (i d : docs) list.add(d.toObject(type));
        return list;
    }

    @Override
    public Iterator<i> iterator() {
        return Collections.unmodifiableList(docs).iterator();
    }
}
