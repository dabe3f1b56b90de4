package app.utils

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI
import javax.inject.Inject

/**
 * Hands out the app's CleverTap instance; null when CleverTap is not available.
 */
class CleverTapSingleton @Inject constructor() {

    /**
     * Nothing is cached here; each call asks CleverTap for its default instance.
     */
    fun getInstance(context: Context): CleverTapAPI? = CleverTapAPI.getDefaultInstance(context)
}
