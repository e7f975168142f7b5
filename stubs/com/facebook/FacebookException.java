package com.facebook;

/** Stand-in for Facebook login's FacebookException (a plain sign-in stand-in): a failed login. */
public class FacebookException extends RuntimeException {
    FacebookException(String message) {
        super(message);
    }
}
