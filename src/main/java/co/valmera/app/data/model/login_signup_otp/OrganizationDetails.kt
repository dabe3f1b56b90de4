/*
 * Holds read-only organization settings. The two lists and youtubeKey default to null, and the Int
 * feature flags default to 0. UserLoginDetails starts from an instance built with all of these
 * defaults.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.jwplayer.HelpVideoData

class OrganizationDetails(
    val toolbarItems: ArrayList<ToolbarItem>? = null,
    val isContentStoreFeature: Int = 0,
    val isStoreEnabled: Int = 0,
    val isGroupStudyEnabled: Int = 0,
    val isWatermarkActive: Int = 0,
    val helpVideos: ArrayList<HelpVideoData>? = null,
    val youtubeKey: String? = null
)
