package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Firebase Cloud Messaging (FirebaseMessaging): records topic subscriptions. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Test hook: forgets all subscriptions. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.topics.clear();
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<Void>(() -> {
            synchronized (this) {
                // Any topic string is recorded, even null or empty, whereas Firebase Messaging
                // rejects a name outside its allowed characters.
                topics.add(topic);
            }
            return null;
        }) {
        };
    }

    /** Test hook: the subscribed topics. */
    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
