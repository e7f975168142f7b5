package com.google.firebase.auth;

/** Stand-in for a Firebase Auth failure (weak password: under 6 characters). */
public class FirebaseAuthWeakPasswordException extends Exception {
    FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
