/*
 * Sends student and tutor events alike to EventTracker.logEvent and adds nothing to either.
 */
package app.utils

import android.content.Context

object EventLogger {

    fun logStudentEvent(context: Context, event: String) = EventTracker.logEvent(context, event)

    fun logTutorEvent(context: Context, event: String) = EventTracker.logEvent(context, event)
}
