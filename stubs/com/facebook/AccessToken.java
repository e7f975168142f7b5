package com.facebook;

/** Stand-in for Facebook login's AccessToken (a plain sign-in stand-in): a token string, and the last one logged in. */
public class AccessToken {
    static AccessToken current;
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Test hook: no current token. */
    public static void reset() {
        current = null;
    }
}
