/*
 * Supplies a pass-through adapter for service methods whose return type is an IRequest, after
 * extracting that type's response type.
 */
package tv.athena.http

import java.lang.reflect.Type
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import tv.athena.util.TypeUtils

class RequestAdapterFactory : RequestAdapter.Factory() {
    override fun createAdapter(
        returnType: Type,
        annotations: Array<out Annotation>,
        httpService: IHttpService
    ): RequestAdapter<*, IRequest<*>>? {
        // The raw class is tested, so IRequest<Foo> matches, and any other return type gets null.
        if (!IRequest::class.java.isAssignableFrom(TypeUtils.getRawType(returnType))) {
            return null
        }
        val responseType = TypeUtils.getCallResponseType(returnType)
        return RawRequestAdapter(responseType)
    }
}
