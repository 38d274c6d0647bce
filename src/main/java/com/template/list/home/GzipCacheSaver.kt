/*
 * Serializes a MaterialDataResult with Gson into a gzip-compressed cache file named by the cache
 * key, and reports the outcome through the RxJava emitter when the Observable built from it is
 * subscribed.
 */
package com.template.list.home

import com.template.list.home.databean.MaterialDataResult
import com.template.util.AppCacheFileUtil
import com.template.util.FileUtil
import com.template.util.GsonUtil
import com.template.util.log.MLog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.util.zip.GZIPOutputStream
import tv.athena.klog.api.KLog

/**
 * Emits true after a complete write and false on a type mismatch; an IOException is only logged,
 * so no value is emitted for it.
 */
internal class GzipCacheSaver (private val clazz : Class<MaterialDataResult>,private val data: MaterialDataResult, private val cacheKey:String): ObservableOnSubscribe<Boolean> {

    override fun subscribe(e: ObservableEmitter<Boolean>) {
        if (!clazz.isInstance(data)) {
            MLog.warn(
                "FetchGsonCachedData", "%s Type not equal! Except: %s But %s",
                cacheKey, clazz, data.javaClass
            )
            e.onNext(false)
            return
        }

        /**
         * 以 gzip 压缩写入缓存文件
         */

        var writer: Writer? = null
        var fos: OutputStream? = null
        try {
            val cacheDir = AppCacheFileUtil.CacheFileType.SIMPLE_CACHE_CACHE.cacheDir()
            KLog.d("HomeMaterialSubViewModel", "cacheDir: $cacheDir")
            // Any earlier file with this key is truncated and replaced.
            fos = FileOutputStream(File(cacheDir, cacheKey))
            writer = OutputStreamWriter(GZIPOutputStream(BufferedOutputStream(fos)))
            GsonUtil.DEFAULT.toJson(data, writer)
            // Closing here writes the gzip trailer and flushes the buffer before success is
            // reported; the closes in finally matter only when an exception skipped this line.
            writer.close()
            e.onNext(true)
        } catch (ex: IOException) {
            MLog.warn("FetchGsonCachedData", "%s SaveToCache Failed %s", cacheKey, ex)
        } finally {
            FileUtil.safeCloseQuietly(writer)
            FileUtil.safeCloseQuietly(fos)
        }
    }

}
