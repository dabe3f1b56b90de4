package app.utils

import s.a.c
import timber.log.Timber

object CommonUtils {

    // One enum constant per known permission string; a permission with no constant is left out.
    fun getPermissionEnums(vararg permissions: String): Array<c> =
        permissions.mapNotNull { permission -> c.values().firstOrNull { it.permission == permission } }.toTypedArray()

    /**
     * Logs at error level only; the exception is not rethrown.
     */
    fun logException(exception: Exception) {
        Timber.e(exception)
    }
}
