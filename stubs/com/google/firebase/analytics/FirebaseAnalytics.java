package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase Analytics (FirebaseAnalytics): keeps the user properties set, sends nothing. */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private final Map<String, String> properties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Test hook: forgets all user properties. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.properties.clear();
        }
    }

    /** A null value clears the property. */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) properties.remove(name);
        else properties.put(name, value);
    }

    /** Test hook: the value last set for name. */
    public synchronized String getUserProperty(String name) {
        return properties.get(name);
    }
}
