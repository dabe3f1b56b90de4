/*
 * Adds tutor id and premium fields to UserLoginDetails; the Int fields default to -1 and all the
 * others to null.
 */
package co.valmera.app.data.model.login_signup_otp

class TutorLoginDetails : UserLoginDetails() {
    val tutorId: Int = -1
    val premiumExpiry: Long? = null
    val premiumStatus: Int = -1
    val premiumType: String? = null
    val upgradeToProModel: Any? = null
}
