/*
 * Declares an empty inlineVideo class with no fields or methods.
 */
package co.valmera.app.data.model.dynamiccards.inlineVideo

class InlineVideoResponseModel
