package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/** Stand-in for Facebook login's CallbackManager (a plain sign-in stand-in): turns the login's activity result into the callback's answer. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Holds the callback a LoginButton hands over. */
    final class Impl implements CallbackManager {
        private FacebookCallback<LoginResult> callback;

        public void registerCallback(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LoginManager.REQUEST_CODE || callback == null) return false;
            // This stub reads the token from an "access_token" extra and counts any result other
            // than RESULT_OK as a cancel, unlike the SDK, which parses its own login result.
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (token == null) {
                callback.onError(new FacebookException("no access_token in the login result"));
            } else {
                AccessToken.current = new AccessToken(token);
                callback.onSuccess(new LoginResult(AccessToken.current));
            }
            return true;
        }
    }
}
