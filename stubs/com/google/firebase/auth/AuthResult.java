package com.google.firebase.auth;

/** Stand-in for Firebase Auth (AuthResult): the outcome of a sign-in. */
public class AuthResult {
    private final AdditionalUserInfo info;

    AuthResult(AdditionalUserInfo info) {
        this.info = info;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return info;
    }
}
