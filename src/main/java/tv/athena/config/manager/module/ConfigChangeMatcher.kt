/*
 * Tells whether a config change concerns this matcher: the change's bssCode must equal the stored
 * one, and its key must be in the list.
 */
package tv.athena.config.manager.module

import android.text.TextUtils
import tv.athena.core.module.Module

/**
 * desc   : Config change 匹配器,  Key, 与BSSCode进行匹配
 */

class ConfigChangeMatcher(private var bssCode: String, private var keys: List<String>) : Module {
    fun matches(changeBssCode: String, key: String): Boolean {
        return TextUtils.equals(changeBssCode, bssCode) && keys.contains(key)
    }
}
