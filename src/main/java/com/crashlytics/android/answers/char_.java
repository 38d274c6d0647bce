package com.crashlytics.android.answers;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the analytics launch state in persistent storage.
 */
class char_ {
    private final io.fabric.sdk.android.services.persistence.PreferenceStore adI;

    /**
     * Creates the default instance of this class.
     *
     * @param context An Android context.
     * @return An instance of the store.
     */
    public static char_ implements__2(Context context) {
        // Every instance opens its store under the same name, "settings".
        io.fabric.sdk.android.services.persistence.PreferenceStore store = new io.fabric.sdk.android.services.persistence.PreferenceStoreImpl(context, "settings");
        return new char_(store);
    }

    char_(io.fabric.sdk.android.services.persistence.PreferenceStore settingsStore) {
        this.adI = settingsStore;
    }


    /**
     * Records in persistent storage that analytics have been launched.
     */
    @SuppressLint("CommitPrefEdits")
    public void iC() {
        // Only ever writes true; nothing in this class clears the flag.
        adI.save(adI.edit().putBoolean("analytics_launched", true));
    }

    /**
     * Get the state of analytics.
     *
     * @return true if analytics have been launched.
     */
    @SuppressLint("CommitPrefEdits")
    public boolean iD() {
        // Reads false when the key has never been written.
        return adI.get().getBoolean("analytics_launched", false);
    }
}
