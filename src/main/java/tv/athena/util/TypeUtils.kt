package tv.athena.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reflection helpers for the http service: raw classes and type arguments of declared types.
 */
object TypeUtils {

    @JvmStatic
    fun getRawType(type: Type): Class<*> {
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
            is TypeVariable<*> -> Any::class.java
            is WildcardType -> getRawType(type.upperBounds[0])
            else -> throw IllegalArgumentException("Unexpected type: $type")
        }
    }

    /**
     * The index-th type argument, with `? extends X` read as X.
     */
    @JvmStatic
    fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
        val types = type.actualTypeArguments
        if (index < 0 || index >= types.size) {
            throw IllegalArgumentException("Index $index not in range [0,${types.size}) for $type")
        }
        val paramType = types[index]
        return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
    }

    /**
     * The generic form in which rawType (declared as context) extends or implements toResolve,
     * e.g. Map<String, String> for a parameter declared as HashMap<String, String>.
     */
    @JvmStatic
    fun getSupertype(context: Type, rawType: Class<*>, toResolve: Class<*>): Type {
        if (toResolve == rawType) {
            return context
        }
        if (toResolve.isInterface) {
            rawType.interfaces.forEachIndexed { i, iface ->
                if (iface == toResolve) {
                    return rawType.genericInterfaces[i]
                } else if (toResolve.isAssignableFrom(iface)) {
                    return getSupertype(rawType.genericInterfaces[i], iface, toResolve)
                }
            }
        }
        if (!rawType.isInterface) {
            var current: Class<*> = rawType
            while (current != Any::class.java) {
                val superclass = current.superclass ?: break
                if (superclass == toResolve) {
                    return current.genericSuperclass
                } else if (toResolve.isAssignableFrom(superclass)) {
                    return getSupertype(current.genericSuperclass, superclass, toResolve)
                }
                current = superclass
            }
        }
        return toResolve
    }

    /**
     * The result type of a request return type: Foo for IRequest<Foo> or Deferred<Foo>.
     */
    @JvmStatic
    fun getCallResponseType(returnType: Type): Type {
        if (returnType !is ParameterizedType) {
            throw IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>")
        }
        return getParameterUpperBound(0, returnType)
    }
}
