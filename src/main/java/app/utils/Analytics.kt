/*
 * Both methods pass the context and event name unchanged to EventTracker.logEvent.
 */
package app.utils

import android.content.Context

object Analytics {

    fun logEvent(context: Context?, event: String) = EventTracker.logEvent(context, event)

    fun logTutorEvent(context: Context?, event: String) = EventTracker.logEvent(context, event)
}
