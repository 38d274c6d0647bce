/*
 * Adds a fixed set of app, device, network, locale, trace and time-zone headers to every request,
 * replacing any header of the same name already present. The header map is rebuilt on each request
 * from the helper utilities. The two time-zone values are the exception: each instance computes
 * them once and caches them in the nullable fields. Values that OkHttp could reject are kept to
 * printable ASCII: a non-ASCII version falls back to a constant, and time-zone strings are
 * URL-encoded.
 */
package com.template.list.network.intercepter

import com.template.util.BasicConfig
import com.template.util.CommonUtils
import com.template.util.DeviceUtils
import com.template.util.NetworkUtils
import com.template.util.http.HttpParamHelper
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.TimeZone

class CommonHeaderInterceptor : Interceptor {
    private var timeZoneName: String? = null
    private var cachedTimeZoneId: String? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Rebuilds the request with its own method and body, so only the headers change.
        val builder: Request.Builder = request
            .newBuilder()
            .method(request.method(), request.body())

        // add headers
        val headers = headers
        for ((key, value) in headers) {
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }

    val headers: Map<String, String>
        get() {
            //当versionName是中文时，OkHttp无法添加现实版本号，为避免添加失败应该过滤一下
            var versionName = HttpParamHelper.getVersionName()
            // A null or non-printable version name becomes "0.0.0". This is also why the non-null
            // assertion below cannot fail.
            if (!isPrintableAscii(versionName)) {
                versionName = "0.0.0"
            }
            val headers: MutableMap<String, String> = LinkedHashMap()
            headers["compAppid"] = "YOUR_APP_ID"
            headers["stype"] = "1"
            headers["version"] = versionName!!
            val hiidoId = HttpParamHelper.getHiidoId()
            headers["hdid"] = hiidoId
            val machine = DeviceUtils.getSystemModel()
            headers["machine"] = machine
            val osVersion = DeviceUtils.getSystemVersion()
            headers["osVersion"] = osVersion
            val country = HttpParamHelper.getCountry()
            headers["country"] = country
            val sysCountry = HttpParamHelper.getSysCountry()
            headers["X-country"] = sysCountry
            val language = DeviceUtils.getSystemLanguage()
            headers["language"] = language
            headers["netType"] = NetworkUtils.getNetworkType(BasicConfig.getInstance().appContext).toString()
            val commonTraceId = CommonUtils.getCommonTraceId()
            headers["traceid"] = commonTraceId
            val serverEnv = CommonUtils.getServerEnv()
            headers["X-Server-Env"] = serverEnv
            headers["timeZone"] = timeZoneId
            headers["timeZoneAlias"] = timeZone
            return headers
        }

    private val timeZone: String
        private get() {
            // Takes the short daylight display name and cuts it at its first colon. For example,
            // "GMT+05:30" has its colon at index 6 and becomes "GMT+05". A colon at index 0, or no
            // colon, leaves the name whole.
            if (timeZoneName == null) {
                timeZoneName = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)
                val index = timeZoneName!!.indexOf(":")
                if (index > 0) {
                    timeZoneName = timeZoneName!!.substring(0, index)
                }
                timeZoneName = encodeUrl(timeZoneName)
            }
            return timeZoneName.toString()
        }

    private val timeZoneId: String
        private get() {
            // Both time-zone values are cached after the first read, so this instance does not
            // reflect later changes to the default time zone.
            if (cachedTimeZoneId == null) {
                val tz = TimeZone.getDefault()
                cachedTimeZoneId = encodeUrl(tz.id)
            }
            return cachedTimeZoneId as String
        }

    /**
     * Null yields the literal "null" and printable ASCII is returned unchanged. Anything else is
     * UTF-8 URL-encoded, or becomes empty if encoding fails.
     */
    private fun encodeUrl(s: String?): String {
        if (s == null) {
            return "null"
        }
        if (!isPrintableAscii(s)) {
            return try {
                URLEncoder.encode(s, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                ""
            }
        }
        return s
    }

    private fun isPrintableAscii(s: String?): Boolean {
        if (s == null) {
            return false
        }
        for (index in 0 until s.length) {
            val c = s[index]
            // Tab and 0x20 to 0x7e pass. Other control characters and anything from 0x7f up, such
            // as 'é', fail.
            if (c.toInt() <= 0x1f && c != '\t' || c.toInt() >= 0x7f) {
                return false
            }
        }
        return true
    }

    companion object {
        private const val HIIDO_HDID_PREF_KEY = "HIIDO_HDID_PREF_KEY"
    }
}
