/*
 * Wraps the next Retrofit response-body converter so that each conversion is timed and reported to
 * HiidoSDK with a status code and message. responseBodyConverter builds a URL from the Retrofit
 * base URL plus the GET or POST annotation value, takes the converter registered after this
 * factory, and wraps it in MetricsBodyConverter. On each convert, the elapsed time and either the
 * result or the thrown error pass through reportSafely into reportMetrics. reportMetrics maps them
 * to a code and sends two reports. Failures while reporting are logged and swallowed, while a
 * delegate error is rethrown after it is reported.
 */
package com.template.list.music.repo

import android.text.TextUtils
import com.google.gson.JsonParseException
import com.template.util.http.Result
import com.yy.hiidostatis.api.HiidoSDK
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST
import tv.athena.klog.api.KLog

object MetricsRetrofitConverter : Converter.Factory() {

    private var TAG = "MetricsRetrofitConverter"

    /**
     * Retrofit calls this once per service method. nextResponseBodyConverter skips every factory
     * up to and including this one, so the converter that actually parses bodies must be
     * registered after this factory.
     */
    override fun responseBodyConverter(type: Type?, annotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        val url = retrofit.let {
            val path = getRequestPath(annotations!!)
            return@let String.format("%s%s", it!!.baseUrl(), path)
        }
        val delegate = retrofit!!.nextResponseBodyConverter<Any>(this, type!!, annotations!!)
        return MetricsBodyConverter<Any, Any>(delegate, url)
    }

    private fun reportSafely(path: String?, result: Any?, error: Throwable?, body: ResponseBody, time: Long) {
        try {
            reportMetrics(path, result, error, body, time)
        } catch (e: Throwable) {
           KLog.w(TAG, "Report Error?? %s", e)
        }
    }

    /**
     * A Result keeps its own code and message. Any other non-null result gets -9998 and its class
     * name, and a null result gets -9999. Errors get -9997 for IOException, -9996 for
     * JsonParseException and -9995 otherwise. Example: an IOException with message "timeout" and
     * no cause gives -9997 and "IOException:timeout:null".
     */
    private fun reportMetrics(path: String?, result: Any?, error: Throwable?, body: ResponseBody, time: Long) {
        var msg = ""
        var code = 0
        if (error == null && result == null) {
            code = -9999
            msg = "result is null"
        }else if (error == null) {
            if (result is Result<*>) {
                code = result.code
                msg = result.message ?: ""
            }else if(result != null){
                code = -9998
                msg = result.javaClass.toString()
            }
        } else if (error is IOException) {
            code = -9997;
            msg = "${error.javaClass.simpleName}:${error.message}:${error.cause}"
        } else if (error is JsonParseException) {
            code = -9996;
            msg = "${error.javaClass.simpleName}:${error.message}:${error.cause}"
        } else {
            code = -9995;
            msg = "${error.javaClass.simpleName}:${error.message}:${error.cause}"
        }

        // Only non-zero codes are logged, so a Result whose code is 0 counts as success here.
        if (code != 0) {
           KLog.w(TAG, "converter response Error?? Code: %d  Msg: %s  %s ", code, msg, path)
        }

        // If contentType() is null, toString gives the text "null".
        val bodyMap = mapOf(
            Pair("code", code.toString()),
            Pair("msg", msg),
            Pair("ContentType", body.contentType().toString()),
            Pair("time", time.toString()))

        // The same path and time go out twice: once with the full map and once with only the code
        // string.
        val hiido = HiidoSDK.instance()
        hiido.reportSrcData(50274,path,"Retrofit",time ,bodyMap)
        hiido.reportReturnCode(50273,path,time,code.toString())
    }

    /**
     * Holds the delegate and the URL that the factory built for one service method.
     */
    private class MetricsBodyConverter<F, T>(private val converter: Converter<ResponseBody, Any>, private val path: String) : Converter<ResponseBody, Any?> {

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Any? {
            // A declared length of 0 returns null without calling the delegate or reporting
            // anything. An unknown length (-1) still goes through.
            if (value.contentLength() == 0L) {
                return null
            }

            val startTime = System.currentTimeMillis()
            return try {
                converter.convert(value).also {
                    MetricsRetrofitConverter.reportSafely(path = path,result = it, error = null, body = value, time = System.currentTimeMillis() - startTime)
                }
            } catch (error: Throwable) {
                // The failure is reported first and then rethrown unchanged, so Retrofit's caller
                // still sees the original error.
                MetricsRetrofitConverter.reportSafely(path = path,result = null, error = error, body = value, time = System.currentTimeMillis() - startTime)
                throw error
            }
        }


    }

    /**
     * Returns the first non-empty GET or POST value. When there is none it returns an empty
     * string, and the reported URL is then just the base URL.
     */
    private fun getRequestPath(annotations: Array<out Annotation>): String {
        annotations.forEach {
            val path = getPathFromAnnotation(it)
            if (!TextUtils.isEmpty(path)) {
                return path!!
            }
        }
        return ""
    }

    /**
     * get path anno value
     */
    private fun getPathFromAnnotation(annotation: Annotation?): String? {
        when (annotation) {
            null -> {
                return null
            }
            is GET -> {
                return annotation.value
            }
            is POST -> {
                return annotation.value
            }
            else -> {
                // Other annotations are logged at debug level and fall through to null.
                KLog.d(TAG, "getRequestPathFromAnnotation Failed %s", annotation)
            }
        }
        return null
    }
}
