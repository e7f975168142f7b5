package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Stand-in for Firebase Auth (FirebaseAuth), a plain sign-in service that lets the app run: email
 * accounts, anonymous users and Facebook tokens kept in memory for the process, no real sign-in.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String[]> accounts = new HashMap<>(); // email -> {password, uid}
    private final Map<String, String> facebook = new HashMap<>(); // access token -> uid
    private final Random random = new Random();
    private FirebaseUser user;
    private boolean offline;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Test hook: forgets all accounts and signs out. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.accounts.clear();
            INSTANCE.facebook.clear();
            INSTANCE.user = null;
            INSTANCE.offline = false;
        }
    }

    /** Test hook: while offline, every sign-in fails with a network error. */
    public static void setOffline(boolean offline) {
        synchronized (INSTANCE) {
            INSTANCE.offline = offline;
        }
    }

    /** null when signed out */
    public synchronized FirebaseUser getCurrentUser() {
        return user;
    }

    /** uid of the current user, null when signed out */
    public String getUid() {
        FirebaseUser u = getCurrentUser();
        return u == null ? null : u.getUid();
    }

    /** Fails with FirebaseAuthInvalidCredentialsException for an unknown email or a wrong password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return run(() -> {
            String[] account = accounts.get(email.toLowerCase(Locale.ROOT));
            if (account == null || !account[0].equals(password)) throw new FirebaseAuthInvalidCredentialsException("Wrong email or password.");
            return signIn(account[1], false);
        });
    }

    /**
     * Fails with FirebaseAuthWeakPasswordException for a password under 6 characters,
     * FirebaseAuthUserCollisionException for a used email.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return run(() -> {
            String key = email.toLowerCase(Locale.ROOT);
            if (password == null || password.length() < 6) throw new FirebaseAuthWeakPasswordException("Password should be at least 6 characters.");
            if (accounts.containsKey(key)) throw new FirebaseAuthUserCollisionException("The email address is already in use by another account.");
            String uid = newUid();
            accounts.put(key, new String[]{password, uid});
            return signIn(uid, true);
        });
    }

    /** A new user each time. */
    public Task<AuthResult> signInAnonymously() {
        return run(() -> signIn(newUid(), true));
    }

    /** Signs in the user of that Facebook token, new the first time the token is seen. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return run(() -> {
            String uid = facebook.get(credential.token);
            if (uid != null) return signIn(uid, false);
            facebook.put(credential.token, uid = newUid());
            return signIn(uid, true);
        });
    }

    public synchronized void signOut() {
        user = null;
    }

    /** Links a Facebook token to uid; fails with FirebaseAuthUserCollisionException if another user holds the token. */
    synchronized AuthResult link(String uid, AuthCredential credential) throws FirebaseAuthUserCollisionException {
        String owner = facebook.get(credential.token);
        if (owner != null && !owner.equals(uid)) throw new FirebaseAuthUserCollisionException("This credential is already linked to another account.");
        facebook.put(credential.token, uid);
        return new AuthResult(new AdditionalUserInfo(false));
    }

    private Task<AuthResult> run(Callable<AuthResult> work) {
        return new Task<AuthResult>(() -> {
            synchronized (this) {
                if (offline) throw new Exception("A network error (such as timeout, interrupted connection or unreachable host) has occurred.");
                return work.call();
            }
        }) {
        };
    }

    private AuthResult signIn(String uid, boolean isNew) {
        user = new FirebaseUser(this, uid);
        return new AuthResult(new AdditionalUserInfo(isNew));
    }

    private String newUid() {
        StringBuilder s = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        while (s.length() < 28) s.append(chars.charAt(random.nextInt(chars.length())));
        return s.toString();
    }
}
