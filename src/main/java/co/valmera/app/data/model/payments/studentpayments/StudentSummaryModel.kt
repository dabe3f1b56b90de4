/*
 * An empty studentpayments class that holds no state.
 */
package co.valmera.app.data.model.payments.studentpayments

class StudentSummaryModel
