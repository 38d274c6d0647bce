// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging, not served):
// topic subscriptions are recorded in memory.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        synchronized (topics) {
            if (topics.add(topic)) {
                Log.i("FirebaseMessaging", "subscribed to topic " + topic);
            }
        }
    }
}
