/*
 * Holds the shared session and messaging logic behind the screens. It reads and writes the
 * signed-in user's stored state through DataManager, runs each network call with RxJava on the io
 * scheduler and takes the result on the ui scheduler. It reports every outcome to the screen as an
 * Action through one LiveData. Failed calls go through handleError: on a refreshable 401 it
 * refreshes the access token and replays the call by its tag through retryRequest, and otherwise
 * it publishes an error. Sign-in saves user, token and role details; registerFcmToken then joins
 * push topics, while performLogout and clearSession undo that state.
 */
package app.common

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import app.ui.helpers.ValueChecker
import app.utils.CleverTapSingleton
import app.utils.CommonUtils
import app.utils.CrashLogger
import app.constants.LoggedInMode
import app.constants.UserType
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.hodor.drzer.R
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import i.s.a.p_2
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.push.IntercomPushClient
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import javax.inject.Inject

/**
 * Every dependency arrives through injection. All Rx subscriptions made here are added to the one
 * injected CompositeDisposable, so onCleared can cancel any request still in flight.
 */
class BaseViewModel @Inject constructor(

    val dataManager         : DataManager,
    val schedulerProvider   : SchedulerProvider,
    val application         : Application,
    val firebaseMessaging   : FirebaseMessaging,
    val compositeDisposable : CompositeDisposable,
    val cleverTapSingleton  : CleverTapSingleton

)   : ViewModel(),BaseContract
{

    // Tags identify a failed request so that retryRequest can replay it after a token refresh. A
    // call whose failure should be retried must pass one of these two tags to handleError, and
    // retryRequest must have a branch that matches it.
    private val feeSettingsTag  =   "API_FEE_SETTINGS"
    private val orgDetailsTag   =   "API_ORG_DETAILS"

    companion object Actions
    {

        // Each subclass is one event for the screen, published through publishAction. The screen
        // observes getActions and switches on the concrete type. ShowLoading(true) and
        // ShowLoading(false) are published in pairs around each request made here.
        sealed class Action(i: Int)
        {

            class PendingResult protected constructor() : Action(0)
            {
                var name    : String?   = null
                var extras  : Bundle?   = null
            }

            class ShowToast protected constructor() : Action(0)
            {
                var message :   String? =   null
            }

            class ShowMessage(val message : String?) : Action(1)

            class ShowError(val message: String?) : Action(-1)

            class NavigateToLogin                       : Action(2)
            class ClearSession                          : Action(3)
            class ClearCache                            : Action(4)
            class ShowLoading(val  loading: Boolean)    : Action(5)
            class ShowFeeSettings(val   feeSettingsModel : FeeSettingsModel)    : Action(7)
            class ShowTaxError                          : Action(8)
            class ShowLead(val response : CreateLeadResponse?)   : Action(9)
            class ShowOrgDetails                        : Action(10)
            class ShowBlockedPackages(val   blockedPackages : ArrayList<String>)    : Action(11)
        }

    }

    // Single channel for all events. As a LiveData it holds only the latest Action, and getActions
    // exposes it read-only.
    private val actionsLiveData =   MutableLiveData<Action>()


    override fun openScreen(screenBundle: Bundle?, screenName: String?) {

    }

    override fun setLoading(isLoading: Boolean) {
        dataManager.setLoading(isLoading)
    }

    // These role and account getters read DataManager on every access and keep no cached copy, so
    // they reflect the latest stored session.
    override val isTutor            : Boolean
                                        get() = dataManager.getUserType()== UserType.TUTOR.getValue()

    override val userTypeId         : Int
                                        get() = dataManager.getUserTypeId()

    override val orgId              : Int
                                        get() = dataManager.getOrgId()

    override val loginType          : Int
                                        get() = dataManager.getLoginType()

    override val userMobile         : String?
                                        get() = dataManager.getUserMobile()

    // Builds a new model from the stored fields on each access, so it is never null even when
    // nobody is signed in. Changing the returned object does not change the stored values.
    override val user: UserBaseModel?
        get() = UserBaseModel().apply {
            id      = dataManager.getUserId()
            name    = dataManager.getUserName()
            email   = dataManager.getUserEmail()
            mobile  = dataManager.getUserMobile()
            type    = dataManager.getUserType()
        }

    // Parses the stored organization JSON on every access. A null or empty stored string gives
    // null rather than a parse attempt.
    override val organization           : OrganizationDetails?
                                            get()   =   dataManager.getOrganizationJson()?.let { org -> if (org!="") Gson().fromJson<OrganizationDetails>(org, OrganizationDetailsTypeToken().type)  else null }

    override val isPremium          : Boolean
                                        get() = dataManager.getUserType()== UserType.STUDENT.getValue()

    override fun isStudent()        : Boolean = dataManager.getUserType() == UserType.STUDENT.getValue()

    override val isParent           : Boolean
                                        get() = dataManager.getUserType()== UserType.PARENT.getValue()

    override val isLoggedIn         : Boolean
                                        get() = dataManager.isLoggedIn()


    // The request uses the current access token, and any failure goes to IgnoreErrorConsumer, so
    // it is not routed through handleError or token refresh.
    override fun fetchBlockedPackages() {
        compositeDisposable.add(
            dataManager
                .getBlockedPackages(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Only a non-empty list is published; a failed request publishes nothing.
                    val blockedPackages = it.data.blockedPackages
                    if (blockedPackages.isNotEmpty()) publishAction(Action.ShowBlockedPackages(blockedPackages)) }, IgnoreErrorConsumer))
    }

    override fun isSavedValueValid(): Boolean
    {
        return ValueChecker.isValid(dataManager.getSavedValue())
    }

    override fun hasPermission(permission: String): Boolean
    {
        return dataManager.hasPermission(permission)
    }

    // Returns false for any non-parent without reading the children JSON. For a parent, the call
    // can also change stored state, because it may set the selected child.
    override fun hasChildren(): Boolean
    {
        return if(!isParent) false
        else
        {
            // Gson returns null here when the stored JSON is null or empty, and the size check
            // treats that case as no children.
            val children = Gson().fromJson<ArrayList<StudentBaseModel>>(dataManager.getChildrenJson(),ChildrenTypeToken().type)
            if ((children?.size ?: 0) > 0)
            {
                // select the first child when none is selected yet
                if(dataManager.getSelectedChildId() == -1) dataManager.setSelectedChildId(children[0].studentId)
                true
            }
            else false
        }
    }

    override fun requestPermissions(vararg permissions: String): Array<s.a.c> = CommonUtils.getPermissionEnums(*permissions)

    override fun getUserEmail(): String? = dataManager.getUserEmail()

    override fun getOrgInfo(): OrganizationDetails? = organization

    override fun hasAccess(pack: String): Boolean {
        return dataManager.hasAccess(pack)
    }

    override fun hasFeature(featureName: String): Boolean
    {
        return dataManager.hasFeature(featureName)
    }

    // Picks the message by error kind. A null exception gives api_default_error. An HTTP 401 that
    // canRefreshToken allows starts a refresh and replay. Any other HTTP error shows the server's
    // message, or some_error when there is none. NETWORK gives connection_error, and every other
    // kind gives some_error.
    override fun handleError(exp: RetrofitException?,dataBundle: Bundle?, tag: String?)
    {
        if (exp == null)   publishAction(Action.ShowError(getStringResource(R.string.api_default_error)))
        else
        {
            when (exp.getKind())
            {
                RetrofitException.Kind.HTTP ->
                {
                    // For example, an expired token on fetchFeeSettings(42) arrives here with code
                    // 401. refreshAuthAndResume then gets a new token and calls
                    // fetchFeeSettings(42) again from the bundle.
                    if (exp.getCode() == 401 && exp.canRefreshToken())    refreshAuthAndResume(dataBundle,tag)
                    else exp.getErrorMessage()?.let { publishAction(Action.ShowError(it)) }
                        ?:  publishAction(Action.ShowError(getStringResource(R.string.some_error)))

                }

                RetrofitException.Kind.NETWORK -> publishAction(Action.ShowError(getStringResource(R.string.connection_error)))

                else -> publishAction(Action.ShowError(getStringResource(R.string.some_error)))

            }
        }
    }

    // Only the first toolbar item is checked. A missing organization, an empty toolbar list or a
    // null deeplink on that first item all give null.
    override fun getDeeplink(): DeeplinkModel?
    {
        organization?.let {
           if (!it.toolbarItems.isNullOrEmpty()){
               val link = it.toolbarItems[0].deeplink
               if (link != null) return link
           }
        }
        return null
    }

    override fun isGuest(): Boolean {
        return dataManager.getUserType() ==  UserType.GUEST.getValue()
    }

    // Calls onUserLogin with fixed profile values and sends "-1" as the push registration id. It
    // reads the stored user type to choose the extra id keys, so it must run before logout clears
    // that type. Any exception is logged and swallowed, so logout always continues past this step.
    fun clearCleverTapSession()
    {
        try
        {
            if (cleverTapSingleton.getInstance(application) != null)
            {
                val map: MutableMap<String, Any> = HashMap()
                map["Name"]      = "Unidentified User"
                map["Email"]     = "null@null.com"
                map["Identity"]  = "-1"
                map["Phone"]     = "-1"
                map["Photo"]     = "-1"
                map["Org Code"]  = "-1"
                map["Org Id"]    = "-1"
                map["User Id"]   = "-1"
                map["User Type"] = "-1"
                // Only one type-specific set of keys is added. The tutor branch wins when it
                // applies, and a user matching none of the three checks gets only the common keys.
                if( isTutor     )   { map["Tutor Id"] = "-1" ; map["isTutorPremium"] = "-1" }
                else if ( isPremium )   map["Student Id"] = "-1"
                else if ( isParent  )   map["Parent Id"] = "-1"
                cleverTapSingleton.getInstance(application)!!.onUserLogin(map)
                cleverTapSingleton.getInstance(application)!!.pushFcmRegistrationId("-1",true)
            }
        }catch (exp : Exception){ CrashLogger.log("ERROR : Clevertap Session Clear");CommonUtils.logException(exp) }
    }

    // Does nothing when the token is null or empty. Otherwise it leaves the unregistered topics,
    // joins the organization and role topics, hands the token to the chat, analytics and Intercom
    // clients, and then registers it with the backend.
    private fun registerFcmTopics(orgCode: String?,fcmToken: String?)
    {
        if (!TextUtils.isEmpty(fcmToken))
         {
            firebaseMessaging.unsubscribeFromTopic("${orgCode}_unregistered_user")
            firebaseMessaging.unsubscribeFromTopic("unregistered_user")
            firebaseMessaging.subscribeToTopic(orgCode)
            firebaseMessaging.subscribeToTopic("valmera_all")
            // For example, with orgCode "abc", a tutor whose account type is "premium" joins abc,
            // valmera_all, wl_all, tutors, abc_tutors, pro_tutors, abc_pro_tutors, wl_tutors and
            // wl_pro_tutors. With orgCode "clp", every wl_ topic is skipped.
            if (orgCode != "clp") firebaseMessaging.subscribeToTopic("wl_all")

            when (dataManager.getUserType())
             {

                UserType.TUTOR.getValue() ->
                {
                    firebaseMessaging.subscribeToTopic("tutors")
                    firebaseMessaging.subscribeToTopic("${orgCode}_tutors")
                    // The pro or non-pro split follows isSessionValid, so it is fixed at the time
                    // of registration. It does not change when the account type changes later,
                    // until the token is registered again.
                    if ( isSessionValid() )
                    {
                        firebaseMessaging.subscribeToTopic("pro_tutors")
                        firebaseMessaging.subscribeToTopic("${orgCode}_pro_tutors")
                    }
                    else
                    {
                        firebaseMessaging.subscribeToTopic("non_pro_tutors")
                        firebaseMessaging.subscribeToTopic("${orgCode}_non_pro_tutors")
                    }
                    if (orgCode != "clp")
                     {
                        firebaseMessaging.subscribeToTopic("wl_tutors")
                        if ( isSessionValid() ) firebaseMessaging.subscribeToTopic("wl_pro_tutors")
                        else firebaseMessaging.subscribeToTopic("wl_non_pro_tutors")
                    }
                }

                UserType.STUDENT.getValue() ->
                {
                    firebaseMessaging.subscribeToTopic("students")
                    firebaseMessaging.subscribeToTopic("${orgCode}_students")
                    if (orgCode != "clp") firebaseMessaging.subscribeToTopic("wl_students")
                }

                UserType.PARENT.getValue() ->
                {
                    firebaseMessaging.subscribeToTopic("parents")
                    firebaseMessaging.subscribeToTopic("${orgCode}_parents")
                    if (orgCode != "clp") firebaseMessaging.subscribeToTopic("wl_parents")
                }
            }

            val freshChat = Freshchat.getInstance(application)
            // The !! cannot fail here, because the isEmpty check above already excluded null.
            freshChat.setPushRegistrationToken(fcmToken!!)

            if (cleverTapSingleton.getInstance(application) != null)
            {
                cleverTapSingleton.getInstance(application)!!.pushFcmRegistrationId(fcmToken,true)
            }

            IntercomPushClient().sendTokenToIntercom(application, fcmToken)
            // Only a successful backend call stores the token and sets the sent flag. On failure
            // the error is ignored and the flag stays false, so the next registerFcmToken call
            // starts the whole registration again.
            compositeDisposable.add(dataManager
                .registerDeviceToken(dataManager.getAccessToken(),buildDeviceTokenRequest(fcmToken,true))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({

                    dataManager.setFcmToken(fcmToken)
                    dataManager.setFcmTokenSent(true)

                },IgnoreErrorConsumer))}
    }

    // Registration runs only when orgCode is non-null, the token has not been sent and the stored
    // login mode is logged-in. Calling it again after a successful send does nothing.
    override fun registerFcmToken(orgCode: String?) {

        orgCode?.let {

            // On the very first call the token and sent flag are reset to a known empty state
            // before they are read below.
            if ( !dataManager.isFcmTokenInitialised())
            {
                dataManager.setFcmToken(null)
                dataManager.setFcmTokenSent(false)
                dataManager.setFcmTokenInitialised(true)
            }
            if   (        !dataManager.isFcmTokenSent() &&
                    (dataManager.getLoginMode()==LoggedInMode.MODE_LOGGED_IN.getType()))
            {
                // Clears any earlier token before asking Firebase for the current one, so a stale
                // token is not kept if the new registration fails.
                dataManager.setFcmToken(null)
                dataManager.setFcmTokenSent(false)
                FirebaseInstanceId
                    .getInstance()
                    .instanceId
                    .addOnCompleteListener { task ->

                        if (!task.isSuccessful) return@addOnCompleteListener

                        // A failed or empty instance-id task is dropped without a retry; the next
                        // registerFcmToken call tries again because the sent flag is still false.
                        if(task.result != null) registerFcmTopics(orgCode ,task.result!!.token)}
            }
        }
    }

    override fun logEvent(name: String, details: String) {
        dataManager.logEvent(name, details)
    }

    // Passing -1 as tutorId sends null to the API instead of an id. On success the tax and tutor
    // id are stored, so that getFeeTax and getCaretakerTutorId can use them later.
    override fun fetchFeeSettings(tutorId: Int) {
        publishAction(Action.ShowLoading(true))
        compositeDisposable.add(dataManager
            .getFeeSettings(dataManager.getAccessToken(),
                if (tutorId==-1) null
                else tutorId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                dataManager.setFeeTax(it.feeSettings.tax)
                dataManager.setCaretakerTutorId(tutorId)
                publishAction(Action.ShowLoading(false))
                publishAction(Action.ShowFeeSettings(it))
            },{
                publishAction(Action.ShowLoading(false))
                publishAction(Action.ShowMessage("Error fetching tax settings !!\nTry again.")); publishAction(Action.ShowTaxError())
                // The tutor id is put in the bundle so that retryRequest can replay this exact
                // request after a token refresh.
                val bundle = Bundle().apply {
                    putInt("CARETAKER_TUTOR_ID",tutorId)
                }
                handleError(it as RetrofitException,bundle, feeSettingsTag)
            }))
    }

    override fun getSelectedTab(): Int {
        return dataManager.getSelectedTab()
    }

    // A stored tax of -1f means it is not loaded yet. In that case the method starts
    // fetchFeeSettings with the stored caretaker tutor id and returns -1f at once. The real value
    // reaches the screen later through ShowFeeSettings.
    override fun getFeeTax(): Float {
        return if (dataManager.getFeeTax()!= -1f) dataManager.getFeeTax() else { fetchFeeSettings(dataManager.getCaretakerTutorId()); -1f  }
    }

    // Exact, case-sensitive match on "faculty". A null account type gives false.
    override fun isFacultyAccount(): Boolean {
        return dataManager.getAccountType()?.let { it.contentEquals("faculty") }?:false
    }

    // On success the organization fields are written through saveOrganizationDetails before
    // ShowOrgDetails is published, so a screen reacting to that action reads the new values.
    // Failures carry orgDetailsTag so that a refreshed token replays this call.
    override fun refreshConfig() {
        publishAction(Action.ShowLoading(true))
        compositeDisposable.add(dataManager
            .getOrgDetails(dataManager.getAccessToken())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({

                publishAction(Action.ShowLoading(false))

                saveOrganizationDetails(it.orgDetailsData!!.organizationDetails)

                publishAction(Action.ShowOrgDetails())

            },{
                publishAction(Action.ShowLoading(false))
                handleError(it as RetrofitException,null, orgDetailsTag)
            }))
    }

    // A null instalmentId sends an empty JSON object. Errors are shown with the server message
    // without going through handleError, and a failure that is not a RetrofitException gives
    // ShowMessage(null).
    override fun createLead(instalmentId: Int?)
    {
        publishAction(Action.ShowLoading(true))
        compositeDisposable.add(dataManager
            .createLead(dataManager.getAccessToken(),JsonObject()
                .apply {
                    instalmentId?.let { addProperty("instalmentId", it) }
                })
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                publishAction(Action.ShowLoading(false))
                publishAction(Action.ShowLead(it))
            },{
                publishAction(Action.ShowLoading(false))
                publishAction(Action.ShowMessage((it as? RetrofitException)?.getErrorMessage()))
            }))
    }

    override fun logout(showMessage: Boolean) {
        performLogout(showMessage , true)
    }

    // True only when the stored account type is exactly "premium". A null type or any other value
    // gives false.
    override fun isSessionValid(): Boolean {
        dataManager.getAccountType()?.let {
            if (it.contentEquals("premium")) return true
        }
        return false
    }

    override fun getRetryCount(): Int {
        return dataManager.getRetryCount()
    }

    // Disposing the shared container cancels every pending request made here. After this point,
    // anything added to the container is disposed at once instead of running.
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData> {
        return dataManager.getHelpVideos()
    }

    override fun getCaretakerTutorId(): Int {
        return dataManager.getCaretakerTutorId()
    }

    // Only the two known tags are replayed. Any other tag, or a null one, leaves the refreshed
    // token stored without repeating the request. The fee settings branch expects the bundle built
    // in fetchFeeSettings.
    fun retryRequest(dataBundle: Bundle?, tag: String?)
    {
        if      (tag == feeSettingsTag) fetchFeeSettings(dataBundle!!.getInt("CARETAKER_TUTOR_ID"))
        else if (tag == orgDetailsTag)  refreshConfig()
    }

    // Steps run in a fixed order. The external services are reset while the user type and org code
    // are still readable. Only then are the login mode, preferences, session and cache cleared,
    // each followed by its Action, before the optional navigation. The instance id is deleted
    // last, on a separate thread.
    fun performLogout(showMessage: Boolean,forceNavigateToLogin: Boolean)
    {
        if (showMessage) publishAction(Action.ShowMessage("You have been logged out.\nLogin again please"))
        Freshchat.resetUser(application)
        Intercom.client().logout()
        clearCleverTapSession()
        unsubscribeFromTopics(getOrgCode())
        dataManager.setLoginMode(LoggedInMode.MODE_LOGGED_OUT)
        dataManager.resetUserPreferences()
        dataManager.clearSessionData()
        publishAction(Action.ClearSession())
        dataManager.clearCachedData()
        publishAction(Action.ClearCache())
        p_2.b()
        if (forceNavigateToLogin)    publishAction(Action.NavigateToLogin())
        // deleteInstanceId is a blocking Firebase call, so it runs on its own thread. Any
        // IOException it throws is only printed.
        InstanceIdResetThread().start()

    }

    // Signs the user out on this device only. notifyServer also tells the chat, analytics and push
    // services; clearData also wipes the stored preferences, session and cache.
    override fun clearSession(clearData: Boolean, notifyServer: Boolean)
    {
        if (notifyServer)
        {
            Freshchat.resetUser(application)
            Intercom.client().logout()
            clearCleverTapSession()
            unsubscribeFromTopics(getOrgCode())
        }
        dataManager.setLoginMode(LoggedInMode.MODE_LOGGED_OUT)
        if (clearData)
        {
            dataManager.resetUserPreferences()
            dataManager.clearSessionData()
            publishAction(Action.ClearSession())
            dataManager.clearCachedData()
            publishAction(Action.ClearCache())
            p_2.b()
        }
        if (notifyServer) InstanceIdResetThread().start()
    }

    // The stored mobile always gets a leading "+" added to the server value. Notification settings
    // and the organization fields are written only when userSettings is present. A null argument
    // leaves everything unchanged, including the login mode.
    override fun saveUserDetails(userLoginDetails: UserLoginDetails?) {
        userLoginDetails?.let {
            dataManager.setLoginMode(LoggedInMode.MODE_LOGGED_IN)
            dataManager.setUserId(it.user.id)
            dataManager.setUserName(it.user.name)
            dataManager.setUserEmail(it.user.email)
            dataManager.setUserMobile("+${it.user.mobile}")
            dataManager.setUserImageUrl(it.user.imageUrl)
            dataManager.setUserDob(it.user.dob)
            dataManager.setUserBio(it.user.bio)
            dataManager.setUserType(it.user.type)
            if (it.userSettings != null) {
                dataManager.setSmsEnabled(it.userSettings.sms)
                dataManager.setEmailsEnabled(it.userSettings.emails)
                dataManager.setNotificationsEnabled(it.userSettings.notifications)
                dataManager.setContentStoreFeature(it.organizationDetails.isContentStoreFeature)
                dataManager.setStoreEnabled(it.organizationDetails.isStoreEnabled)
                dataManager.setGroupStudyEnabled(it.organizationDetails.isGroupStudyEnabled)
                dataManager.setOrganizationJson(Gson().toJson(it.organizationDetails))
                dataManager.setYoutubeKey(it.organizationDetails.youtubeKey)
                dataManager.setWatermarkActive(it.organizationDetails.isWatermarkActive)
            }
        }
    }

    // Stores the access token, refresh token and expiry together. buildAuthRequest later reads the
    // refresh token from here.
    fun saveUserToken(userLoginDetails: UserLoginDetails?) {
        userLoginDetails?.let {
            dataManager.setAccessToken(it.token)
            dataManager.setRefreshToken(it.refreshToken)
            dataManager.setTokenExpiryTime(it.tokenExpiryTime)
        }
    }

    // The upgrade model is stored as JSON. Help videos and the YouTube key are updated only when
    // the tutor payload includes organization details.
    override fun saveTutorDetails(tutorDetails: TutorLoginDetails?) {
        tutorDetails?.let {
            dataManager.setTutorId(it.tutorId)
            dataManager.setPremiumExpiry(it.premiumExpiry)
            dataManager.setPremiumStatus(it.premiumStatus)
            dataManager.setPremiumType(it.premiumType)
            val upgradePro = Gson().toJson(it.upgradeToProModel)

            dataManager.setUpgradeToProJson(upgradePro)

            it.organizationDetails?.let {
                dataManager.setHelpVideos(it.helpVideos)
                dataManager.setYoutubeKey(it.youtubeKey)
            }
        }
    }

    // This leaves the same topic families that registerFcmTopics joins, apart from the
    // unregistered-user topics.
    fun unsubscribeFromTopics(orgCode: String?) {
        // Leaves both the general and the org-specific topics regardless of the stored user type,
        // so it works even after the type has been cleared.
        firebaseMessaging.unsubscribeFromTopic(orgCode)
        firebaseMessaging.unsubscribeFromTopic("valmera_all")

        if (orgCode != "clp") {
            firebaseMessaging.unsubscribeFromTopic("wl_all")
            firebaseMessaging.unsubscribeFromTopic("wl_tutors")
            firebaseMessaging.unsubscribeFromTopic("wl_students")
            firebaseMessaging.unsubscribeFromTopic("wl_parents")
            firebaseMessaging.unsubscribeFromTopic("wl_pro_tutors")
            firebaseMessaging.unsubscribeFromTopic("wl_non_pro_tutors")
        }

        firebaseMessaging.unsubscribeFromTopic("tutors")
        firebaseMessaging.unsubscribeFromTopic("students")
        firebaseMessaging.unsubscribeFromTopic("parents")
        firebaseMessaging.unsubscribeFromTopic("pro_tutors")
        firebaseMessaging.unsubscribeFromTopic("non_pro_tutors")

        firebaseMessaging.unsubscribeFromTopic("${orgCode}_tutors")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_students")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_parents")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_pro_tutors")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_non_pro_tutors")

    }

    // Reads the children JSON as currently stored, so a caller must save the list before calling
    // this.
    fun isChildOf(studentId: Int): Boolean {
        return (Gson()
            .fromJson<ArrayList<StudentBaseModel>>(dataManager.getChildrenJson(), StudentTypeToken().type))
            .any { it.studentId==studentId }
    }

    override fun saveStudentDetails(studentLoginDetails: StudentLoginDetails?) {
        studentLoginDetails?.let {
            dataManager.setStudentId(it.studentId)
            dataManager.setParentsJson(Gson().toJson(it.parents))
        }
    }

    // Writes the same organization fields that saveUserDetails stores at login, plus help videos.
    // A null argument leaves the stored values untouched.
    fun saveOrganizationDetails(organizationDetails: OrganizationDetails?)
    {

        organizationDetails?.let {
            dataManager.setContentStoreFeature(it.isContentStoreFeature)
            dataManager.setStoreEnabled(it.isStoreEnabled)
            dataManager.setGroupStudyEnabled(it.isGroupStudyEnabled)
            dataManager.setOrganizationJson(Gson().toJson(it))
            dataManager.setHelpVideos(it.helpVideos)
            dataManager.setYoutubeKey(it.youtubeKey)
            dataManager.setWatermarkActive(it.isWatermarkActive)
        }
                                 }

    // The children JSON is saved before the check below, because isChildOf reads the stored list.
    // For example, a selected id of 7 is kept if a child with studentId 7 is still in the list.
    // Otherwise the first child is selected, and an empty list stores -1.
    override fun saveParentDetails(parentDetails: ParentLoginDetails?)
    {
        parentDetails?.let {
            dataManager.setParentId(it.parentId)
            dataManager.setChildrenJson(Gson().toJson(it.children))
            if (it.children.isNotEmpty())
            {
                if (dataManager.getSelectedChildId() != -1 && isChildOf(dataManager.getSelectedChildId())) dataManager.setSelectedChildId(dataManager.getSelectedChildId())
                else dataManager.setSelectedChildId(it.children[0].studentId)
            }
            else dataManager.setSelectedChildId(-1)
        }
    }

    // Both values come from string resources. getValmeraOrgId throws NumberFormatException if its
    // resource is not a number.
    fun getOrgCode(): String
    {
        return application.getString(R.string.valmera_org_code)
    }

    fun getValmeraOrgId(): Int
    {
        return application.getString(R.string.valmera_org_id).toInt()
    }

    // Request body for refreshAuthToken. It pairs the stored refresh token with the org id taken
    // from resources.
    fun buildAuthRequest(): JsonObject
    {
        val refreshToken = dataManager.getRefreshToken()
        return JsonObject().apply {
            addProperty("refreshToken", refreshToken)
            addProperty("orgId"       , getValmeraOrgId())
        }
    }

    // refreshes the auth token and then repeats the request identified by tag
    fun refreshAuthAndResume(dataBundle : Bundle?, tag: String?)
    {
        publishAction(Action.ShowLoading(true))

        compositeDisposable.add(dataManager
            .refreshAuthToken(buildAuthRequest())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                dataManager.setAccessToken(it.authToken.token)
                dataManager.setTokenExpiryTime(it.authToken.tokenExpiryTime)
                retryRequest(dataBundle,tag)
                publishAction(Action.ShowLoading(false))
            },{

                publishAction(Action.ShowLoading(false))
                logout(true)

            }))
    }

    // Gson stores a null fcmToken as a JSON null under deviceToken. The deviceType field is
    // included only when sendDeviceType is true.
    fun buildDeviceTokenRequest(fcmToken: String?,sendDeviceType : Boolean): JsonObject
    {
        return JsonObject().apply {
            if (sendDeviceType)     addProperty("deviceType", "android")
            addProperty("deviceToken", fcmToken)
        }
    }

    // Returns an empty string instead of throwing when the resource lookup fails, so error
    // messages never crash the caller.
    fun getStringResource(id :Int): String
    {
        return try {
            application.getString(id)

        }catch (e : Exception){ "" }
    }

    // posts the action directly on the main thread, otherwise switches to it first
    fun publishAction(action: Action)
    {
        // LiveData.setValue may only be called on the main thread. Rx callbacks here already
        // arrive on the ui scheduler, and calls from other threads are moved to the main
        // dispatcher inside viewModelScope.
        if    (Looper.myLooper() == Looper.getMainLooper())    actionsLiveData.value = action
        else    viewModelScope.launch(Dispatchers.Main) { actionsLiveData.value = action }
    }

    class InstanceIdResetThread : Thread() { override fun run() { try { FirebaseInstanceId.getInstance().deleteInstanceId() } catch (e: IOException) { e.printStackTrace() } } }

    // Gson needs these TypeToken subclasses to keep the generic list and model types when parsing
    // the stored JSON.
    class StudentTypeToken    : TypeToken<ArrayList<StudentBaseModel>>()
    class ChildrenTypeToken     : TypeToken<ArrayList<StudentBaseModel>>()
    class OrganizationDetailsTypeToken : TypeToken<OrganizationDetails>()
    // Passed as the error handler where failures should be silent. Without one, RxJava would
    // report an unhandled error.
    object IgnoreErrorConsumer : Consumer<Throwable> { override fun accept(throwable: Throwable) {} }

    fun getActions(): LiveData<Action>  = actionsLiveData
}
