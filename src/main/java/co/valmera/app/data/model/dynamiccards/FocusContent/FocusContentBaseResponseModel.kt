/*
 * Declares an empty FocusContent class with no fields or methods.
 */
package co.valmera.app.data.model.dynamiccards.FocusContent

class FocusContentBaseResponseModel
