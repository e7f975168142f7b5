package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for Facebook's LoginManager (a plain sign-in stand-in): logs out. */
public class LoginManager {
    /** Request code of the login activity a LoginButton starts. */
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Clears the current token. */
    public void logOut() {
        AccessToken.reset();
    }
}
