/*
 * Decides whether this device belongs to a protocol experiment's bucket range. The companion turns
 * the hash of the Hiido id into a bucket from 0 to 99 and keeps it for the whole process. isHit
 * tests that bucket against the half-open range [min, max) and remembers the answer for each
 * instance.
 */
package com.template.list.network

import android.support.annotation.Keep
import android.text.TextUtils
import com.template.util.hiido.HiidoManager
import tv.athena.klog.api.KLog
import kotlin.math.absoluteValue

@Keep
data class HttpProtocolConfig(
    val host: String,
    val protocol: String,
    val min: Int,
    val max: Int,
    val newHost: String?,
    val name: String? = "") {
    companion object {
        private var hdidVal: Int = -1
        const val PROTOCOL_HTTP = "http"
        const val PROTOCOL_HTTPS = "https"
        const val PROTOCOL_QUIC = "quic"

        // 根据 hdid 的哈希值分桶 (0~99)
        private fun computeHdidBucket() : Int {
            if (hdidVal > 0) {
                return hdidVal
            }
            val id = HiidoManager.getHiidoId()
            if (TextUtils.isEmpty(id)) {
                return -1
            }
            // For example, a hash of -1234 has a remainder of -34, so the bucket is 34; a bucket
            // of 0 fails the check above and is computed again on each call.
            hdidVal = ((id.hashCode().rem(100)).absoluteValue)
            KLog.i("HttpProtocolConfig", "Hdid Value $hdidVal")
            return hdidVal
        }
    }

    private var isHit: Boolean? = null
    fun isHit() : Boolean {
        if (isHit != null) {
            return isHit!!
        }
        val value = computeHdidBucket()
        // With no id, the result is false and nothing is stored, so a later call tries again; min
        // 20 and max 30 match buckets 20 through 29.
        if (value < 0) {
            return false
        }
        val result = (min <= value) && (max > value)
        isHit = result
        return result
    }

    fun experimentName(): String {
        return name ?: protocol
    }
}
