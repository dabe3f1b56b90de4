/*
 * Holds three Int settings, sms, emails and notifications, each of which is -1 unless given.
 */
package co.valmera.app.data.model.login_signup_otp

class UserSettings(val sms: Int = -1, val emails: Int = -1, val notifications: Int = -1)
