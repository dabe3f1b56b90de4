/*
 * Writes messages to Timber at info level and passes exceptions to ExceptionLogger. Student and
 * tutor actions both go to EventTracker.logEvent, with no mark of which role acted. It also puts
 * text on the system clipboard, and keeps nothing between calls.
 */
package app.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import co.hodor.drzer.R
import timber.log.Timber

/**
 * Leaves a breadcrumb in the app's log.
 */
object CrashLogger {

    fun log(message: String) {
        Timber.i(message)
    }

    fun logException(exception: Exception) = ExceptionLogger.log(exception)

    fun logStudentAction(context: Context, action: String) = EventTracker.logEvent(context, action)

    fun logTutorAction(context: Context, action: String) = EventTracker.logEvent(context, action)

    /**
     * The clip's label comes from a string resource, and text may be null, in which case it is
     * passed on as it is.
     */
    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.copied_link_label), text))
    }
}
