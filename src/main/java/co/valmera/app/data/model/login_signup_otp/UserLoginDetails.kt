package co.valmera.app.data.model.login_signup_otp

import app.constants.UserType
import co.valmera.app.data.model.base.UserBaseModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The login details that the verify call returns under "data"; the role's own fields come in the
 * subclasses.
 */
open class UserLoginDetails {
    /**
     * Gson builds this through the no-argument constructor and sets the vals by reflection, so a
     * key missing from "data" keeps the default written here.
     */
    val exists: Boolean? = null
    val signedUp: Boolean? = null
    val user: UserBaseModel = UserBaseModel()
    val userSettings: UserSettings? = null
    val organizationDetails: OrganizationDetails = OrganizationDetails()
    val token: String? = null
    val refreshToken: String? = null
    val tokenExpiryTime: String? = null

    companion object {

        /**
         * Returns null when "data" is missing, JSON null or not an object. Checking first avoids
         * the IllegalStateException that asJsonObject throws on a non-object.
         */
        private fun data(response: JsonObject): JsonObject? =
            response.get("data")?.takeIf { it.isJsonObject }?.asJsonObject

        // Null when the response has no "data" object.
        fun parseUser(response: JsonObject): UserLoginDetails? =
            data(response)?.let { Gson().fromJson(it, UserLoginDetails::class.java) }

        // The countries under "data", empty when there are none.
        fun parseCountryList(response: JsonObject): List<CountryModel> {
            // A "countries" that is missing or not an array gives an empty list rather than an
            // error.
            val countries = data(response)?.get("countries")?.takeIf { it.isJsonArray } ?: return emptyList()
            // The anonymous TypeToken subclass keeps the element type, so the items come back as
            // CountryModel rather than maps.
            return Gson().fromJson(countries, object : TypeToken<List<CountryModel>>() {}.type)
        }

        // The details parsed as the subclass of the user's type; null when there is no user.
        fun parseUserDetailsV2(response: JsonObject): UserLoginDetails? {
            val data = data(response) ?: return null
            // Without a "user" object there is no result at all, even when "data" holds other
            // fields.
            val user = data.get("user")?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
            // A missing or JSON-null type gives null and so the base class. A string type such as
            // "2" is read as 2, but a non-numeric one throws NumberFormatException.
            val type = user.get("type")?.takeIf { it.isJsonPrimitive }?.asInt
            // Any other type, known or not, parses as plain UserLoginDetails.
            val detailsClass = when (type) {
                UserType.TUTOR.value -> TutorLoginDetails::class.java
                UserType.STUDENT.value -> StudentLoginDetails::class.java
                UserType.PARENT.value -> ParentLoginDetails::class.java
                else -> UserLoginDetails::class.java
            }
            // The whole "data" object is parsed, so role fields such as tutorId sit beside "user",
            // not inside it. For example, {"user":{"type":<tutor value>},"tutorId":7} gives a
            // TutorLoginDetails with tutorId 7. Callers tell the subclasses apart with is.
            return Gson().fromJson(data, detailsClass)
        }
    }
}
