/*
 * Forwards a share-course event and its map unchanged to CourseEvents.logShareCourse.
 */
package app.utils

import android.content.Context

object CourseAnalytics {

    fun logShareCourse(context: Context, map: HashMap<String, Any>) = CourseEvents.logShareCourse(context, map)
}
