/*
 * Typed readers over AppConfig string values that fall back to the caller's default when a value
 * is empty or cannot be parsed.
 */
package com.template.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

object AppConfigHelper {

    @JvmOverloads
    fun <T> getConfigList(key: String, typeToken: TypeToken<List<T>>, defaultValue: List<T>? = null): List<T>?{
        return with(AppConfig.getString(key, "")) {
            if (TextUtils.isEmpty(this)) {
                defaultValue
            } else {
                try {
                    Gson().fromJson<List<T>>(this, typeToken.type)
                } catch (e: JsonSyntaxException) {
                    KLog.w("AppConfig", "Json Syntax Eception: $key", e.message)
                    defaultValue
                }
            }
        }
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return try{
            // The default is passed as a string so that a missing key parses back to it. A
            // non-numeric value such as "abc" throws and is caught, and the default is returned
            // without logging, unlike getInt.
            AppConfig.getString(key, defaultValue.toString()).toFloat()
        }catch (e: Throwable){
            defaultValue
        }
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return try{
            AppConfig.getString(key, defaultValue.toString()).toInt()
        }catch (e: Throwable){
            KLog.exception("AppConfigHelper", "get Int Error, key is %s", e, key)
            defaultValue
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean{
        return AppConfig.getBoolean(key, defaultValue)
    }

}
