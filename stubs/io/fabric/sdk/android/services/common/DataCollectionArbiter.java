// Stand-in for the Fabric SDK's DataCollectionArbiter (io.fabric.sdk.android.services.common, not
// served): whether crash/analytics data may be collected, kept per app in its SharedPreferences
// ("fabric_data_collection", key "enabled", on unless set off).
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DataCollectionArbiter {
    private static DataCollectionArbiter instance;

    private final SharedPreferences prefs;

    private DataCollectionArbiter(Context context) {
        this.prefs = context.getSharedPreferences("fabric_data_collection", Context.MODE_PRIVATE);
    }

    public static synchronized DataCollectionArbiter getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new DataCollectionArbiter(app != null ? app : context);
        }
        return instance;
    }

    public boolean isDataCollectionEnabled() {
        return prefs.getBoolean("enabled", true);
    }
}
