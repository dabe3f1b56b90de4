/*
 * Declares an empty utm class with no fields or methods.
 */
package co.valmera.app.data.model.utm

class UtmModel
