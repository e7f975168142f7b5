package com.google.firebase.auth;

/** Stand-in for a Firebase Auth failure (user collision: email or credential already in use). */
public class FirebaseAuthUserCollisionException extends Exception {
    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
