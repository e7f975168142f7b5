package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's DatabaseError (the in-memory tree never fails a read). */
public class DatabaseError {
    private DatabaseError() {
    }
}
