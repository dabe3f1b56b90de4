/*
 * Declares no fields or methods; every instance carries no data.
 */
package app.ui.tutor.payments.records

class FeeRecordResponse
