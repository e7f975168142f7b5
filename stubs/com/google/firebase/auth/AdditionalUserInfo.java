package com.google.firebase.auth;

/** Stand-in for Firebase Auth (AdditionalUserInfo): whether a sign-in created the user. */
public class AdditionalUserInfo {
    private final boolean isNew;

    AdditionalUserInfo(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNewUser() {
        return isNew;
    }
}
