/*
 * Turns annotations on an API method and its arguments into settings on a RequestBuilder2.
 * applyRequestMethod reads the method-level annotation to pick the HTTP verb, and builds the URL
 * from a domain-map entry plus a path, optionally forcing https. applyParameterAnnotations then
 * handles one argument at a time and sends each of its annotations to a builder setter for base
 * URL, headers, form or query params, multipart parts or body. Declared parameter types are
 * checked before values are cast, and a failed check is thrown as IllegalArgumentException.
 */
package tv.athena.http.parser

import android.util.Log
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import tv.athena.http.RequestBuilder2
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.DELETE
import tv.athena.http.api.annotations.Field
import tv.athena.http.api.annotations.FieldMap
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.PUT
import tv.athena.http.api.annotations.Part
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.QueryMap
import tv.athena.http.api.annotations.Url
import tv.athena.util.TypeUtils

object RequestAnnotationParser {

    private var HTTP_SCHEME = "http:"
    private var HTTPS_SCHEME = "https:"

    private fun upgradeToHttps(url: String, upgradeToHttps: Boolean): String {
        var result = url
        if (url.startsWith(HTTPS_SCHEME)) {
            return result
        }
        if (upgradeToHttps) {
            result = url.replaceFirst(HTTP_SCHEME.toRegex(), HTTPS_SCHEME)
        }
        return result
    }

    /**
     * The annotation's path is a key into domain, and its url is appended to that base. A null map
     * or a missing key leaves no base, so the URL is only the annotation's url. An unrecognized
     * annotation falls back to GET with no base and no path.
     */
    fun <T> applyRequestMethod(
        @NotNull request: RequestBuilder2<T>,
        @NotNull annotation: Annotation,
        @Nullable domain: Map<String, String>?,
        urlType: Boolean
    ) {
        val method: String
        var pathKey = ""
        var urlPath = ""
        if (annotation is Get) {
            method = "GET"
            pathKey = annotation.path
            urlPath = annotation.url
        } else if (annotation is Post) {
            method = "POST"
            pathKey = annotation.path
            urlPath = annotation.url
        } else if (annotation is PUT) {
            method = "PUT"
            pathKey = annotation.path
            urlPath = annotation.url
        } else if (annotation is DELETE) {
            method = "DELETE"
            pathKey = annotation.path
            urlPath = annotation.url
        } else {
            method = "GET"
        }
        val baseUrl = domain?.get(pathKey) ?: ""
        request.method(method).url(upgradeToHttps(baseUrl, urlType) + urlPath)
    }

    /**
     * Each annotation on one argument is applied in array order, so an argument with two
     * annotations reaches two setters with the same value.
     */
    fun <T> applyParameterAnnotations(
        @NotNull request: RequestBuilder2<T>,
        @NotNull annotations: Array<Annotation>,
        @NotNull type: Type,
        @Nullable value: Any?
    ) {
        for (annotation in annotations) {
            applyParameterAnnotation(request, annotation, type, value)
        }
    }

    private fun <T> applyParameterAnnotation(
        request: RequestBuilder2<T>,
        annotation: Annotation,
        type: Type,
        value: Any?
    ) {
        // The raw class drops type arguments for the class checks below, while validateMapType
        // still receives the full type to inspect them.
        val rawType = TypeUtils.getRawType(type)

        when (annotation) {
            is Url -> {
                // Only the declared type is checked. The value goes through toString, so a null
                // argument becomes the text "null".
                if (rawType != String::class.java) {
                    throw parameterError("@Url  must be of type String: $rawType")
                }
                request.setBaseUrl(value.toString())
            }

            is Header -> {
                if (rawType != String::class.java) {
                    throw parameterError("@Header  must be of type String: $rawType")
                }
                val name = annotation.name
                // A null value makes this cast to String throw.
                request.addHeader(name, value as String)
            }

            is HeaderMap -> {
                // validateMapType throws unless the parameter is declared as Map<String, String>,
                // which makes the unchecked cast below match the declared type.
                validateMapType(rawType, type)
                request.addHeaders(value as Map<String, String>)
            }
            is PostParam -> {
                // PostParam and Field both go to addParam, and GetParam and Query both go to
                // appendParam. In each case a null value is sent as "null".
                request.addParam(annotation.name, value.toString())
            }
            is PostParamMap -> {
                validateMapType(rawType, type)
                request.addParams(value as Map<String, String>)
            }

            is GetParam -> {
                request.appendParam(annotation.name, value.toString())
            }
            is GetParamMap -> {
                validateMapType(rawType, type)
                request.appendParams(value as Map<String, String>)
            }
            is Part -> {
                // The media type is set before the type check, so a rejected argument has already
                // changed the builder's multipart type.
                request.multiPartType(annotation.mediaType)
                if (value !is IMultipartBody) {
                    throw parameterError("@Part  must be of type MultipartBody: $rawType")
                }
                request.addMultipartBody(value)

            }
            is PartList -> {
                request.multiPartType(annotation.mediaType)
                // Three checks run in turn: the raw type must be a List, its List view must have a
                // type argument, and that argument's upper bound must be IMultipartBody or a
                // subtype. Each failure has its own message.
                if (List::class.java.isAssignableFrom(rawType)) {
                    val elementType = TypeUtils.getSupertype(type, rawType, List::class.java)
                    if (elementType is ParameterizedType) {
                        if (IMultipartBody::class.java.isAssignableFrom(
                                TypeUtils.getRawType(
                                    TypeUtils.getParameterUpperBound(
                                        0,
                                        elementType
                                    )
                                )
                            )
                        ) {
                            request.addMultipartBodies((value as List<IMultipartBody>))
                        } else {
                            throw parameterError(
                                "PartList   must be of type IMultipageBody -> Type ${
                                    TypeUtils.getParameterUpperBound(
                                        0,
                                        elementType
                                    )
                                }"
                            )
                        }
                    } else {
                        throw parameterError("List must include generic types (e.g., List<IMultipartBody>)")
                    }
                } else {
                    throw parameterError("List parameter type must be List")
                }
            }

            is Field -> {
                request.addParam(annotation.name, value.toString())
            }
            is FieldMap -> {
                validateMapType(rawType, type)
                request.addParams(value as Map<String, String>)
            }
            is Query -> {
                val name = annotation.name
                request.appendParam(name, value.toString())
            }
            is QueryMap -> {
                validateMapType(rawType, type)
                request.appendParams(value as Map<String, String>)
            }
            is Body -> {
                // A null argument never reaches body.
                if (value != null) {
                    request.body(value)
                }
            }
            else -> {
                // An unrecognized annotation is logged and ignored rather than rejected, so the
                // other annotations on the same argument still apply.
                Log.e(
                    "HttpService:",
                    "else ----------------------->annotation:${annotation.javaClass.name}"
                )
            }
        }
    }


    /**
     * c is the erased class and type is the declared one. The check rejects non-Map classes, a Map
     * without type arguments, and any key or value bound other than String, so Map<String, Int>
     * fails.
     */
    private fun validateMapType(c: Class<*>, type: Type) {
        if (Map::class.java.isAssignableFrom(c)) {
            val valueType = TypeUtils.getSupertype(type, c, MutableMap::class.java)
            if (valueType is ParameterizedType) {
                val keyType = TypeUtils.getParameterUpperBound(0, valueType)
                val valueTypes = TypeUtils.getParameterUpperBound(1, valueType)
                if (String::class.java != keyType || String::class.java != valueTypes) {
                    throw parameterError("Map keys or values must be of type String -> keyType:$keyType ,valueType $valueTypes")
                }
            } else {
                throw parameterError("Map must include generic types (e.g., Map<String, String>)")
            }
        } else {
            throw parameterError("Map parameter type must be Map")
        }
    }


    private fun methodError(message: String, vararg args: Any): RuntimeException {
        return methodError(null, message, *args)
    }


    private fun methodError(cause: Throwable?, message: String, vararg args: Any): RuntimeException {
        // Messages pass through String.format, so a literal % in them would be read as a format
        // specifier.
        val newArgs = args.copyOf()
        return IllegalArgumentException(String.format(message, *newArgs), cause)
    }


    /**
     * The exception is returned rather than thrown, so callers write throw parameterError(...).
     */
    private fun parameterError(message: String, vararg args: Any): RuntimeException {
        return methodError("$message (parameter #)", *args)
    }

}
