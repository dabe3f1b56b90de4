/*
 * Wraps one AuthToken, which holds a nullable token and a nullable expiry-time string.
 */
package co.valmera.app.data.model.base

class AuthTokenModel(val authToken: AuthToken) {

    class AuthToken(val token: String?, val tokenExpiryTime: String?)
}
