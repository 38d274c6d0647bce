/*
 * Keeps one shared OkHttpClient built from an HttpServiceImpl and runs requests on it
 * asynchronously. setHttpService must be called first: it stores the service and builds the client
 * from its timeouts, DNS, retry and cache settings. execute runs the service's request
 * interceptors, then builds an OkHttp call with headers and a body taken from the request's
 * multipart parts, params or raw body, and enqueues it. OkHttpCallback turns the OkHttp result
 * into a ResponseImpl, hands it to the response interceptors with the elapsed time, and reports to
 * the ICallback.
 */
package tv.athena.http

import android.util.Log

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import okio.ByteString

import org.json.JSONArray
import org.json.JSONObject

import tv.athena.http.api.callback.ICallback
import tv.athena.http.interceptor.CacheHeaderInterceptor
import tv.athena.http.interceptor.MaxAgeInterceptor
import tv.athena.http.interceptor.ProxyDnsResolver
import tv.athena.http.interceptor.RetryInterceptor
import tv.athena.klog.api.KLog
import tv.athena.util.Environment
import tv.athena.util.RuntimeInfo

object HttpManager {
    /**
     * Both lateinit fields stay unset until setHttpService runs; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOkHttpClient: OkHttpClient
    lateinit var mHttpService: HttpServiceImpl
    private val TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8")
    private val STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream")
    private val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")
    var TAG = "HttpManager"
        private set

    fun setHttpService(httpService: HttpServiceImpl) {
        this.mHttpService = httpService
        // The client is built after the service is assigned, because buildOkHttpClient reads every
        // setting from mHttpService.
        buildOkHttpClient()
    }

    /**
     * Replaces mOkHttpClient, so calls created earlier keep the client they were made with.
     */
    fun buildOkHttpClient() {
        val builder = OkHttpClient.Builder()
        builder.retryOnConnectionFailure(true)
        builder.followRedirects(true)

        builder.connectTimeout(mHttpService.connectTimeout, TimeUnit.MILLISECONDS)
        // All three timeouts are stored and read in milliseconds.
        builder.readTimeout(mHttpService.readTimeout,  TimeUnit.MILLISECONDS)
        builder.writeTimeout(mHttpService.writeTimeout,  TimeUnit.MILLISECONDS)

        // A custom DNS is installed only when the service provides one, wrapped in
        // ProxyDnsResolver.
        mHttpService.dns?.let { builder.dns(ProxyDnsResolver(it)) }

        if (mHttpService.retryCount > 0) {
            // Retries are added only for a positive count, so zero or a negative count means no
            // RetryInterceptor.
            builder.addInterceptor(RetryInterceptor(mHttpService.retryCount))
        }

        if (mHttpService.cacheEnabled) {
            Log.d(TAG, "network cache filePath " + Environment.storage.resolve(RuntimeInfo.cacheRoot()))
            // The disk cache lives in a "network" folder under the resolved cache root and is
            // capped at 10 * 1024 * 1024 = 10485760 bytes.
            builder.cache(Cache(File(Environment.storage.resolve(RuntimeInfo.cacheRoot()).toString(), "network"), (10 * 1024 * 1024).toLong()))
            builder.addNetworkInterceptor(CacheHeaderInterceptor(mHttpService.maxAge))
            builder.addInterceptor(MaxAgeInterceptor(mHttpService.maxAge))
        }
        if (mHttpService.retryEnabled) {
            val interceptor = HttpLoggingInterceptor(HttpLogger)
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
            builder.addInterceptor(interceptor)
        }
        val client = builder.build()
        mOkHttpClient = client
    }
    fun <T> execute(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        // If any request interceptor refuses, the callback gets an error and no network call is
        // made.
        if (!applyRequestInterceptors(requestImpl)) {
            callback.onError(
                requestImpl,
                Exception("requestInterceptors make this request stop ")
            )
            return
        }
        val call = buildCall(requestImpl)
        // The call is stored on the request before it is enqueued, so the request holds the call
        // that runs.
        requestImpl.setCall(call)
        requestImpl.getCall()?.enqueue(OkHttpCallback(requestImpl, callback))
    }
    class OkHttpCallback<T>(private val request: RequestImpl<T>, private val callback: ICallback<T>) : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            Log.w(TAG, "onFailure =  $request Error  = ${e?.message}")
            // Response interceptors are told about a failure with a null response and the
            // IOException.
            applyResponseInterceptors(request, null, e)
            callback.onError(request, e)
        }

        override fun onResponse(call: Call?, okResponse: Response?) {
            var response = buildResponse(request, okResponse)
            Log.i(TAG, "onResponse = $response")
            // Only codes 200 to 299 count as success; for example, a 304 reaches onError as "HTTP
            // ERROR CODE 304". The response interceptors have already seen the response in
            // buildResponse, whatever the code.
            when (response.getCode()) {
                in 200..299 -> callback.onSuccess(response)
                else -> callback.onError(request, Exception("HTTP ERROR CODE ${response.getCode()}"))
            }
        }
    }

    private fun <T> buildResponse(request: RequestImpl<T>, okResponse: Response?): ResponseImpl<T> {
        // When okResponse is null, the response keeps only its type, with no code, body or headers
        // set.
        var response = ResponseImpl<T>(request.responseType)
        okResponse?.apply {
            response.setCode(this.code())
            response.setResponseBody(this.body())

            this.headers()?.toMultimap()?.apply {
                this.entries.forEach {
                    // Only the first value of each header name is kept, so repeated headers such
                    // as several Set-Cookie lines collapse to one.
                    response.getHeaders().put(it.key, it.value.get(0))
                }
            }
        }
        applyResponseInterceptors(request, response, null)
        return response
    }

    private fun <T> applyRequestInterceptors(request: RequestImpl<T>): Boolean {
        // The return inside forEach leaves the whole function, so the interceptors after a
        // refusing one are skipped and the request is never marked as intercepted.
        mHttpService.requestInterceptors.forEach {
            if (!it.intercept(request)) {
                return false
            }
        }
        request.setIntercepted(true)
        // The start time is stored through setTimeout and later subtracted from the current time;
        // a start of 1000 ms and a response at 1250 ms report 250 ms to the response interceptors.
        request.setTimeout(System.currentTimeMillis())
        Log.i(TAG, "Request = $request ")
        return true
    }

    private fun <T> applyResponseInterceptors(
        request: RequestImpl<T>,
        response: ResponseImpl<*>?,
        e: IOException?
    ) {
        mHttpService.responseInterceptors.forEach {
            it.onResponse(
                request, response, System.currentTimeMillis() - request.getTimeout(), e
            )
        }
    }

    private fun <T> buildCall(request: RequestImpl<T>): Call {
        val requestBu = Request.Builder()
        requestBu.url(request.getRequestUrl())
        request.getHeaders()?.apply {
            this.entries.mapNotNull {
                requestBu.addHeader(it.key, it.value)
            }
        }

        requestBu.method(request.getMethod(), buildRequestBody(request))

        return mOkHttpClient.newCall(requestBu.build())
    }

    private fun <T> buildRequestBody(request: RequestImpl<T>): RequestBody? {
        // The body is chosen in priority order: multipart parts first, then params, then the raw
        // body. With none of these, the body stays null, as a GET needs.
        var requestBody: RequestBody? = null
        if (request.getMultipartBodies() != null) {
            requestBody = buildMultipartBody(request)
        } else if (request.getParams() != null) {
            requestBody = buildFormBody(request)
        } else if (request.getBody() != null) {
            requestBody = createRequestBody(request)
        }

        // Progress is reported only when both a listener and a body exist.
        return if (request.getProgressListener() != null && requestBody != null) {
            ProgressRequestBody(requestBody, request.getProgressListener())
        } else {
            requestBody
        }
    }

    private fun <T> buildMultipartBody(request: RequestImpl<T>): RequestBody {
        val builder = MultipartBody.Builder()
        val mediaType = MediaType.parse(request.getMultiPartType())
        if (mediaType != null) {
            builder.setType(mediaType)
        }

        request.getMultipartBodies()?.forEach { multipartBody ->
            builder.addFormDataPart(
                multipartBody.name,
                multipartBody.fileName,
                RequestBody.create(
                    MediaType.parse(multipartBody.mimeType),
                    multipartBody.file
                )
            )
        }

        // When multipart parts are present, params are sent as extra form fields in the same
        // multipart body instead of a separate form body.
        request.getParams()?.apply {
            this.entries.forEach {
                builder.addFormDataPart(it.key, it.value)
            }
        }

        return builder.build()
    }

    private fun <T> buildFormBody(request: RequestImpl<T>): RequestBody {
        val builder = FormBody.Builder()
        request.getParams()?.apply {
            this.entries.forEach {
                builder.add(it.key, it.value)
            }
        }
        return builder.build()
    }

    private fun createRequestBody(request: RequestImpl<*>): RequestBody {
        val body = request.getBody()
        // An explicit Content-Type header always wins over the media type guessed from the body's
        // class.
        val contentTypeHeader = request.getHeader("Content-Type")
        val contentType = contentTypeHeader?.let { MediaType.parse(it) }

        return when (body) {
            is String -> {
                // A String that parses as a JSON object or array defaults to JSON; for example,
                // {"a":1} is sent as application/json, while hello is sent as text/plain.
                if (body.isJson2()) {
                    RequestBody.create(contentType ?: JSON_MEDIA_TYPE, body.toString())
                } else {
                    RequestBody.create(contentType ?: TEXT_MEDIA_TYPE, body)
                }
            }

            is ByteString -> {
                RequestBody.create(contentType ?: STREAM_MEDIA_TYPE, body)
            }

            is File -> {
                RequestBody.create(contentType ?: STREAM_MEDIA_TYPE, body)
            }

            is ByteArray -> {
                RequestBody.create(contentType ?: STREAM_MEDIA_TYPE, body)
            }

            is JSONObject, is JSONArray -> {
                RequestBody.create(contentType ?: JSON_MEDIA_TYPE, body.toString())
            }
            is RequestBody -> {
                body
            }
            else -> {
                // For other body types the text of toString() is sent, and contentType is null
                // unless a Content-Type header was set.
                RequestBody.create(contentType, body.toString())
            }
        }
    }

    /**
     * Tries both parsers and returns true if either accepts the string, so "[1,2]" and "{}" both
     * count as JSON.
     */
    private fun String.isJson2(): Boolean {
        var isJsObj = true
        var isJsonArray = true
        try {
            JSONObject(this)
        } catch (e: Exception) {
            isJsObj = false
        }
        try {
            JSONArray(this)
        } catch (e: Exception) {
            isJsonArray = false
        }
        return isJsObj || isJsonArray
    }


    /**
     * Routes the HTTP logging output through KLog under the "HttpLog" tag.
     */
    private object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            KLog.d("HttpLog", " $message")
        }
    }

}
