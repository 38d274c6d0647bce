/*
 * Adapts IRequest objects into kotlinx coroutines Deferred values, choosing the adapter from the
 * declared return type. createAdapter reads that type: Deferred<IResponse<X>> gets an adapter that
 * completes with the whole response, and any other Deferred<X> gets one that completes with the
 * response's result. Each adapter creates a CompletableDeferred and ties its cancellation back to
 * the request. It then enqueues the request with a callback that completes the deferred on success
 * or fails it on error. Instances come only from create(), because the constructor is private.
 */
package tv.athena.http

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import kotlinx.coroutines.experimental.CompletableDeferred
import kotlinx.coroutines.experimental.Deferred

import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.http.api.callback.ICallback
import tv.athena.util.TypeUtils

class DeferredAdapterFactory private constructor() : RequestAdapter.Factory() {
    /**
     * Returns null when the raw type is not Deferred and throws for a raw Deferred. For example,
     * Deferred<IResponse<User>> yields a response adapter holding User, and Deferred<User> yields
     * a body adapter holding User.
     */
    override fun createAdapter(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<out Any, *>? {
        //returnType = Deferred<>
        if (TypeUtils.getRawType(returnType) != Deferred::class.java) {
            // Null tells the caller that this factory does not adapt the type.
            return null
        }
        if (returnType != null && returnType is ParameterizedType) {
            // path  Deferred
            val parameterUpperBound = TypeUtils.getParameterUpperBound(0, returnType)

            // Only IResponse itself takes the response path; other types, such as Any, take the
            // body path.
            return if (TypeUtils.getRawType(parameterUpperBound) == IResponse::class.java) {
                // path  Deferred<Response>
                if (parameterUpperBound !is ParameterizedType) {
                    // A raw IResponse gives no inner type to read, so it is rejected rather than
                    // adapted.
                    throw IllegalStateException(
                        "Response must be parameterized" + " as Response<Foo> or Response<out Foo>"
                    )
                }
                // Takes the first type argument of the IResponse, for example User from
                // IResponse<User>.
                val type = TypeUtils.getParameterUpperBound(0, parameterUpperBound)
                DeferredResponseAdapter<Any>(type)
            } else {
                // path  Deferred<body>
                DeferredBodyAdapter<Any>(parameterUpperBound)
            }
        } else {
            // Reached for a raw Deferred, which has no type argument to decide between the two
            // paths.
            throw IllegalStateException(
                "Deferred return type must be parameterized"
                        + " as Deferred<Foo> or Deferred<out Foo>"
            )
        }

    }

    companion object {

        fun create(): DeferredAdapterFactory {
            return DeferredAdapterFactory()
        }
    }

    private class DeferredResponseAdapter<T> internal constructor(
        private val responseType: Type
    ) : RequestAdapter<T, Deferred<IResponse<T>>> {

        override fun adapt(call: IRequest<T>): Deferred<IResponse<T>> {
            return adaptCall(call)
        }

        /**
         * The completion handler runs on every completion, but only cancellation of the deferred
         * cancels the request, so normal success or failure leaves the request alone. It is
         * registered before enqueue so that a cancel arriving at any time after return still
         * reaches the request.
         */
        fun adaptCall(call: IRequest<T>): Deferred<IResponse<T>> {
            val deferred = CompletableDeferred<IResponse<T>>()
            deferred.invokeOnCompletion {
                if (deferred.isCancelled) {
                    call.cancel()
                }
            }
            call.enqueue(DeferredResponseCallback<T>(deferred))
            return deferred
        }
    }

    class DeferredResponseCallback<T>(private val deferred: CompletableDeferred<IResponse<T>>) : ICallback<T> {

        override fun onError(request: IRequest<T>, e: Throwable?) {
            // A null throwable is replaced with an Exception naming the request, so the deferred
            // always fails with a non-null cause.
            deferred.completeExceptionally(e ?: Exception("http request error $request"))
        }

        override fun onSuccess(response: IResponse<T>) {
            deferred.complete(response)
        }
    }

    private class DeferredBodyAdapter<T> internal constructor(
        private val responseType: Type
    ) : RequestAdapter<T, Deferred<T>> {

        override fun adapt(call: IRequest<T>): Deferred<T> {
            return adaptCall(call)
        }

        fun adaptCall(call: IRequest<T>): Deferred<T> {
            val deferred = CompletableDeferred<T>()
            deferred.invokeOnCompletion {
                if (deferred.isCancelled) {
                    call.cancel()
                }
            }
            call.enqueue(DeferredBodyCallback(deferred))
            return deferred
        }
    }

    /**
     * Completes with the response's result value rather than the response object.
     */
    class DeferredBodyCallback<T>(private val deferred: CompletableDeferred<T>) : ICallback<T> {

        override fun onError(request: IRequest<T>, e: Throwable?) {
            deferred.completeExceptionally(e ?: Exception("http request error $request"))
        }

        override fun onSuccess(response: IResponse<T>) {
            // A null result fails the deferred instead of completing it with null, so awaiting
            // callers get either a value or an exception.
            if (response.result != null) {
                deferred.complete(response.result!!)
            }else{
                deferred.completeExceptionally(Exception("http response error $response"))
            }
        }
    }
}
