/*
 * Holds a request's URL, method and success and error callbacks, which default to no-ops.
 */
package tv.athena.httpadapter

import tv.athena.http.api.IRequest

internal class RequestBuilder2<T> {
    private var url: String = ""
    private var method: String = "GET"
    internal var successCallback: (T) -> Unit = {}

    internal var errorCallback: (IRequest<T>, Throwable) -> Unit = { _, _ -> }
}
