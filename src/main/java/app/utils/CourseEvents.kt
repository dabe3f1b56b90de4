/*
 * Each method passes the caller's map to AnalyticsHelper.trackEvent. All but logEvent also put a
 * fixed event name in front of the map. The object keeps no state between calls.
 */
package app.utils

import android.content.Context

/**
 * The course screen's named events.
 */
object CourseEvents {

    /**
     * This is the only method that sends the map with no event name.
     */
    fun logEvent(context: Context, map: HashMap<String, Any>) = AnalyticsHelper.trackEvent(context, map)

    fun logShareCourse(context: Context, map: HashMap<String, Any>) = AnalyticsHelper.trackEvent(context, "Share Course", map)

    fun logViewPermissions(context: Context, map: HashMap<String, Any>) = AnalyticsHelper.trackEvent(context, "View Permissions", map)

    fun logTncClick(context: Context, map: HashMap<String, Any>) = AnalyticsHelper.trackEvent(context, "T&C Click", map)

    fun logPricingBreakupClick(context: Context, map: HashMap<String, Any>) = AnalyticsHelper.trackEvent(context, "Pricing Breakup Click", map)

    fun logDownloadReceipt(context: Context, map: HashMap<String, Any>) = AnalyticsHelper.trackEvent(context, "Download Receipt", map)
}
