/*
 * Turns annotated service interfaces into dynamic proxies that build and adapt HTTP requests on
 * each call. A proxied call parses the method's annotations and each argument's annotations into a
 * RequestBuilder2. It then builds the request, sets the response type from the generic return
 * type, and hands the request to the first adapter factory that accepts that type.
 * HttpConfigBuilder writes timeouts, DNS and the url map straight onto the shared service instance
 * and registers header interceptors. getService then registers that instance with HttpManager.
 */
package tv.athena.http

import android.util.Log

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.Collections
import java.util.concurrent.TimeUnit

import tv.athena.annotation.TypeOnly
import tv.athena.core.axis.Initializable
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.RequestAdapter
import tv.athena.http.parser.RequestAnnotationParser
import tv.athena.util.ClazzTypeUtils

@TypeOnly
class HttpServiceImpl : Initializable, IHttpService {

    var connectTimeout: Long = 10_000

    var readTimeout: Long = 10_000

    var writeTimeout: Long = 10_000

    var dns: IDns? = null

    val cacheEnabled: Boolean = false

    val maxAge: Long = 0

    val retryEnabled: Boolean = false

    val retryCount: Int = 0

    private var logEnabled: Boolean = false

    var headers: MutableMap<String, String>? = null

    /**
     * Factories are asked in list order and the first non-null adapter wins, so the order of
     * insertion decides which factory handles a return type.
     */
    private val adapterFactories: MutableList<RequestAdapter.Factory> = Collections.synchronizedList(mutableListOf())

    val requestInterceptors = Collections.synchronizedList(mutableListOf<IRequestInterceptor>())

    val responseInterceptors = Collections.synchronizedList(mutableListOf<IResponseInterceptor>())

    /**
     * RequestAdapterFactory goes first, so DeferredAdapterFactory only sees return types the first
     * factory declines.
     */
    init {
        adapterFactories.add(RequestAdapterFactory())
        adapterFactories.add(DeferredAdapterFactory.create())
    }

    override fun getConfig(): IHttpService.IHttpConfig {
        return HttpConfigBuilder(this)
    }

    class HttpConfigBuilder(private val httpService: HttpServiceImpl) : IHttpService.IHttpConfig {

        override fun putUrl(s: String, s1: String): IHttpService.IHttpConfig {
            return updateUrl(s, s1)
        }

        override fun setReadTimeout(l: Long, unit: TimeUnit): IHttpService.IHttpConfig {
            return updateReadTimeout(l, unit)
        }

        override fun setWriteTimeout(l: Long, unit: TimeUnit): IHttpService.IHttpConfig {
            return updateWriteTimeout(l, unit)
        }

        override fun setDns(dns: IDns): IHttpService.IHttpConfig {
            return updateDns(dns)
        }

        /**
         * The header is not stored on the service. Each call appends one more interceptor, so
         * calling this twice with the same name adds the header twice to every request.
         */
        override fun setHeader(name: String, value: String): IHttpService.IHttpConfig {
            httpService.requestInterceptors.add(IRequestInterceptor { request ->
                request.addHeader(name, value)
                true
            })
            return this
        }

        override fun setConnectTimeout(l: Long, unit: TimeUnit): IHttpService.IHttpConfig {
            // The value is kept in milliseconds, so for example 5 with TimeUnit.SECONDS stores
            // 5000.
            httpService.connectTimeout = unit.toMillis(l)
            return this
        }

        fun updateReadTimeout(l: Long, unit: TimeUnit): HttpConfigBuilder {
            httpService.readTimeout = unit.toMillis(l)
            return this
        }

        fun updateWriteTimeout(l: Long, unit: TimeUnit): HttpConfigBuilder {
            httpService.writeTimeout = unit.toMillis(l)
            return this
        }

        fun updateDns(dns: IDns): HttpConfigBuilder {
            httpService.dns = dns
            return this
        }

        /**
         * The pair goes into the headers map, which invokeRequest hands to the method-annotation
         * parser. The map is created as a synchronized map on first use and stays null until then.
         */
        fun updateUrl(key: String, url: String): HttpConfigBuilder {
            if (httpService.headers == null) {
                httpService.headers = Collections.synchronizedMap(mutableMapOf())
            }
            httpService.headers?.put(key, url)
            return this
        }

        /**
         * The same instance is returned, so settings made through this builder are already live on
         * it before this call.
         */
        override fun getService(): IHttpService {
            HttpManager.setHttpService(httpService)
            return httpService
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(service: Class<T>): T {
        ClazzTypeUtils.validateServiceInterface(service)
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service),
                object : InvocationHandler {
                    @Throws(Throwable::class)
                    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any {
                        // Methods declared on Object, such as equals, hashCode and toString, run
                        // against the handler object instead of becoming requests.
                        if (method.declaringClass == Any::class.java) {
                            return method.invoke(this, *(args ?: emptyArray()))
                        }
                        return invokeRequest(method, args)
                    }
                }) as T
    }

    private fun invokeRequest(method: Method, args: Array<Any>?): Any {
        val start = System.currentTimeMillis()
        val annotations = method.annotations
        val methodParameterAnnotationArrays = method.parameterAnnotations
        val methodParameterTypes = method.genericParameterTypes

        // A fresh builder per invocation keeps calls from sharing request state.
        val serviceMethod = RequestBuilder2<Any>()

        //Method
        annotations.forEach {
            RequestAnnotationParser.applyRequestMethod(serviceMethod, it, this.headers, logEnabled)
        }
        //Header,Query,Field,Body...
        for (p in methodParameterAnnotationArrays.indices) {
            // args is null for a method with no parameters, and the loop then has no iterations.
            // Index p lines up each parameter's annotations, generic type and argument value.
            args?.let { RequestAnnotationParser.applyParameterAnnotations(serviceMethod, methodParameterAnnotationArrays[p], methodParameterTypes[p], it[p]) }
        }
        val returnType = method.genericReturnType

        val buildRequest = serviceMethod.build()

        //setResponseType
        val responseType = ClazzTypeUtils.getCallResponseType(returnType)
        buildRequest.responseType = responseType

        val end = System.currentTimeMillis()
        Log.d("HttpService", "cost = " + (end - start) + " ")
        // Both type arguments are Any here, so the adapter's result is returned to the proxy
        // caller after an unchecked cast.
        return createAdapter<Any, Any>(returnType, annotations).adapt(buildRequest)
    }

    private fun <R: Any, T: Any> createAdapter(type: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {
        return nextAdapter(null, type, annotations)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <R: Any, T: Any> nextAdapter(skipPast: RequestAdapter.Factory?,
                                     type: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {
        // With skipPast null or absent, indexOf gives -1 and the search starts at 0. With skipPast
        // at index 0, the search starts at 1.
        val start = adapterFactories.indexOf(skipPast) + 1
        for (i in start until adapterFactories.size) {
            val adapter = adapterFactories[i].createAdapter(type, annotations, this) as RequestAdapter<R, T>?
            if (adapter != null) {
                return adapter
            }
        }

        // This exception reaches whoever called the proxied interface method.
        throw IllegalArgumentException("Could not find request adapter ")
    }

    override fun init() {

    }
}
