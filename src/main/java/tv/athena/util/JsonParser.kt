package tv.athena.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * JSON to objects of a declared type, for http responses.
 */
object JsonParser {
    private val gson = Gson()

    @JvmStatic
    fun <T> parseObject(json: String, type: Type): T {
        return gson.fromJson(json, type)
    }
}
