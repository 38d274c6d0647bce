/*
 * A single shared wrapper over the "athena_pref" preferences file, built on first use once
 * RuntimeInfo holds the app context.
 */
package tv.athena.util.listener

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.RuntimeInfo

/**
 * The framework's own preferences file.
 */
class PreferenceHelper private constructor(private val sp: SharedPreferences) {

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        // apply() stores the value in memory at once and writes it to disk in the background.
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        @Volatile
        private var instance: PreferenceHelper? = null

        /**
         * Null until RuntimeInfo knows the app context.
         */
        @JvmStatic
        fun getInstance(): PreferenceHelper? {
            val context = RuntimeInfo.sAppContext ?: return null
            // The second check inside synchronized keeps two threads from building two helpers.
            return instance ?: synchronized(this) {
                instance ?: PreferenceHelper(context.getSharedPreferences("athena_pref", Context.MODE_PRIVATE)).also { instance = it }
            }
        }
    }
}
