/*
 * Re-sends a request whose response is unsuccessful, up to a fixed total number of attempts.
 * Retries happen only while an app context exists and the device reports a connection. The first
 * attempt always runs, and each retry calls chain.proceed again with the same request object.
 */
package tv.athena.http.interceptor

import android.content.Context
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import org.jetbrains.annotations.NotNull
import tv.athena.http.HttpManager
import tv.athena.util.NetworkUtil2
import tv.athena.util.RuntimeInfo

class RetryInterceptor : Interceptor {

    private val maxRetries: Int

    constructor(maxRetries: Int) : super() {
        this.maxRetries = maxRetries
    }

    @NotNull
    override fun intercept(@NotNull chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response = chain.proceed(request)
        // retry counts the attempts made so far, including the first, so maxRetries 3 allows at
        // most two extra calls, and maxRetries 1 or less allows none.
        var retry = 1
        Log.d(HttpManager.TAG, "RetryInterceptor = $retry response = $response")
        // If RuntimeInfo has no context, the first response is returned without any retry.
        RuntimeInfo.getContext()?.let { context: Context ->
            // Retry only while the network is up, the response failed and attempts remain
            while (NetworkUtil2.isConnected(context) && !response.isSuccessful && retry < maxRetries) {
                retry++
                Log.d(HttpManager.TAG, "RetryInterceptor = $retry response = $response")
                // The failed response is closed before the next attempt replaces it, which
                // releases its body.
                response.close()
                response = chain.proceed(request)
            }
        }
        return response
    }
}
