package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for Facebook's LoginResult (a plain sign-in stand-in): the token of a successful login. */
public class LoginResult {
    private final AccessToken token;

    public LoginResult(AccessToken token) {
        this.token = token;
    }

    public AccessToken getAccessToken() {
        return token;
    }
}
