/*
 * Passes exceptions to CommonUtils.logException, either directly or through the Exception.log()
 * extension.
 */
package app.utils

object ExceptionLogger {

    fun log(exception: Exception) = CommonUtils.logException(exception)
}

fun Exception.log() = ExceptionLogger.log(this)
