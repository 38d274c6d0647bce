package tv.athena.util

import com.google.gson.Gson

/**
 * JSON to objects of a class, for config values.
 */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T {
        return gson.fromJson(json, clazz)
    }
}
