// Stand-in for the Hiido statistics SDK (com.yy.hiidostatis): it sends nothing anywhere and keeps
// every reported event in memory, in order, for the app and its tests to read back.
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HiidoSDK {
    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME,
        DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    /**
     * One reported event: its kind (e.g. "times", "content", "src", "page"), its id and its values.
     */
    public static final class Event {
        public final String kind;
        public final String id;
        public final Map<String, String> values;

        Event(String kind, String id, Map<String, String> values) {
            this.kind = kind;
            this.id = id;
            this.values = Collections.unmodifiableMap(values);
        }

        @Override
        public String toString() {
            return kind + ":" + id + values;
        }
    }

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private final List<Event> events = new ArrayList<>();
    private Context context;
    private String appKey;

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey;
        record("init", appKey, new LinkedHashMap<String, String>());
    }

    public synchronized boolean isInitialized() {
        return appKey != null;
    }

    public synchronized String getAppKey() {
        return appKey;
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        Map<String, String> values = new LinkedHashMap<>(property == null ? new LinkedHashMap<String, String>() : property.asMap());
        values.put("uid", String.valueOf(uid));
        values.put("label", label);
        record("times", eventId, values);
    }

    public void reportStatisticContent(String act, StatisContent content) {
        record("content", act, new LinkedHashMap<>(content.asMap()));
    }

    public void reportSrcData(int appId, String key, String label, long value, Map<String, ?> extra) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("key", key);
        values.put("label", label);
        values.put("value", String.valueOf(value));
        if (extra != null) {
            for (Map.Entry<String, ?> e : extra.entrySet()) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        record("src", String.valueOf(appId), values);
    }

    public void reportReturnCode(int appId, String uri, long time, String code) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("uri", uri);
        values.put("time", String.valueOf(time));
        values.put("code", code);
        record("code", String.valueOf(appId), values);
    }

    public void reportPushToken(String token) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("token", token);
        record("push", "token", values);
    }

    public void onResume(long uid, Activity activity) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("uid", String.valueOf(uid));
        record("page", "resume:" + activity.getClass().getName(), values);
    }

    public void onPause(Activity activity, PageActionReportOption option) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("option", option.name());
        record("page", "pause:" + activity.getClass().getName(), values);
    }

    /**
     * A copy of the events reported so far, oldest first.
     */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void record(String kind, String id, Map<String, String> values) {
        events.add(new Event(kind, id, values));
    }
}
