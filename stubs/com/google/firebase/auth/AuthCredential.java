package com.google.firebase.auth;

/** Stand-in for Firebase Auth (AuthCredential): holds a Facebook access token. */
public class AuthCredential {
    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
