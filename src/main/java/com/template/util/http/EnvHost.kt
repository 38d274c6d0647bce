package com.template.util.http

import com.template.util.env.EnvUriSetting
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Where the test environment's servers are. With the environment switch on Dev (test servers) and
 * the system property "standin.url" naming a server (the loopback stand-in sets it when started),
 * every host the app names (the "*.example" hosts and the documentation IPs) is sent there,
 * keeping path and query. Otherwise urls go out unchanged.
 */
object EnvHost {
    const val TEST_SERVER_PROPERTY = "standin.url"

    private val DOC_NETS = arrayOf("192.0.2.", "198.51.100.", "203.0.113.")

    private fun testServer(): HttpUrl? {
        if (!EnvUriSetting.isTest()) {
            return null
        }
        val url = System.getProperty(TEST_SERVER_PROPERTY) ?: return null
        return HttpUrl.parse(url)
    }

    private fun isNamedHost(host: String): Boolean {
        return host.endsWith(".example") || DOC_NETS.any { host.startsWith(it) }
    }

    @JvmStatic
    fun redirect(url: HttpUrl): HttpUrl {
        val server = testServer() ?: return url
        if (!isNamedHost(url.host())) {
            return url
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
    }

    /**
     * The same for a url written as text; text that is no url is returned as it is.
     */
    @JvmStatic
    fun redirect(url: String): String {
        val parsed = HttpUrl.parse(url) ?: return url
        val target = redirect(parsed)
        if (target === parsed) {
            return url
        }
        val text = target.toString()
        // HttpUrl adds a "/" to a bare host; keep the caller's form.
        return if (!url.endsWith("/") && text.endsWith("/") && parsed.encodedPath() == "/") text.dropLast(1) else text
    }

    /**
     * Sends each request to redirect(url).
     */
    class RedirectInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val url = redirect(request.url())
            if (url === request.url()) {
                return chain.proceed(request)
            }
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }
}
