/*
 * Keeps copies of web assets in the app's files directory in step with a remote name-to-URL map.
 * loadConfig reads that map from app config, and an empty result falls back to
 * WebResourceDef.NORMAL_ASSET_MAP. downloadAssets and DownloadSubscriber keep only the requested
 * names, compare each server ETag with the local file's MD5, and pass the mismatched entries to
 * RetrofitClient.downloadMulti, saving each file under its map key. Progress goes either to the
 * returned Observable or to the shared listener field. areAssetsDownloaded only checks that the
 * files exist, and cancel stops the batch started under the shared download id.
 */
package com.template.list.materialresources

import android.util.Pair
import com.google.gson.reflect.TypeToken
import com.template.edit.videoeditor.media.WebResourceDef
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.GsonUtil
import com.template.util.MD5Utils
import com.template.util.retrofithttpclient.RetrofitClient
import com.template.util.retrofithttpclient.net.FileCallbackObserver
import com.template.util.retrofithttpclient.net.MultiFileCallbackObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import java.io.File
import java.util.concurrent.TimeUnit

object MaterialResourceManager {
    /**
     * Shared by every DownloadSubscriber; it is read with safe calls, so a null listener simply
     * gets no events.
     */
    private var listener: ProgressListener? = null
    /**
     * Parses the web_resource_config value as a JSON object of asset name to URL; the default "{}"
     * and an empty stored value both give an empty map, which callers treat as "use the built-in
     * map".
     */
    fun loadConfig(): Map<String, String> {
        val webResourceConfig = AppConfig.getString("web_resource_config", "{}")
        if (webResourceConfig == "") {
            return emptyMap()
        }
        return GsonUtil.fromJson(
            webResourceConfig,
            object : TypeToken<Map<String, String>>() {}.type
        )
    }

    /**
     * Returns percent values from 0 to 100, ending with one completion whether the batch succeeds
     * or fails; when every asset is already current it emits a single 100 and completes.
     */
    fun downloadAssets(asset: ArrayList<String>) : Observable<Int>{
        val path = BasicConfig.getInstance().appContext.filesDir.path
        // First stage: runs blocking HTTP calls, so it depends on the subscribeOn(Schedulers.io())
        // applied at the end, and emits the list of entries that need downloading.
        val staleAssets = Observable.create<ArrayList<Map.Entry<String, String>>> { emitter ->
            val list = ArrayList<Map.Entry<String, String>>()
            // A 5-second call timeout bounds each ETag check, so one slow URL cannot hold the
            // whole check loop for long.
            val client = OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build()

            val assetConfig = loadConfig()

            KLog.i("MaterialWebResource", "web resource config is $assetConfig")
            val assetMap = if (assetConfig.isEmpty()) {
                 WebResourceDef.NORMAL_ASSET_MAP
            } else {
                assetConfig
            }
            // Keeps only map entries whose key is one of the requested names; requested names
            // missing from the map are silently ignored.
            val requiredMap = assetMap.filter { m -> asset.any { a -> a == m.key }}
            for (entry in requiredMap.entries) {
                val request = Request.Builder().url(entry.value).get().build()
                // Any failure for one entry, including a non-200 status, is logged and that entry
                // is skipped, so it is neither marked stale nor downloaded.
                try {
                    client.newCall(request).execute().use { response ->
                    if (response.code() != 200) {
                        throw Exception("request ${entry.value} fail!， code is ${response.code()}")
                    }
                    // The quotes are stripped because HTTP ETags are sent quoted. If the header is
                    // missing, the null-safe equals below is false unless localMD5 is also null,
                    // so the asset counts as stale.
                    val onlineETag = response.header("ETag")?.replace("\"", "")
                    val localMD5 = MD5Utils.getFileMD5String(File(path + File.separator + entry.key))
                    // The asset needs downloading when the server's ETag does not match the local file's MD5
                    if (!onlineETag.equals(localMD5, ignoreCase = true)) {
                        list.add(entry)
                    }
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            emitter.onNext(list)
            emitter.onComplete()
        }
        // Second stage: turns the stale entries into parallel URL and destination-path lists,
        // keeping them index-aligned for downloadMulti.
        val downloadProgress = staleAssets.flatMap {
                list ->
            if(list.isEmpty()) {
                return@flatMap Observable.just(100)
            } else {
                val urlList = ArrayList<String>()
                val filePathList = ArrayList<String>()
                for (entry in list) {
                    urlList.add(entry.value)
                    filePathList.add(path + File.separator + entry.key)
                }
                return@flatMap Observable.create<Int> { emitter ->
                    RetrofitClient.getInstance().downloadMulti(888345998345L, urlList, filePathList, object : MultiFileCallbackObserver<List<Pair<String, String>>>() {
                        override fun onMultiSuccess(pairs: List<Pair<String, String>>) {
                            KLog.i("MaterialWebResource", "onMultiSuccess")
                            emitter.onComplete()
                        }

                        override fun onMultiFailure(t: Throwable) {
                            KLog.i("MaterialWebResource", "download fail: " + t.localizedMessage)
                            // Failure also ends the stream with onComplete rather than onError, so
                            // subscribers see the same termination either way and only the log
                            // tells them apart.
                            emitter.onComplete()
                        }

                        override fun onMultiLoading(progress: Float) {
                            super.onMultiLoading(progress)
                            // Converts a 0..1 fraction to a whole percent by truncation, e.g.
                            // 0.456 becomes 45.
                            notifyProgress((progress * 100).toInt())
                        }

                        private fun notifyProgress(percent: Int) {
                            emitter.onNext(percent)
                        }
                    }, object : FileCallbackObserver<Pair<String, String>>() {
                        override fun onLoading(tag: Any, current: Long, total: Long) {

                        }

                        override fun onSuccess(tag: Any, stringStringPair: Pair<String, String>) {
                            KLog.i("MaterialWebResource", "download success: " + stringStringPair.first)
                        }

                        override fun onSuccess(stringStringPair: Pair<String, String>) {
                        }

                        override fun onFailure(t: Throwable) {

                        }

                        override fun onFailure(tag: Any, throwable: Throwable) {
                            super.onFailure(tag, throwable)
                            KLog.i("MaterialWebResource", "download fail: " + throwable.localizedMessage)
                        }

                    })
                }
            }
        }.doOnDispose {}
        // Checks and downloads run on the IO scheduler, and progress values are delivered on the
        // Android main thread.
        return downloadProgress.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Only checks that each required file exists, not that it matches the server copy. If no
     * configured key matches the request, the list is empty and all() returns true.
     */
    fun areAssetsDownloaded(asset: ArrayList<String>) : Boolean {
        val path = BasicConfig.getInstance().appContext.filesDir.path
        val assetConfig = loadConfig()
        KLog.i("MaterialWebResource", "web resource config is assetConfig: $assetConfig asset: $asset")
        val assetMap = if (assetConfig.isEmpty()) {
            WebResourceDef.NORMAL_ASSET_MAP
        } else {
            assetConfig
        }
        val requiredMap = assetMap.filter { m -> asset.any { a -> a == m.key }}
        // Holds the full destination path of every required asset, built the same way as the
        // download targets.
        val notExist: List<String> = requiredMap.map { p -> path + File.separator + p.key }
        return notExist.all { i -> FileUtil.checkIfFileExists(i) }
    }

    /**
     * A variant of downloadAssets that reports through the shared listener and emits true or false
     * as the result, without ever calling onComplete.
     */
    private class DownloadSubscriber(
        private val asset: ArrayList<String>
    ): ObservableOnSubscribe<Boolean>{
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            // onStart fires here and again when the download observer subscribes, so a listener
            // can receive it twice per run.
            listener?.onStart()
            val list = ArrayList<Map.Entry<String, String>>()
            val path = BasicConfig.getInstance().appContext.filesDir.path
            val client = OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build()
            val assetConfig = loadConfig()

            KLog.i("MaterialWebResource", "web resource config is $assetConfig")
            val assetMap = if (assetConfig.isEmpty()) {
                WebResourceDef.NORMAL_ASSET_MAP
            } else {
                assetConfig
            }
            val requiredMap = assetMap.filter { m -> asset.any { a -> a == m.key }}
            for (entry in requiredMap.entries) {
                val request = Request.Builder().url(entry.value).get().build()
                try {
                    val response = client.newCall(request).execute()
                    if (response.code() != 200) {
                        throw Exception("request ${entry.value} fail!， code is ${response.code()}")
                    }
                    val onlineETag = response.header("ETag")?.replace("\"", "")
                    val localMD5 = MD5Utils.getFileMD5String(File(path + File.separator + entry.key))
                    // The asset needs downloading when the server's ETag does not match the local file's MD5
                    if (!onlineETag.equals(localMD5, ignoreCase = true)) {
                        list.add(entry)
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val urlList = ArrayList<String>()
            val filePathList = ArrayList<String>()
            for (entry in list) {
                urlList.add(entry.value)
                filePathList.add(path + File.separator + entry.key)
            }
            // Unlike downloadAssets, this runs downloadMulti even when no asset was found stale.
            RetrofitClient.getInstance().downloadMulti(888345998345L, urlList, filePathList, object : MultiFileCallbackObserver<List<Pair<String, String>>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    listener?.onStart()
                }

                override fun onMultiSuccess(pairs: List<Pair<String, String>>) {
                    KLog.i("MaterialWebResource", "onMultiSuccess")
                    emitter.onNext(true)
                    // The final success flag goes both to the emitter and to the listener's puer
                    // callback.
                    listener?.puer(true)
                }

                override fun onMultiFailure(t: Throwable) {
                    emitter.onNext(false)
                    listener?.puer(false)
                }

                override fun onMultiLoading(progress: Float) {
                    super.onMultiLoading(progress)
                    notifyProgress((progress * 100).toInt())
                }

                private fun notifyProgress(percent: Int) {
                    listener?.onProgress(percent)
                }
            }, object : FileCallbackObserver<Pair<String, String>>() {
                override fun onSuccess(stringStringPair: Pair<String, String>) {

                }

                override fun onLoading(tag: Any, current: Long, total: Long) {

                }

                override fun onFailure(t: Throwable) {

                }

                override fun onSuccess(tag: Any, stringStringPair: Pair<String, String>) {
                    KLog.i("MaterialWebResource", "download success: " + stringStringPair.first)
                }

                override fun onFailure(tag: Any, throwable: Throwable) {
                    super.onFailure(tag, throwable)
                    KLog.i("MaterialWebResource", "download fail: " + throwable.localizedMessage)
                }
            })
        }

    }
    /**
     * Stops the batch whose id matches the one used by both download paths.
     */
    fun cancel() {
        RetrofitClient.getInstance().cancel(888345998345L)
    }

    /**
     * Callbacks for DownloadSubscriber: onStart at launch, onProgress with a truncated whole
     * percent, and puer with the final success flag.
     */
    interface ProgressListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun puer(success: Boolean)
    }

}
