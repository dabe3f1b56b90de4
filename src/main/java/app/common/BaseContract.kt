package app.common

import android.os.Bundle
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import s.a.c
import java.util.ArrayList

/**
 * Operations shared by the app's view models.
 */
interface BaseContract {
    /**
     * These members are delegated from BaseViewModel to CommonBaseViewModel, so adding one here
     * needs an implementation there.
     */
    fun isLoggedIn(): Boolean
    fun clearSession()
    fun getUser(): UserBaseModel
    fun getUserTypeId(): Int
    fun getLoginType(): Int
    fun getOrgId(): Int
    fun isDarkMode(): Boolean
    fun isFirstLaunch(): Boolean
    fun shouldShowTutorial(): Boolean
    fun getOrganization(): OrganizationDetails
    fun setTabPosition(position: Int)
    fun openScreen(bundle: Bundle?, nextScreen: String)
    /**
     * fragmentScreen and tag default to null, so callers can pass just the error.
     */
    fun handleError(error: RetrofitException, fragmentScreen: Bundle? = null, tag: String? = null)
    fun  setBadgeCount(count: Int?)
    fun isStudent(): Boolean
    fun isTutor(): Boolean
    fun setLoading(isLoading: Boolean)
    fun logEvent(eventName: String, paramName: String)
    fun getSelectedTab(): Int
    fun getFontScale(): Float
    fun getOrgInfo(): OrganizationDetails
    fun isSessionValid(): Boolean
    fun setToken(s: String)
    /**
     * Returns one c for each permission constant passed in.
     */
    fun requestPermissions(vararg permissionConstants: String): Array<c>
    fun getHelpVideos(): ArrayList<HelpVideoData>
    fun getPendingCount(): Int
    fun isOnline(): Boolean
    fun hasAccess(type: String): Boolean
    fun isPremium(): Boolean
    fun hasPermission(type: String): Boolean
    /**
     * Null when there is no deeplink.
     */
    fun getDeeplink(): DeeplinkModel?
    fun hasFeature(type: String): Boolean
    fun getRetryCount(): Int
    fun setAnalyticsEnabled(e: Boolean)
    fun getToken(): String
    fun refreshConfig()
    fun getDeviceId(): String
}
