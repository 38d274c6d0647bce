// Stand-in for the Fabric SDK's PreferenceStore (io.fabric.sdk.android.services.persistence, not
// served): a named SharedPreferences store.
package io.fabric.sdk.android.services.persistence;

import android.content.SharedPreferences;

public interface PreferenceStore {
    SharedPreferences get();

    SharedPreferences.Editor edit();

    boolean save(SharedPreferences.Editor editor);
}
