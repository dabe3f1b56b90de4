/*
 * Wraps the adapters built by RxJava2CallAdapterFactory. get lets that factory decide which return
 * types are handled and what the response type is, and adapt lets it build the reactive type. Only
 * a Single then gets its error remapped through asRetrofitException.
 */
package co.valmera.app.data.network.retrofit

import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * RxJava2's call adapter, with every failure of a Single turned into a RetrofitException, the type
 * the view models' error handlers take.
 */
class RxErrorHandlingCallAdapterFactory : CallAdapter.Factory() {

    private val original = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val wrapped = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = wrapped.responseType()

            override fun adapt(call: Call<Any>): Any {
                val adapted = wrapped.adapt(call)
                // An Observable, Maybe, Flowable or Completable is returned exactly as RxJava2
                // built it, so its errors are not remapped.
                return if (adapted is Single<*>) adapted.onErrorResumeNext { e: Throwable -> Single.error(asRetrofitException(e)) } else adapted
            }
        }
    }

    /**
     * An existing RetrofitException is passed through rather than wrapped twice. A 404
     * HttpException becomes Kind.HTTP with code 404, and an IOException becomes Kind.NETWORK with
     * code 0.
     */
    private fun asRetrofitException(e: Throwable): RetrofitException = when (e) {
        is RetrofitException -> e
        is HttpException -> RetrofitException.httpError(e.response()!!)
        is IOException -> RetrofitException.networkError(e)
        else -> RetrofitException.unexpectedError(e)
    }
}
