package com.google.firebase.storage;

/** Stand-in for Cloud Storage's obfuscated StorageReference type, returned by d.a(path). */
public class k extends StorageReference {
    k(String path) {
        super(path);
    }
}
