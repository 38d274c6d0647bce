package tv.athena.httpadapter

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

internal class ResultCallback<T>(
    private val request: IRequest<T>,
    private val builder: RequestBuilder2<T>
) : ICallback {
    override fun onSuccess(response: IResponse<*>) {
        val result: Any? = response.result
        // A null result counts as a failure, and the error message carries the status code.
        if (result != null) {
            builder.successCallback(result as T)
        } else {
            builder.errorCallback(request, Exception("statusCode :${response.statusCode} result is null"))
        }
    }

    override fun onError(request: IRequest<*>, cause: Throwable?) {
        // A null cause is replaced, so errorCallback always receives a Throwable.
        builder.errorCallback(request as IRequest<T>, cause ?: Exception("http request error "))
    }

}
