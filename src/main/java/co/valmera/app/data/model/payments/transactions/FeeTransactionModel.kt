/*
 * Declares an empty transactions class with no fields or methods.
 */
package co.valmera.app.data.model.payments.transactions

class FeeTransactionModel
