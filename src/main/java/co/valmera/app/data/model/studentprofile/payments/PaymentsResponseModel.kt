/*
 * An empty class in the payments profile package that holds no state.
 */
package co.valmera.app.data.model.studentprofile.payments

class PaymentsResponseModel
