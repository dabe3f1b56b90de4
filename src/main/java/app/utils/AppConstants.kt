package app.utils

import android.content.Context

object AppConstants {

    fun logEvent(context: Context?, event: String) = EventTracker.logEvent(context, event)

    // The prefix a content's videoType starts with for each way of playing it.
    enum class VideoType(val type: String) {
        // Matched as a prefix of videoType, not as the whole value.
        YOUTUBE("youtube"),
        EXO_HOSTED("exo_hosted")
    }
}
