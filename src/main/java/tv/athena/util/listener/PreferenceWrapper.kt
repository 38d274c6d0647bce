package tv.athena.util.listener

import android.content.SharedPreferences

/**
 * Preferences kept as text: every value is stored as a string, and numbers are read back by
 * parsing it (a value that is no number gives the default).
 */
open class PreferenceWrapper(protected val preferences: SharedPreferences) {

    open fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    fun getInt(key: String, defValue: Int): Int {
        val text = preferences.getString(key, null) ?: return defValue
        return text.trim().toIntOrNull() ?: when (text.trim().toLowerCase()) {
            "true" -> 1
            "false" -> 0
            else -> defValue
        }
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
