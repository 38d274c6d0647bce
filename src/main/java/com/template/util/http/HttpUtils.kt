package com.template.util.http

import android.text.TextUtils
import com.template.util.MD5Utils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import okhttp3.Response
import okio.Okio
import tv.athena.klog.api.KLog
import java.io.File
import java.io.IOException

/**
 * Plain file downloads whose content is checked against an MD5 before it is kept.
 */
class HttpUtils private constructor() {

    companion object {
        private const val TAG = "HttpUtils"
        private val INSTANCE = HttpUtils()

        @JvmStatic
        fun instance(): HttpUtils = INSTANCE
    }

    /**
     * Downloads [url] to [path] on an IO thread and emits the file. The MD5 to check is [md5]
     * (hex) or, when null, the one the server names (Content-MD5 in Base64, else a hex ETag). A
     * file whose MD5 differs is deleted and the stream fails; one with nothing to check against is
     * kept.
     */
    fun downloadFileAndVerifyMD5(url: String, path: String, md5: String?): Observable<File> {
        return Observable.fromCallable {
            val request = Request.Builder().url(url).build()
            val response = OkhttpClientMgr.getIns().getOkHttpClient(5).newCall(request).execute()
            response.use {
                if (!it.isSuccessful) {
                    throw ServerException(it.code())
                }
                val file = File(path)
                file.parentFile?.mkdirs()
                val tmp = File(file.parentFile, file.name + "_tmp")
                Okio.buffer(Okio.sink(tmp)).use { sink -> sink.writeAll(it.body()!!.source()) }
                if (!md5Matches(tmp, md5, it)) {
                    tmp.delete()
                    KLog.e(TAG, "MD5 mismatch, file dropped: $url")
                    throw IOException("MD5 verify failed: $url")
                }
                if (file.exists()) file.delete()
                if (!tmp.renameTo(file)) {
                    throw IOException("Rename Failed!:${file.name}")
                }
                file
            }
        }.subscribeOn(Schedulers.io())
    }

    private fun md5Matches(file: File, md5: String?, response: Response): Boolean {
        if (!TextUtils.isEmpty(md5)) {
            return md5.equals(MD5Utils.getFileMD5String(file), true)
        }
        val contentMd5 = response.header("Content-MD5")
        if (!TextUtils.isEmpty(contentMd5)) {
            return contentMd5 == MD5Utils.getFileMD5Base64String(file)
        }
        val etag = response.header("ETag")?.trim('"')
        if (etag != null && etag.length == 32) {
            return etag.equals(MD5Utils.getFileMD5String(file), true)
        }
        return true
    }
}
