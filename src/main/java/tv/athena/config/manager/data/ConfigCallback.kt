/*
 * Adapts HTTP callbacks to two lambdas: a non-null result goes to responseCallback, while a null
 * result or a request error goes to errorCallback, and is silently dropped when errorCallback is
 * null.
 */
package tv.athena.config.manager.data

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class ConfigCallback(private val errorCallback: ((Throwable?) -> Unit)?,
                     private val responseCallback: ((ConfigResponse) -> Unit))
    : ICallback<ConfigResponse> {

    override fun onSuccess(response: IResponse<ConfigResponse>) {
        val config = response.result
        if (null == config) {
            errorCallback?.invoke(Exception("ConfigResponse is null"))
        } else {
            responseCallback.invoke(config)
        }
    }

    override fun onError(request: IRequest<ConfigResponse>, e: Throwable?) {
        errorCallback?.invoke(e)
    }
}
