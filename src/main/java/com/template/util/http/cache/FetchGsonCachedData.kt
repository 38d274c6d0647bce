package com.template.util.http.cache

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * Data that is shown from its cache first and then from the network: asObservable emits the
 * cached value (when there is one) and then the remote one, which is saved for next time. Without
 * a key the cache is skipped.
 */
abstract class FetchGsonCachedData<T>(private val cacheKey: String?, private val clazz: Class<T>?) {

    abstract fun loadFromRemote(): Observable<T>

    fun asObservable(): Observable<T> {
        val cached: Observable<T> = Observable.fromCallable<List<T>> {
            val data = if (cacheKey != null && clazz != null) {
                try {
                    GsonFileCache<T>(cacheKey, clazz).loadFromCache()
                } catch (e: Exception) {
                    KLog.w("FetchGsonCachedData", "load cache $cacheKey failed: $e")
                    null
                }
            } else null
            if (data == null) emptyList() else listOf(data)
        }.subscribeOn(Schedulers.io()).flatMapIterable { it }
        return cached.concatWith(loadFromRemote().doOnNext { saveToCache(it) })
    }

    fun saveToCache(data: T) {
        if (cacheKey == null || clazz == null) {
            return
        }
        if (!clazz.isInstance(data)) {
            KLog.w("FetchGsonCachedData", "$cacheKey Type not equal! Except: $clazz But ${(data as Any?)?.javaClass}")
            return
        }
        try {
            GsonFileCache<T>(cacheKey, clazz).saveToCache(data)
        } catch (e: Exception) {
            KLog.w("FetchGsonCachedData", "$cacheKey SaveToCache Failed $e")
        }
    }
}
