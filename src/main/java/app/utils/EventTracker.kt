package app.utils

import android.content.Context
import timber.log.Timber

/**
 * Records a named user action in the app's log.
 */
object EventTracker {

    fun logEvent(context: Context?, event: String) {
        // The name is passed as an argument, so a % inside it is printed rather than read as a
        // format.
        Timber.i("Event: %s", event)
    }
}
