package com.template.util.http.cache

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.template.util.AppCacheFileUtil
import java.io.File
import java.io.IOException
import java.lang.reflect.Type

/**
 * One value kept as a JSON file named after its key in a cache folder (SimpleCache by default).
 */
class GsonFileCache<T>(
    private val key: String,
    private val type: Type,
    private val fileType: AppCacheFileUtil.CacheFileType
) {
    constructor(key: String, clazz: Class<T>) : this(key, clazz, AppCacheFileUtil.CacheFileType.SIMPLE_CACHE)

    private val gson = Gson()

    private fun cacheFile(): File {
        val dir = AppCacheFileUtil.getCacheFile(fileType) ?: throw IOException("No cache dir for $fileType")
        return File(dir, "$key.json")
    }

    @Throws(IOException::class, JsonParseException::class)
    fun saveToCache(data: T) {
        val json = gson.toJson(data, type)
        val file = cacheFile()
        val tmp = File(file.parentFile, file.name + ".tmp")
        tmp.writeText(json)
        if (!tmp.renameTo(file)) {
            file.writeText(json)
            tmp.delete()
        }
    }

    /**
     * The cached value, or null when nothing was saved yet.
     */
    @Throws(IOException::class, JsonParseException::class)
    fun loadFromCache(): T? {
        val file = cacheFile()
        if (!file.exists()) {
            return null
        }
        return gson.fromJson<T>(file.readText(), type)
    }
}
