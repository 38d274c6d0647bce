/*
 * Bridges an ICallback to a RequestBuilder2's two lambdas: a response with a non-null result goes
 * to successCallback, while a null result or a request error goes to errorCallback.
 */
package tv.athena.httpadapter

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

internal class ResultCallback<T>(
    private val request: IRequest<T>,
    private val builder: RequestBuilder2<T>
) : ICallback<T> {
    override fun onSuccess(response: IResponse<T>) {
        val result: Any? = response.result
        if (result != null) {
            builder.successCallback(result as T)
        } else {
            builder.errorCallback(request, Exception("statusCode :${response.statusCode} result is null"))
        }
    }

    override fun onError(request: IRequest<T>, cause: Throwable?) {
        // A null cause is replaced, so errorCallback always receives a Throwable.
        builder.errorCallback(request, cause ?: Exception("http request error "))
    }

}
