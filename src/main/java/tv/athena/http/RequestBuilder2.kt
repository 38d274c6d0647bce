/*
 * Fluent builder that writes headers, params, multipart parts, method and body straight into a
 * RequestImpl, while keeping the URL parts itself. Query params gathered by appendParam and
 * appendParams are joined onto the base or plain URL only when build runs. build then stores the
 * final URL in the same request and returns it.
 */
package tv.athena.http

import android.util.Log
import tv.athena.http.api.IMultipartBody

class RequestBuilder2<T> {

    private var request: RequestImpl<T> = RequestImpl()

    private var baseUrl: String? = null
    private var url: String = ""
    private val urlBuilder: StringBuilder = StringBuilder()
    private val paramsBuilder = StringBuilder()

    fun setBaseUrl(baseUrl: String?) {
        this.baseUrl = baseUrl
    }

    fun addMultipartBody(args: IMultipartBody): RequestBuilder2<T> {
        request.addMultipartBody(args)
        return this
    }

    fun addMultipartBodies(args: List<IMultipartBody>): RequestBuilder2<T> {
        request.addMultipartBodies(args)
        return this
    }

    /**
     * Each pair is written as key=value& in map iteration order, with keys and values appended as
     * given, and buildUrl removes the final '&'.
     */
    fun appendParams(params: Map<String, String>): RequestBuilder2<T> {
        params.forEach {
            paramsBuilder.append(it.key).append("=").append(it.value).append("&")
        }
        return this
    }

    fun appendParam(name: String, value: String): RequestBuilder2<T> {
        paramsBuilder.append(name).append("=").append(value).append("&")
        return this
    }


    /**
     * Unlike appendParams, these go into the request's params map, not into the URL string.
     */
    fun addParams(params: Map<String, String>): RequestBuilder2<T> {
        this.request.addParams(params)
        return this
    }

    fun addParam(name: String, value: String): RequestBuilder2<T> {
        this.request.addParam(name, value)
        return this
    }

    fun url(url: String): RequestBuilder2<T> {
        Log.e("HttpService:", "builder   --url:$url")
        this.url = url
        return this
    }


    fun addHeader(name: String, value: String): RequestBuilder2<T> {
        this.request.addHeader(name, value)
        return this
    }

    fun addHeaders(headers: Map<String, String>): RequestBuilder2<T> {
        this.request.addHeaders(headers)
        return this
    }

    fun method(method: String): RequestBuilder2<T> {
        this.request.setMethod(method)
        return this
    }

    fun multiPartType(multiPartType: String): RequestBuilder2<T> {
        this.request.setMultiPartType(multiPartType)
        return this
    }

    fun body(body: Any): RequestBuilder2<T> {
        this.request.setBody(body)
        return this;
    }

    /**
     * Call this after all the other setters, because the URL is fixed only here.
     */
    fun build(): RequestImpl<T> {
        this.request.setUrl(buildUrl())
        return this.request;
    }

    private fun buildUrl(): String {
        val tempUrl = urlBuilder
        baseUrl?.let {
            tempUrl.append(it)
        } ?: let {
            tempUrl.append(url)
        }
        if (paramsBuilder.isNotEmpty()) {
            if (!tempUrl.contains("?")) {
                tempUrl.append("?")
            }
            // drop the trailing '&'
            tempUrl.append(paramsBuilder.deleteCharAt(paramsBuilder.length - 1))
        }
        return tempUrl.toString()
    }
}
