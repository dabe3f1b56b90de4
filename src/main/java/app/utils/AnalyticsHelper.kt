package app.utils

import android.content.Context
import timber.log.Timber

/**
 * Records a user action with its properties in the app's log. Unnamed events take their name from
 * the "ACTION" property.
 */
object AnalyticsHelper {

    /**
     * Without an ACTION entry the event is named "Event"; the map is logged unchanged.
     */
    fun trackEvent(context: Context, map: HashMap<String, Any>) = trackEvent(context, map["ACTION"]?.toString() ?: "Event", map)

    fun trackEvent(context: Context, name: String, map: Map<String, Any>) {
        Timber.i("Event: %s %s", name, map)
    }
}
