package tv.athena.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import tv.athena.http.api.IResponse

/**
 * Checks on service interfaces and the result type a service method's return type asks for.
 */
object ClazzTypeUtils {

    /**
     * Service definitions must be interfaces of their own: no supertypes.
     */
    @JvmStatic
    fun <T> validateServiceInterface(service: Class<T>) {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        if (service.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
    }

    /**
     * The type the response body is parsed to: Foo for IRequest<Foo>, Deferred<Foo> and
     * Deferred<IResponse<Foo>>.
     */
    @JvmStatic
    fun getCallResponseType(returnType: Type): Type {
        val type = TypeUtils.getCallResponseType(returnType)
        if (type is ParameterizedType && TypeUtils.getRawType(type) == IResponse::class.java) {
            return TypeUtils.getParameterUpperBound(0, type)
        }
        return type
    }
}
