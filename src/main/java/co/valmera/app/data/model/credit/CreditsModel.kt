/*
 * Declares an empty credit class with no members at all.
 */
package co.valmera.app.data.model.credit

class CreditsModel
