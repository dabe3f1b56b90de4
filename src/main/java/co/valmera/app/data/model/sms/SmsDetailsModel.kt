/*
 * Declares an empty sms class with no members at all.
 */
package co.valmera.app.data.model.sms

class SmsDetailsModel
