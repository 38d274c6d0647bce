/*
 * Turns download failures into one exception type with a numeric code, which callers use to decide
 * whether to retry. Raw throwables go through transformException, which first checks network
 * availability and then sorts them by exception class. The other factories build fixed codes for
 * storage, HTTP status, cancellation and size failures. needRetry reads only the code, never the
 * message.
 */
package com.template.util.http.download

import com.template.util.NetworkUtils
import org.apache.http.conn.ConnectTimeoutException
import tv.athena.util.RuntimeInfo
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * The private constructor means instances come only from the companion factories, which pair each
 * code with its message format.
 */
class DownloadException private constructor(
    val code: Int,
    override val message: String,
    override val cause: Throwable?
) : Exception(message, cause) {
    /**
     * Transport and response failures count as retryable. Cancellation, MD5, unzip, storage,
     * database and other-exception codes do not, so they end a download at once.
     */
    fun needRetry(): Boolean {
        return code == DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION
                || code == DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT
                || code == DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT
                || code == DOWNLOAD_CODE_ERROR_SSL_EXCEPTION
                || code == DOWNLOAD_CODE_ERROR_IO_EXCEPTION
                || code == DOWNLOAD_CODE_ERROR_UNKNOWN_HOST
                || code == DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION
                || code == DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION
                || code == DOWNLOAD_CODE_ERROR_NO_NETWORK
    }

    /**
     * Codes are not declared in numeric order (7 comes last); each value is distinct, and no
     * factory here produces DOWNLOAD_CODE_SUCCESS.
     */
    companion object {
        const val DOWNLOAD_CODE_SUCCESS = 0
        const val DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION = 1
        const val DOWNLOAD_CODE_ERROR_UNKNOWN_HOST = 8
        const val DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT = 2
        const val DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT = 3
        const val DOWNLOAD_CODE_ERROR_SSL_EXCEPTION = 4
        const val DOWNLOAD_CODE_ERROR_IO_EXCEPTION = 5
        const val DOWNLOAD_CODE_ERROR_CANCELED = 6
        const val DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION = 9
        const val DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION = 10
        const val DOWNLOAD_CODE_ERROR_MD5_VERIFY = 11
        const val DOWNLOAD_CODE_ERROR_UNZIP = 12
        const val DOWNLOAD_CODE_ERROR_ACCESS_STORAGE = 13
        const val DOWNLOAD_CODE_ERROR_ACCESS_DATABASE = 14
        const val DOWNLOAD_CODE_ERROR_NO_NETWORK = 15
        const val DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION = 16
        const val DOWNLOAD_CODE_ERROR_CANCELED_INSIDE = 7
        fun transformException(tr: Throwable): DownloadException {
            // This runs before the pass-through check, so while offline even an existing
            // DownloadException, such as a cancel, becomes NO_NETWORK and its cause is dropped.
            if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext())) {
                return DownloadException(DOWNLOAD_CODE_ERROR_NO_NETWORK, "No Network", null)
            }
            if (tr is DownloadException) {
                return tr
            }
            if (tr is ConnectTimeoutException) {
                return DownloadException(
                    DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT,
                    "Connect TimeOut!Msg:" + tr.message,
                    tr
                )
            }
            // Every class tested here is an IOException subtype, so the generic IOException branch
            // must stay after them or it would swallow them all.
            if (tr is SocketTimeoutException) {
                return DownloadException(DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT, "Socket TimeOut! Msg:" + tr.message, tr)
            }
            if (tr is SocketException) {
                return DownloadException(DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION, "Socket Exception! Msg:" + tr.message, tr)
            }
            if (tr is SSLException) {
                return DownloadException(DOWNLOAD_CODE_ERROR_SSL_EXCEPTION, "SSL Exception! Msg:" + tr.message, tr)
            }
            if (tr is UnknownHostException) {
                return DownloadException(DOWNLOAD_CODE_ERROR_UNKNOWN_HOST, "Unknown Host! Msg: " + tr.message, tr)
            }
            if (tr is IOException) {
                return DownloadException(DOWNLOAD_CODE_ERROR_IO_EXCEPTION, "IOException! Msg:" + tr.message, tr)
            }
            // Anything outside IOException, such as a RuntimeException, maps to 9, which needRetry
            // rejects; a null message yields "Other Exception! Msg:null".
            return DownloadException(DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION, "Other Exception! Msg:" + tr.message, tr)
        }

        fun storageException(): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_ACCESS_STORAGE, "Access Storage Exception", null)
        }

        /**
         * The HTTP status appears only in the message: a 404 gives code 16, which needRetry treats
         * as retryable.
         */
        fun httpCodeException(code: Int): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION, "Http Code Invalid, Code: $code", null)
        }

        fun cancelException(): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_CANCELED, "Canceled", null)
        }

        fun cancelInsideException(): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_CANCELED_INSIDE, "Canceled Inside", null)
        }

        /**
         * The message is used as given and no cause is attached; code 10 is retryable.
         */
        fun responseSizeInvalid(msg: String): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION, msg, null)
        }
    }
}
