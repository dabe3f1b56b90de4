/*
 * Holds mutable user fields, where id and type start at -1 and every string starts at null.
 */
package co.valmera.app.data.model.base

class UserBaseModel {
    var id: Int = -1
    var name: String? = null
    var email: String? = null
    var mobile: String? = null
    var imageUrl: String? = null
    var dob: String? = null
    var bio: String? = null
    var type: Int = -1
}
