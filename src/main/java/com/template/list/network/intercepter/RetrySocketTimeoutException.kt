/*
 * Retry marker exception. Its c is stored separately and is not set as the Throwable cause.
 */
package com.template.list.network.intercepter

import java.io.IOException
import java.net.SocketTimeoutException

class RetrySocketTimeoutException(
        val msg: String,
        val c: IOException?
) : SocketTimeoutException(msg) {

}
