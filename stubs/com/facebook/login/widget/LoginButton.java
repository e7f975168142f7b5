package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/** Stand-in for Facebook's LoginButton (a plain sign-in stand-in): a click starts the login activity for result. */
public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in asks for no permissions. */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(callback);
    }

    @Override
    public boolean performClick() {
        // In this stub a click starts the "com.facebook.standin.LOGIN" intent for result from the
        // context, which must be an Activity, instead of going through LoginManager.
        boolean handled = super.performClick();
        ((Activity) getContext()).startActivityForResult(new Intent("com.facebook.standin.LOGIN"), LoginManager.REQUEST_CODE);
        return handled;
    }
}
