/*
 * Pass-through request adapter: adapt returns the same request object it receives, with no
 * wrapping.
 */
package tv.athena.http

import java.lang.reflect.Type
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter

class RawRequestAdapter(private val responseType: Type) : RequestAdapter<Any, IRequest<*>> {
    override fun adapt(request: IRequest<Any>): IRequest<*> {
        return request
    }
}
