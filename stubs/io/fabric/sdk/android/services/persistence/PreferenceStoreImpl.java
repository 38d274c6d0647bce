// Stand-in for the Fabric SDK's PreferenceStoreImpl (io.fabric.sdk.android.services.persistence,
// not served): the app's private SharedPreferences file of the given name; save commits.
package io.fabric.sdk.android.services.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStoreImpl implements PreferenceStore {
    private final SharedPreferences sharedPreferences;

    public PreferenceStoreImpl(Context context, String name) {
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences get() {
        return sharedPreferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return sharedPreferences.edit();
    }

    @Override
    public boolean save(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}
