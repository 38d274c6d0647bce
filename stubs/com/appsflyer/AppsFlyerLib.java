// Stand-in for the AppsFlyer attribution SDK's AppsFlyerLib (not served): tracked events are
// recorded in memory (name, values, time).
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private static final class TrackedEvent {
        final String name;
        final Map<String, Object> values;
        final long time;

        TrackedEvent(String name, Map<String, Object> values, long time) {
            this.name = name;
            this.values = values;
            this.time = time;
        }
    }

    private final List<TrackedEvent> events = new ArrayList<>();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? new HashMap<>() : new HashMap<>(eventValues);
        synchronized (events) {
            events.add(new TrackedEvent(eventName, values, System.currentTimeMillis()));
        }
        Log.i("AppsFlyerLib", "event " + eventName + " " + values);
    }
}
