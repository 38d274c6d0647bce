/*
 * Downloads one URL into a sibling "_tmp" file and reports progress and the result as FileInfo
 * items on an RxJava emitter. download() builds a request that resumes from the temp file's length
 * when one exists. If the server's MD5 or ETag matches an existing saveFile, the download is
 * skipped; otherwise the body is streamed through ProgressSource and the temp file is renamed over
 * saveFile. Cancellation, from either emitter disposal or cancelInside(), is checked after the
 * response arrives. Other failures are retried up to twice, with a longer timeout on each retry.
 * Instances are ordered by priority, then by creation serial, so they can sit in a priority queue.
 */
package com.template.util.http.download

import android.text.TextUtils
import com.template.util.FileUtil
import com.template.util.MD5Utils
import com.template.util.http.OkhttpClientMgr
import com.template.util.log.MLog
import io.reactivex.ObservableEmitter
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import okio.Source
import tv.athena.klog.api.KLog
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 真正下载的类
 *
 */
class Downloader(
    val url: String,
    savePath: String,
    internal val mEmitter: ObservableEmitter<FileInfo>,
    var priority: Int
) : Comparable<Downloader> {

    companion object {
        private var TAG = "Downloader"

        private const val HTTP_CODE_OK = 200
        private const val HTTP_CODE_PARTIAL = 206
        private const val HTTP_CODE_RANGE_INVALID = 416

        // 从1开始
        private val DOWNLOADER_SERIAL_INCREMENT = AtomicInteger()
    }

    /**
     * Final destination. It is only written by renaming mTmpSaveFile, so it never holds a partly
     * downloaded body.
     */
    val saveFile: File = File(savePath)

    /**
     * Cancellation raised by this code rather than by the subscriber. isCanceled combines it with
     * emitter disposal.
     */
    var cancelInside = false

    private val mMaxRetryCount = 2

    /**
     * Raised before each retry. It bounds retries through mMaxRetryCount and also stretches the
     * timeout in getTimeout().
     */
    private var mCurrentRetryCount = 0

    /**
     * Set only after a successful rename. It keeps the emitter's cancel hook from cancelling a
     * call that has already finished.
     */
    private var mIsCompleted = false

    /**
     * incrementAndGet makes the first downloader serial 1. compareTo uses this value to break ties
     * between equal priorities.
     */
    private val mCurDownloadSerialNo = DOWNLOADER_SERIAL_INCREMENT.incrementAndGet()

    private val mTmpSaveFile: File

    /**
     * Holds the call from the latest attempt, so cancelInside() and the emitter's cancel hook
     * reach whichever retry is running.
     */
    private var mCall: Call? = null

    init {
        // The partial body lives in "<name>_tmp" next to saveFile, and buildRequest resumes from
        // that file's length.
        mTmpSaveFile = File(this.saveFile.parentFile, this.saveFile.name + "_tmp")

        val parentFile = this.saveFile.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }

        //mCall.cancel 是线程安全的,  可以在任何线程调用，并且不会阻塞
        //Emitter canceled 的时候并不一定中断请求
        mEmitter.setCancellable {
            // Once the download has completed, disposing the emitter only logs and leaves the
            // finished call alone.
            if (!mIsCompleted) {
                mCall?.cancel()
            }
            MLog.info(TAG, "Emitter Canceled? ${mEmitter.isDisposed} Completed? $mIsCompleted")
        }

        MLog.info(
            TAG,
            "Add Downloader SerialNo %s url %s , File: %s ",
            mCurDownloadSerialNo,
            this.url,
            this.saveFile.name
        )
    }

    fun cancelInside() {
        cancelInside = true
        mCall?.cancel()
        MLog.info(TAG, "Downloader Canceled Inside SerialNo $mCurDownloadSerialNo")
    }

    /**
     * True when either the subscriber disposed the emitter or cancelInside() ran.
     */
    val isCanceled: Boolean
        get() = mEmitter.isDisposed || cancelInside

    fun download() {
        // Returns before any request is made, including when a retry is triggered after
        // cancellation.
        if (isCanceled) return //When Start Download
        val startTime = System.currentTimeMillis()
        var fileSize = 0L
        var response: Response? = null
        // The first event carries no file and 0 progress, which signals that the attempt has
        // started.
        mEmitter.onNext(FileInfo(null, 0, false, url))

        // 10 s on the first attempt, then 15 s and 20 s on the two retries. It is applied to both
        // connect and read.
        val timeOut = getTimeout()
        val newClient = OkhttpClientMgr.getIns().getOkHttpClient(5)
            .newBuilder()
            .connectTimeout(timeOut, TimeUnit.SECONDS)
            .readTimeout(timeOut, TimeUnit.SECONDS)
            .build()
        // Sends Range "bytes=N-" when the temp file already holds N bytes.
        val call = newClient.newCall(buildRequest(mTmpSaveFile, url))
        mCall = call
        try {
            response = call.execute()
            KLog.d(
                TAG,
                "Download response Code:${response.code()}, url:${url}, response spent time millisecond:${System.currentTimeMillis() - startTime}"
            )
            // Disposal or cancelInside() that happens while execute() blocks only shows up here.
            // The thrown exception is routed to processException's cancel branches.
            checkDownloadCanceled() // Canceled when OKHTTP waiting response
            if (!response.isSuccessful) {
                KLog.e(TAG, "response.code = ${response.code()}")
                // A 416 means the stored offset no longer fits the remote file. Deleting the temp
                // file makes any later attempt request the whole file.
                if (response.code() == HTTP_CODE_RANGE_INVALID) {
                    mTmpSaveFile.delete()
                }
                throw DownloadException.httpCodeException(response.code())
            }
            // A matching hash lets the existing saveFile be reported as complete without reading
            // the body.
            if (checkDownloadedFileValid(response)) {
                MLog.info(TAG, "Downloaded File existed, dont need re download")
                mEmitter.onNext(FileInfo(saveFile, 100, true, url))
                mEmitter.onComplete()
            } else {
                // -1 when the size is unknown. notifyDownloadResult then skips the length check.
                fileSize = getTotalSize(response)
                checkFileSizeValid(response, fileSize)
                copyStream(mEmitter, response, fileSize)
                notifyDownloadResult(mEmitter, fileSize, url)
            }

            val useTime = System.currentTimeMillis() - startTime
            MLog.info(
                TAG,
                "Download Success url:$url, fileSize:$fileSize, Total time:$useTime, speed:${fileSize / useTime} kb/s"
            )
        } catch (e: Throwable) {
            processException(e, startTime)
        } finally {
            FileUtil.safeClose(response?.body())
        }

    }

    /**
     * Cancel branches emit nothing. Retryable errors rerun download() on this same thread, up to
     * mMaxRetryCount times, so there are three attempts at most. Any other error reaches onError
     * unless the download was cancelled meanwhile.
     */
    private fun processException(e: Throwable, startTime: Long) {
        KLog.e(TAG, "Download Error? SerialNo:$mCurDownloadSerialNo $e")
        val kException = DownloadException.transformException(e)

        when {
            mEmitter.isDisposed -> {
                MLog.info(TAG, "Download url:$url Canceled, Skip throw Exception")
                DownloadException.cancelException()
            }
            cancelInside -> {
                DownloadException.cancelInsideException()
                MLog.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
            }
            else -> {
                if (kException.needRetry() && mCurrentRetryCount < mMaxRetryCount) {
                    MLog.info(
                        TAG,
                        "Download Error url:$url, Error: ${e.message}, mCurrentRetryCount$mCurrentRetryCount"
                    )
                    mCurrentRetryCount++
                    download()
                } else {
                    KLog.e(TAG, "Download failed url:$url, , Error:${e.message}")
                    if (!isCanceled) {
                        mEmitter.onError(kException)
                    }
                }
            }
        }
    }

    // 判断是否存在 md5 是否一致
    private fun checkDownloadedFileValid(response: Response): Boolean {
        // Returns true only when a server hash matches the saved file. Content-MD5, or the md5
        // entry from x-goog-hash, is compared case-sensitively as Base64. Otherwise the ETag is
        // compared, ignoring case, with the hex MD5, either bare or wrapped in quotes.
        if (!saveFile.exists()) {
            return false
        }
        var remoteFileMd5: String? = response.header("content-md5", "")
        if (TextUtils.isEmpty(remoteFileMd5)) {
            // 尝试解析 Google 文件的 hash,可能获取为空
            remoteFileMd5 = obtainGoogleFileMD5Base64Hash(response)
        }

        return if (!TextUtils.isEmpty(remoteFileMd5)) {
            remoteFileMd5.equals(
                MD5Utils.getFileMD5Base64String(saveFile),
                false
            )
        } else {
            val remoteEtag: String? = response.header("etag", "")
            if (TextUtils.isEmpty(remoteEtag)) {
                false
            } else {
                val localFileMd5 = MD5Utils.getFileMD5String(saveFile)
                remoteEtag!!.equals(localFileMd5, true)
                        || remoteEtag.equals("\"$localFileMd5\"", true)
            }
        }
    }

    // string = md5=P+0WM40RnRKuaVf7g0II5Q==, crc32c=+lBnHw==
    private fun obtainGoogleFileMD5Base64Hash(response: Response): String {
        // Splits "k=v, k=v" pairs on commas and then on the first "=". This keeps the "==" padding
        // of a Base64 value intact. It returns "" when no md5 entry exists.
        val getResponseHeader = response.header("x-goog-hash", "")
        if (getResponseHeader?.isEmpty() == true) {
            return ""
        }
        getResponseHeader!!.trim().split(",").forEach {
            val split = it.trim().split("=", limit = 2)
            if (split.size == 2 && split[0] == "md5") {
                return split[1]
            }
        }
        return ""
    }

    private fun getTimeout() = 10L + (mCurrentRetryCount * 5)

    /**
     * Applies only to 206 responses. The total from Content-Range must equal the body length plus
     * the bytes already on disk; for example, 200 stored bytes plus an 800-byte body must match a
     * total of 1000. On a mismatch the temp file is deleted so that the next attempt starts over.
     */
    private fun checkFileSizeValid(response: Response, fileTotalSize: Long) {
        if (response.code() == HTTP_CODE_PARTIAL) {
            val contentLength = response.body()?.contentLength() ?: 0L
            if (fileTotalSize != (contentLength + mTmpSaveFile.length())) {
                KLog.e(
                    TAG,
                    "checkFileSizeValid URL: mUrl Response Size Error! url:$url fileSize: $fileTotalSize"
                )
                mTmpSaveFile.delete()
                response.body()?.close()
                throw DownloadException.responseSizeInvalid(
                    "checkFileSizeValid File Size Invalid! url:$url File:${mTmpSaveFile.name}"
                )
            }
        }
    }

    private fun checkDownloadCanceled() {

        if (mEmitter.isDisposed) {
            MLog.info(TAG, "Download url:$url Canceled, Skip throw Exception")
            throw DownloadException.cancelException()
        }

        if (cancelInside) {
            MLog.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
            throw DownloadException.cancelInsideException()
        }
    }

    private fun notifyDownloadResult(
        emitter: ObservableEmitter<FileInfo>,
        fileSize: Long,
        url: String
    ) {
        if (emitter.isDisposed) {
            MLog.info(TAG, "Had been Cancel! Skip notify Result!")
            return
        }
        // Accepts the file when the total size is unknown (-1) or when the temp length equals it.
        // Any existing saveFile is deleted first so the rename can replace it.
        if (!(fileSize != -1L && mTmpSaveFile.length() != fileSize)) {
            if (saveFile.exists()) saveFile.delete()
            // 从 _tmp 重命名为真实文件
            if (mTmpSaveFile.renameTo(saveFile)) {
                emitter.onNext(FileInfo(saveFile, 100, true, url))
                mIsCompleted = true
                emitter.onComplete()
            } else {
                emitter.onError(IOException("Rename Failed!:${saveFile.name}"))
            }
        } else {
            emitter.onError(IOException("Something Error?? File Not Completed?"))
        }
    }

    @Throws(IOException::class)
    private fun copyStream(
        emitter: ObservableEmitter<FileInfo>,
        response: Response,
        fileSize: Long
    ) {
        var source: Source? = null
        var sink: BufferedSink? = null
        try {
            // 206 appends to the resumed bytes. Any other code, such as a 200 from a server that
            // ignored Range, overwrites the temp file from the start.
            sink = when (response.code()) {
                HTTP_CODE_PARTIAL -> {
                    Okio.buffer(Okio.appendingSink(mTmpSaveFile))
                }
                else -> {
                    Okio.buffer(Okio.sink(mTmpSaveFile))
                }
            }
            // The bytes already on disk become ProgressSource's starting offset, so reported
            // progress counts the resumed part.
            val bytesRead = mTmpSaveFile.length()
            source = ProgressSource(
                emitter,
                bytesRead,
                fileSize,
                response.body()!!.source()
            )
            sink.writeAll(source)
            sink.flush()
        } finally {
            sink?.close()
            source?.close()
            response.close()
        }
    }

    /**
     * 解析获取文件 Total Size
     */
    private fun getTotalSize(response: Response): Long {
        // 206 takes the total from Content-Range, 200 takes the body length, and any other code
        // yields -1.
        return when (response.code()) {
            HTTP_CODE_PARTIAL -> {
                parseContentRange(response)
            }
            HTTP_CODE_OK -> {
                response.body()!!.contentLength()
            }
            else -> {
                -1L
            }
        }
    }

    /**
     * 解析 Range 获取 文件 Total Size
     * Content-Range: bytes 200-1000/67589 //返回从200到1000的分段,加上响应头信息Content-Length=1001和分段内容,发送的全部内容长度是67589
     */
    private fun parseContentRange(response: Response): Long {
        val contentRange: String? = response.header("Content-Range")
        return try {
            if (contentRange != null) {
                // Takes the text after "/". For "bytes 200-1000/67589" the result is 67589. A
                // missing header or an unparsable value gives -1.
                val result = contentRange.substring(contentRange.indexOf("/") + 1)
                result.toInt().toLong()
            } else {
                -1L
            }
        } catch (e: Exception) {
            -1L
        }
    }

    private fun buildRequest(saveFile: File, url: String): Request {
        val builder = Request.Builder().url(url)
        if (saveFile.exists() && saveFile.length() > 0) {
            val rangeRequest = String.format(
                "bytes=%s-", saveFile.length()
            )
            builder.addHeader("Range", rangeRequest)
            MLog.info(TAG, "URL: %s Save File Exist: Range: %s", url, saveFile.length())
            // A resumed range request skips the HTTP cache and always goes to the network.
            builder.cacheControl(CacheControl.FORCE_NETWORK)
        }
        return builder.build()
    }

    /**
     * A lower priority value sorts first. With equal priorities, the higher serial, meaning the
     * later-created downloader, sorts first.
     */
    override infix fun compareTo(other: Downloader): Int {
        return if (priority == other.priority) {
            other.mCurDownloadSerialNo - mCurDownloadSerialNo
        } else {
            priority - other.priority
        }
    }

    override fun toString(): String {
        return "Downloader: SerialNo:$mCurDownloadSerialNo Priority:$priority Url:$url SavePath:$saveFile"
    }
}
