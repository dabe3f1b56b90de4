package co.valmera.app.ui.common.utils

import co.valmera.app.data.network.retrofit.RetrofitException
import retrofit2.Response

/** True only for true; null is false. */
fun Boolean?.isTrue(): Boolean = this == true

/**
 * Gives the same result as RetrofitException.httpError, for a Response handled without the Rx
 * adapter.
 */
fun <T> Response<T>.toRetrofitException(): RetrofitException = RetrofitException.httpError(this)
