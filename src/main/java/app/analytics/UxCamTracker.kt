/*
 * Reads the current user's id, signup count, type and premium status from a private
 * SharedPreferences file, and the org code and id from string resources. It sends them to UXCam as
 * the user identity and user properties.
 */
package app.analytics

import android.content.Context
import co.hodor.drzer.R
import com.uxcam.UXCam
import javax.inject.Inject

class UxCamTracker @Inject constructor() {

    fun syncUserProfile(ctx: Context) {
        val preferences = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        // Every stored integer falls back to -1, so with no saved user id the identity becomes the
        // string "-1".
        UXCam.setUserIdentity(preferences.getInt("PREF_KEY_CURRENT_USER_ID", -1).toString())
        UXCam.setUserProperty("User_ID", preferences.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        UXCam.setUserProperty("ORG_CODE", ctx.resources.getString(R.string.valmera_org_code))
        UXCam.setUserProperty("SIGNED_UP_COUNT", preferences.getInt("PREF_KEY_SIGNED_UP_COUNT", -1))
        UXCam.setUserProperty("USER_TYPE", preferences.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        UXCam.setUserProperty("PREMIUM_STATUS", preferences.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1))
        UXCam.setUserProperty("ORG_ID", ctx.resources.getString(R.string.valmera_org_id))
    }

    fun reset() {}

    fun trackEvent(eventName: String, map: HashMap<String, Any>) {}
}
