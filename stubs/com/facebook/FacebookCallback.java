package com.facebook;

/** Stand-in for Facebook login's FacebookCallback (a plain sign-in stand-in): the answer to a login. */
public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
