/*
 * Declares an empty feerecord class with no fields or methods.
 */
package co.valmera.app.data.model.payments.feerecord

class FeeRecordModel
