package com.google.firebase.auth;

/** Stand-in for a Firebase Auth failure (invalid credentials: unknown email or wrong password). */
public class FirebaseAuthInvalidCredentialsException extends Exception {
    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
