package com.google.firebase.storage;

/** Stand-in for Cloud Storage's obfuscated base of FirebaseStorage, the type the adapters take. */
public abstract class d {
    d() {
    }

    /** getReference */
    public abstract k a(String path);
}
