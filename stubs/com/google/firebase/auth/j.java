package com.google.firebase.auth;

/** Stand-in for a Firebase Auth failure (invalid credentials: unknown email or wrong password). */
public class j extends Exception {
    j(String message) {
        super(message);
    }
}
