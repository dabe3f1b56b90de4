/*
 * Declares an empty class in the signups package holding no state.
 */
package co.valmera.app.data.model.signups

class SignUpsModel
