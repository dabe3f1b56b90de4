/*
 * Declares the session, user-role, permission, navigation and error-handling operations that view
 * models expose, so one implementation can be shared by delegation. The companion adds two
 * stateless helpers: one turns a toggle flag into a restriction check and the other turns a
 * boolean into a View visibility constant.
 */
package app.common

import android.os.Bundle
import android.view.View
import app.constants.ToggleFlag
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import s.a.c
import java.util.ArrayList

/**
 * Operations shared by the app's view models.
 */
interface BaseContract {
    val isLoggedIn: Boolean
    fun fetchBlockedPackages()
    fun clearSession(clearData: Boolean, notifyServer: Boolean)
    val user: UserBaseModel?
    val userTypeId: Int
    val loginType: Int
    val orgId: Int
    fun isFacultyAccount(): Boolean
    fun isGuest(): Boolean
    fun hasChildren(): Boolean
    val organization: OrganizationDetails?
    fun fetchFeeSettings(tutorId: Int)
    fun openScreen(bundle: Bundle?, nextScreen: String?)
    /**
     * Only the error is required; the screen bundle and tag default to null, so callers may pass
     * just the failure.
     */
    fun handleError(error: RetrofitException?, fragmentScreen: Bundle? = null, tag: String? = null)
    fun  createLead(instalmentId: Int?)
    fun isSavedValueValid(): Boolean
    fun isStudent(): Boolean
    val isTutor: Boolean
    fun setLoading(isLoading: Boolean)
    fun logEvent(eventName: String, paramName: String)
    fun getSelectedTab(): Int
    fun getFeeTax(): Float
    fun getOrgInfo(): OrganizationDetails?
    fun isSessionValid(): Boolean
    fun registerFcmToken(orgCode: String?)
    /**
     * Takes any number of permission names as varargs and returns a single array for the whole
     * request.
     */
    fun requestPermissions(vararg permissionConstants: String): Array<c>
    fun getHelpVideos(): ArrayList<HelpVideoData>
    fun getCaretakerTutorId(): Int
    val isParent: Boolean
    fun hasAccess(type: String): Boolean
    val isPremium: Boolean
    fun hasPermission(type: String): Boolean
    fun getDeeplink(): DeeplinkModel?
    fun hasFeature(type: String): Boolean
    fun getRetryCount(): Int
    fun logout(showMessage: Boolean)
    val userMobile: String?
    fun refreshConfig()
    fun getUserEmail(): String?
    fun saveUserDetails(userLoginDetails: UserLoginDetails?)
    fun saveTutorDetails(tutorDetails: TutorLoginDetails?)
    fun saveStudentDetails(studentLoginDetails: StudentLoginDetails?)
    fun saveParentDetails(parentDetails: ParentLoginDetails?)

    companion object {
        // True only when the flag equals ToggleFlag.YES's value; a null flag or any other number
        // counts as not restricted.
        fun isRestricted(flag: Int?): Boolean = flag == ToggleFlag.YES.getValue()

        // False maps to GONE rather than INVISIBLE, so the hidden view also gives up its layout
        // space.
        fun toVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
    }
}
