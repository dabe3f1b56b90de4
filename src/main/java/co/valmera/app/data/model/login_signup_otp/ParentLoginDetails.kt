/*
 * Adds to UserLoginDetails a parent id, which defaults to -1, and a list of children, which
 * defaults to empty.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.StudentBaseModel

class ParentLoginDetails : UserLoginDetails() {
    val parentId: Int = -1
    val children: List<StudentBaseModel> = ArrayList()
}
