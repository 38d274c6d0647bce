/*
 * Wraps an OkHttp ResponseBody with its status code and headers, and turns the body into the
 * caller's result type on demand. getResult picks a conversion from responseType and goes through
 * getContent, which reads the body text once and caches it.
 */
package tv.athena.http

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.util.LinkedHashMap
import okhttp3.ResponseBody
import tv.athena.http.api.IResponse
import tv.athena.util.JsonParser

class ResponseImpl<T>(
    private val responseType: Type
) : IResponse<T> {

    /**
     * Holds -1 until setCode runs, and getStatusCode also maps null to -1.
     */
    private var statusCode: Int? = -1

    private var headers: MutableMap<String, String> = LinkedHashMap()

    private var responseBody: ResponseBody? = null

    private var contentRead = false

    private var content: String? = null

    fun getCode(): Int? {
        return statusCode
    }

    fun setCode(code: Int?) {
        statusCode = code
    }


    fun getHeaders(): MutableMap<String, String> {
        return headers
    }

    fun setResponseBody(responseBody: ResponseBody?) {
        this.responseBody = responseBody
    }


    /**
     * Only a plain Class is checked for String or InputStream, so a type like List<Foo> always
     * goes to JSON parsing. Any exception, including a null body on the JSON path, yields null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getResult(): T? {
        try {
            if (responseType is Class<*>) {
                if (String::class.java.isAssignableFrom(responseType)) {
                    return getContent() as T
                } else if (InputStream::class.java.isAssignableFrom(responseType)) {
                    return responseBody?.byteStream() as T
                }
            }
            return JsonParser.parseObject(getContent()!!, responseType)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * contentRead is set only after a read, so the body stream is consumed at most once.
     */
    @Throws(IOException::class)
    fun getContent(): String? {
        if (!contentRead) {
            if (content.isNullOrEmpty()) {
                content = responseBody?.string()
                contentRead = true
            }
        }
        return content
    }

    override fun getStatusCode(): Int {
        statusCode?.let {
            return it
        }
        return -1
    }

    override fun toString(): String {
        return "ResponseImpl(mCode=$statusCode, mHeaders=$headers)"
    }
}
