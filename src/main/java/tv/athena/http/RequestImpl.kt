/*
 * Holds the state of one HTTP request: URL, method, headers, query params, multipart parts, body
 * and timeout, plus the network call once one is attached. Builders fill it through the chainable
 * setters. enqueue passes it with a callback to HttpManager, and cancel works through whatever
 * Call was stored with setCall. The header and param maps and the multipart list stay null until
 * the first add, so code reading them through the getters must handle null.
 */
package tv.athena.http

import java.lang.reflect.Type
import java.util.LinkedHashMap
import okhttp3.Call
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

class RequestImpl<T> : IUpLoadRequest<T> {

    private var requestUrl: String = ""

    /**
     * Stays GET until setMethod is called.
     */
    private var method: String = "GET"

    /**
     * Once created this is a LinkedHashMap, so headers keep the order they were added in, and a
     * repeated name replaces the earlier value.
     */
    private var headers: MutableMap<String, String>? = null

    private var params: MutableMap<String, String>? = null

    private var executed: Boolean = false

    private var call: Call? = null

    private var progressListener: IProgressListener? = null

    private var multipartBodies: MutableList<IMultipartBody>? = null

    private var multiPartType: String? = null

    private var body: Any? = null

    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var responseType: Type

    /**
     * Stays zero unless set with setTimeout.
     */
    private var timeout: Long = 0

    private var intercepted: Boolean = false

    fun getRequestUrl(): String {
        return requestUrl
    }

    fun getMethod(): String {
        return method
    }



    fun getHeaders(): MutableMap<String, String>? {
        return headers
    }


    fun getParams(): MutableMap<String, String>? {
        return params
    }

    fun setExecuted(executed: Boolean) {
        this.executed = executed
    }

    fun getCall(): Call? {
        return call
    }

    fun setCall(call: Call?) {
        this.call = call
    }

    fun getProgressListener(): IProgressListener? {
        return progressListener
    }


    fun getMultipartBodies(): List<IMultipartBody>? {
        return multipartBodies
    }

    fun getMultiPartType(): String? {
        return multiPartType
    }

    fun getBody(): Any? {
        return body
    }


    fun setBody(body: Any?) {
        this.body = body
    }


    fun setIntercepted(intercepted: Boolean) {
        this.intercepted = intercepted
    }

    fun getTimeout(): Long {
        return timeout
    }

    fun setTimeout(timeout: Long) {
        this.timeout = timeout
    }

    override fun enqueue(callback: ICallback<T>) {
        HttpManager.execute(this, callback)
    }


    /**
     * With no Call stored this returns false; otherwise it cancels the Call and reports the Call's
     * own cancelled state.
     */
    override fun cancel(): Boolean {
        call?.cancel()
        return call?.isCanceled()?:false
    }



    override fun getUrl(): String {
        return requestUrl
    }


    override fun setUrl(url: String): RequestImpl<T> {
        this.requestUrl = url
        return this
    }


    override fun setMethod(method: String): RequestImpl<T> {
        this.method = method
        return this
    }

    /**
     * A null map is ignored and leaves headers null if none were added yet.
     */
    override fun addHeaders(headers: Map<String, String>?): RequestImpl<T> {
        if (headers != null) {
            ensureHeaders()
            this.headers?.putAll(headers)
        }
        return this
    }


    override fun getHeader(name: String): String? {
        return headers?.get(name)
    }


    /**
     * A null value is skipped entirely: it neither adds the header nor removes an existing one.
     */
    override fun addHeader(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            ensureHeaders()
            this.headers?.put(name, value)
        }
        return this
    }


    private fun ensureHeaders() {
        if (headers == null) {
            headers = LinkedHashMap()
        }
    }


    override fun addParams(params: Map<String, String>?): RequestImpl<T> {
        if (params != null) {
            ensureParams()
            this.params?.putAll(params)
        }
        return this
    }


    /**
     * Follows the same null-skipping rule as addHeader; these params are kept apart from the URL
     * query that the builder assembles.
     */
    override fun addParam(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            ensureParams()
            this.params?.put(name, value)
        }
        return this
    }

    private fun ensureParams() {
        if (params == null) {
            params = LinkedHashMap()
        }
    }


    /**
     * The list is created on first use, keeps parts in the order added, and keeps duplicates.
     */
    fun addMultipartBody(args: IMultipartBody): RequestImpl<T> {
        if (multipartBodies == null) {
            multipartBodies = ArrayList()
        }
        multipartBodies?.add(args)
        return this
    }


    fun addMultipartBodies(args: List<IMultipartBody>): RequestImpl<T> {
        if (multipartBodies == null) {
            multipartBodies = ArrayList()
        }
        multipartBodies?.addAll(args)
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestImpl<T> {
        this.multiPartType = multiPartType
        return this
    }

    /**
     * Body, call, timeout and progress listener are left out of this text.
     */
    override fun toString(): String {
        return "RequestImpl(mUrl='$requestUrl', mMethod='$method', mHeaders=$headers, mParams=$params" +
                ", mIsExecuted=$executed,  mMultiPartType=$multiPartType)"
    }
}
