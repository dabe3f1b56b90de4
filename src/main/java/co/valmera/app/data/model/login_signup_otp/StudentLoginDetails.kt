/*
 * Adds to UserLoginDetails a student id, which defaults to -1, and a nullable parents list.
 */
package co.valmera.app.data.model.login_signup_otp

class StudentLoginDetails : UserLoginDetails() {
    val studentId: Int = -1
    val parents: List<Any>? = null
}
