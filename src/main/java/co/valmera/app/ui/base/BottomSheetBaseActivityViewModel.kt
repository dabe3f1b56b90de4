/*
 * Exposes a ViewModel for bottom-sheet screens that checks an OTP against the server and reports
 * the outcome as LiveData of VerificationEvent resources. verifyUser builds the request, runs it
 * on the IO dispatcher and picks one of three success events from the parsed body. Each success
 * path first calls silentLogOutGuest, which unregisters the device and clears the current session
 * and token. Failures go through handleVerifyError, which decides between a country-list error
 * event, a handled RetrofitException and a wrapped generic error. LiveData values are always
 * written on the main dispatcher.
 */
package co.valmera.app.ui.base

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AppError
import app.common.BaseContract
import app.common.BaseViewModel
import app.common.Resource
import app.common.WrappedError
import app.data.DataManager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.login.otp.VerificationEvent
import co.valmera.app.ui.common.utils.isTrue
import co.valmera.app.ui.common.utils.toRetrofitException
import app.constants.LoggedInMode
import app.constants.UserType
import com.google.gson.JsonObject
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Delegates BaseContract to the injected BaseViewModel, so contract calls such as clearSession
 * resolve to base. The same instance is also called directly for token saving, device requests and
 * error handling.
 */
class BottomSheetBaseActivityViewModel @Inject internal constructor(
    val base: BaseViewModel,
    private val application: Application,
    private val dataManager: DataManager
) : ViewModel(), BaseContract by base {

    /**
     * Used when parseUser returns null; the copy with a period marks a null parseUserDetailsV2
     * result, so the two failures can be told apart by message.
     */
    private val loginErrorMessage = "Error while logging in, please try again"
    private val loginErrorMessageWithPeriod = "Error while logging in, please try again."
    /**
     * Used whenever silentLogOutGuest returns false on a success path, even though the OTP itself
     * was accepted.
     */
    private val connectionErrorMessage = "Error connecting, please try again"
    /**
     * Used only by the catch block in verifyUser; the real exception is logged there, and the
     * observer gets this text.
     */
    private val genericErrorMessage = "Some error occurred, please try again"

    fun getDeviceToken(): String? {
        return dataManager.deviceToken
    }

    /**
     * True only when the stored login type equals MODE_LOGGED_IN's type; a missing or different
     * type gives false.
     */
    val isInLoggedInMode: Boolean
        get() = dataManager.loginType == LoggedInMode.MODE_LOGGED_IN.type

    /**
     * Mode 0 sends a mobile number with a fixed countryExt; any other mode, including 1 or 2,
     * sends the value as email. For example, mode 0 with "9876543210" gives otp, sessionId, orgId,
     * countryExt and mobile, and no email key.
     */
    private fun buildOtpRequestParams(mobileOrEmail: String, otp: String, mode: Int, sessionId: Long, orgId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("otp", otp)
            addProperty("sessionId", sessionId)
            addProperty("orgId", orgId)
            if (mode == 0) {
                addProperty("countryExt", "91")
                addProperty("mobile", mobileOrEmail)
            } else {
                addProperty("email", mobileOrEmail)
            }
        }
    }

    /**
     * Must be called on the main thread, because the loading value is set synchronously before the
     * coroutine starts. The same LiveData instance is returned at once and later receives exactly
     * one success or error value.
     */
    fun verifyUser(
        enteredMobileNumberOrEmail: String,
        otp: String,
        mode: Int,
        sessionId: Long,
        orgId: Int
    ): LiveData<Resource<VerificationEvent>> {
        val loginUserResponseLiveData = MutableLiveData<Resource<VerificationEvent>>().apply {
            value = Resource.loading(null)
        }

        // execute() is a blocking network call, so the whole flow runs on IO and switches to Main
        // only to publish results.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                dataManager.verifyOtp(buildOtpRequestParams(
                    mobileOrEmail = enteredMobileNumberOrEmail,
                    otp = otp,
                    mode = mode,
                    sessionId = sessionId,
                    orgId = orgId
                )).execute().run {
                    // A failed HTTP status or a null body both go to the else branch, which
                    // converts the response into a RetrofitException-style error.
                    if (isSuccessful && body() != null) {
                        val userInfo = UserLoginDetails.parseUser(body()!!)
                        if (userInfo != null) {
                            // Parsed once for both the not-signed-up and the new-user events,
                            // which pass it as an array.
                            val countryResponse = UserLoginDetails.parseCountryList(body()!!)
                            // exists false or null both fall to else, which is treated as a new
                            // user and gets a CountryListEvent.
                            when {
                                userInfo.exists.isTrue() -> {
                                    //user exists, check if user has completed signup or not
                                    if (userInfo.signedUp.isTrue()) {
                                        val loginDetails = UserLoginDetails.parseUserDetailsV2(body()!!)
                                        if (loginDetails != null) {
                                            // Logging out first means the clearSession and
                                            // clearAccessToken calls inside silentLogOutGuest run
                                            // before the new login token and details are saved,
                                            // not after.
                                            if (silentLogOutGuest()) {
                                                base.saveUserToken(loginDetails)
                                                saveUserDetails(loginDetails)
                                                loginDetails.let {
                                                    // An unknown type saves no extra details but still
                                                    // reports success. A type that does not match the
                                                    // parsed subclass throws ClassCastException, which
                                                    // the outer catch turns into the generic error.
                                                    when (it.user.type) {
                                                        UserType.TUTOR.value -> {
                                                            saveTutorDetails(it as TutorLoginDetails)
                                                        }
                                                        UserType.STUDENT.value -> {
                                                            saveStudentDetails(it as StudentLoginDetails)
                                                        }
                                                        UserType.PARENT.value -> {
                                                            saveParentDetails(it as ParentLoginDetails)
                                                        }
                                                    }
                                                }
                                                // Reads the access token after saveUserToken, so the
                                                // event carries the token just stored.
                                                withContext(Dispatchers.Main) {
                                                    loginUserResponseLiveData.value =
                                                        Resource.success(
                                                            data = VerificationEvent.AccessTokenEvent(
                                                                token = dataManager.accessToken
                                                            )
                                                        )
                                                }
                                            } else {
                                                handleVerifyError(
                                                    exception = Exception(connectionErrorMessage),
                                                    loginUserResponseLiveData = loginUserResponseLiveData,
                                                    enteredMobileNumberOrEmail = enteredMobileNumberOrEmail,
                                                    otp = otp,
                                                    sessionId = sessionId
                                                )
                                            }
                                        } else {
                                            handleVerifyError(
                                                exception = Exception(loginErrorMessageWithPeriod),
                                                loginUserResponseLiveData = loginUserResponseLiveData,
                                                enteredMobileNumberOrEmail = enteredMobileNumberOrEmail,
                                                otp = otp,
                                                sessionId = sessionId
                                            )
                                        }
                                    } else {
                                        //user has not completed signup (false or no flag)
                                        if (silentLogOutGuest()) {
                                            withContext(Dispatchers.Main) {
                                                loginUserResponseLiveData.value =
                                                    Resource.success(
                                                        data = VerificationEvent.UserVerifiedEvent(
                                                            countryCode = enteredMobileNumberOrEmail,
                                                            details = userInfo,
                                                            otp = otp,
                                                            countries = countryResponse.toTypedArray(),
                                                            sessionId = sessionId
                                                        )
                                                    )
                                            }
                                        } else {
                                            handleVerifyError(
                                                exception = Exception(connectionErrorMessage),
                                                loginUserResponseLiveData = loginUserResponseLiveData,
                                                enteredMobileNumberOrEmail = enteredMobileNumberOrEmail,
                                                otp = otp,
                                                sessionId = sessionId
                                            )
                                        }
                                    }
                                }
                                else -> {
                                    if (silentLogOutGuest()) {
                                        withContext(Dispatchers.Main) {
                                            loginUserResponseLiveData.value =
                                                Resource.success(
                                                    data = VerificationEvent.CountryListEvent(
                                                        countryCode = enteredMobileNumberOrEmail,
                                                        otp = otp,
                                                        countries = countryResponse.toTypedArray(),
                                                        sessionId = sessionId
                                                    )
                                                )
                                        }
                                    } else {
                                        handleVerifyError(
                                            exception = Exception(connectionErrorMessage),
                                            loginUserResponseLiveData = loginUserResponseLiveData,
                                            enteredMobileNumberOrEmail = enteredMobileNumberOrEmail,
                                            otp = otp,
                                            sessionId = sessionId
                                        )
                                    }
                                }
                            }
                        } else {
                            handleVerifyError(
                                exception = Exception(loginErrorMessage),
                                loginUserResponseLiveData = loginUserResponseLiveData,
                                enteredMobileNumberOrEmail = enteredMobileNumberOrEmail,
                                otp = otp,
                                sessionId = sessionId
                            )
                        }
                    } else {
                        // The converted exception takes the RetrofitException branch of
                        // handleVerifyError when it is one, which is where a 404 gets special
                        // handling.
                        handleVerifyError(
                            exception = toRetrofitException(),
                            loginUserResponseLiveData = loginUserResponseLiveData,
                            enteredMobileNumberOrEmail = enteredMobileNumberOrEmail,
                            otp = otp,
                            sessionId = sessionId
                        )
                        Timber.e(toRetrofitException())
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
                // The wrapped exception is a plain Exception, so handleVerifyError skips
                // base.handleError and emits a WrappedError with null data.
                handleVerifyError(
                    exception = Exception(genericErrorMessage),
                    loginUserResponseLiveData = loginUserResponseLiveData,
                    enteredMobileNumberOrEmail = enteredMobileNumberOrEmail,
                    otp = otp,
                    sessionId = sessionId
                )
            }
        }
        return loginUserResponseLiveData
    }

    /**
     * Runs entirely on Main except for the logout call. Only RetrofitException failures are passed
     * to base.handleError; all others are wrapped without it.
     */
    private suspend fun handleVerifyError(
        exception: Exception,
        loginUserResponseLiveData: MutableLiveData<Resource<VerificationEvent>>,
        enteredMobileNumberOrEmail: String,
        otp: String,
        sessionId: Long
    ) {
        withContext(Dispatchers.Main) {
            if (exception is RetrofitException) {
                // On a 404 the guest session is still cleared, so the screen can move on to
                // country selection with no countries.
                if (exception.statusCode == 404) {//no country list available for this mobile number
                    val isLoggedOut = withContext(Dispatchers.IO) {
                        silentLogOutGuest()
                    }
                    if (isLoggedOut) {
                        // Emitted as an error resource that still carries data, so observers must
                        // read data even in the error state to continue the signup flow.
                        loginUserResponseLiveData.value =
                            Resource.error(
                                data = VerificationEvent.CountryListEvent(
                                    countryCode = enteredMobileNumberOrEmail,
                                    otp = otp,
                                    countries = emptyArray(),
                                    sessionId = sessionId
                                ),//empty array instead of null
                                appError = AppError(exception)
                            )
                    } else {
                        // Logout failed, so the 404 is handled like any other Retrofit error, with
                        // null data.
                        base.handleError(exception)
                        loginUserResponseLiveData.value = Resource.error(appError = AppError(exception), data = null)
                    }
                } else {
                    base.handleError(exception)
                    loginUserResponseLiveData.value = Resource.error(appError = AppError(exception), data = null)
                }
            } else {
                //any other exception is wrapped
                loginUserResponseLiveData.value = Resource.error(data = null, appError = WrappedError(exception))
            }
        }
    }

    /**
     * Returns true only if the unregister call returns a success status and no exception is
     * thrown. On success, the session tracker is reset when the application is a
     * ValmeraApplication, then the session is cleared locally without notifying the server, and
     * finally the token read at the start is cleared.
     */
    suspend fun silentLogOutGuest(): Boolean {
        return withContext(Dispatchers.IO) {
            var isSessionCleared = false
            try {
                // Read before unregistering so the same token both authorises the call and is the
                // one cleared afterwards.
                val authToken = dataManager.accessToken
                // The false argument is passed through to base.buildDeviceTokenRequest along with
                // the stored device id.
                val response = dataManager.unregisterDevice(authToken, base.buildDeviceTokenRequest(dataManager.deviceId, false)).execute()
                if (response.isSuccessful) {
                    (application as? ValmeraApplication)?.getSessionTracker()?.reset()
                    // clearData is false, so stored data is kept; notifyServer is false because
                    // the server was already told through unregisterDevice.
                    clearSession(clearData = false, notifyServer = false)
                    dataManager.clearAccessToken(authToken)
                    isSessionCleared = true
                } else {
                    // The error body is read in full for the log; if it is null, the resulting
                    // exception is caught below and the result stays false.
                    Timber.e(Exception("Device de-registration failed:\n" + response.raw().body!!.string()))
                }
            } catch (e: Exception) {
                // Network or parsing exceptions are only logged, and the caller sees false and
                // reports a connection error.
                Timber.e(e)
            }
            isSessionCleared
        }
    }
}
