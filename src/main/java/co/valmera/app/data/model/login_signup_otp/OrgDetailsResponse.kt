/*
 * Nests OrganizationDetails inside OrgDetailsData, and either level may be null.
 */
package co.valmera.app.data.model.login_signup_otp

class OrgDetailsResponse(val orgDetailsData: OrgDetailsData?) {

    class OrgDetailsData(val organizationDetails: OrganizationDetails?)
}
