package co.valmera.app.ui.common.login.otp

import co.valmera.app.data.model.login_signup_otp.CountryModel
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails

/**
 * What a verified OTP leads to.
 */
sealed class VerificationEvent {

    /** A signed-up user is logged in with this access token. */
    class AccessTokenEvent(val token: String?) : VerificationEvent()

    /** The user exists but has not finished signing up. */
    class UserVerifiedEvent(
        val countryCode: String,
        val details: UserLoginDetails,
        val otp: String,
        val countries: Array<CountryModel>,
        val sessionId: Long
    ) : VerificationEvent()

    /** A new user, who picks a country next. */
    class CountryListEvent(
        val countryCode: String,
        val otp: String,
        val countries: Array<CountryModel>,
        val sessionId: Long
    ) : VerificationEvent()
}
