package app.utils

import timber.log.Timber

/**
 * Leaves a breadcrumb in the app's log.
 */
object CrashLogger {

    fun log(message: String) {
        Timber.i(message)
    }
}
