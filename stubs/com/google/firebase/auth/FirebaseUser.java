package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/** Stand-in for Firebase Auth (FirebaseUser): a signed-in user of the FirebaseAuth stand-in. */
public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return new Task<AuthResult>(() -> auth.link(uid, credential)) {
        };
    }

    /** A token naming this user: "token-" + uid. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return new Task<GetTokenResult>(() -> new GetTokenResult("token-" + uid)) {
        };
    }
}
