package com.template.util.http.cache

import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * A GsonFileCache held in memory: preload reads the file off the main thread, reads after that
 * come from memory, and saves update memory at once and the file in the background.
 */
class AsyncCache<T>(private val fileCache: GsonFileCache<T>) {

    @Volatile
    private var value: T? = null

    @Volatile
    private var loaded = false

    fun preload() {
        Schedulers.io().scheduleDirect { loadFromCache() }
    }

    @Synchronized
    fun loadFromCache(): T? {
        if (!loaded) {
            try {
                value = fileCache.loadFromCache()
            } catch (e: Exception) {
                KLog.e("AsyncCache", "loadFromCache failed", e)
            }
            loaded = true
        }
        return value
    }

    fun saveToCache(data: T) {
        synchronized(this) {
            value = data
            loaded = true
        }
        Schedulers.single().scheduleDirect {
            try {
                fileCache.saveToCache(data)
            } catch (e: Exception) {
                KLog.e("AsyncCache", "saveToCache failed", e)
            }
        }
    }
}
