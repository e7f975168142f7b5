package com.google.firebase.firestore;

/** Stand-in for Firestore's obfuscated base of FirebaseFirestore, the type the query helpers take. */
public abstract class n {
    n() {
    }

    /** collection */
    public abstract CollectionReference a(String path);
}
