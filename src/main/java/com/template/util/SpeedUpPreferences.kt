/*
 * A PreferenceWrapper whose putString stores the value as usual and then logs an error when it is
 * longer than 256 characters; the value is stored either way.
 */
package com.template.util

import android.content.SharedPreferences
import tv.athena.klog.api.KLog
import tv.athena.util.listener.PreferenceWrapper

class SpeedUpPreferences (preferences: SharedPreferences)
    : PreferenceWrapper(preferences) {

    override fun putString(key: String, value: String) {
        super.putString(key, value)
        if (value.length > 256){
            KLog.e("AppConfigSpeedUpHelper", "Suggest use AsyncCache instead of SharePreference. Key: $key")
        }
    }
}
