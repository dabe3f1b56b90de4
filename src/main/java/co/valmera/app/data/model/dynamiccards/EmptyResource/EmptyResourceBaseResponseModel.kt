/*
 * An empty class with no fields or methods of its own.
 */
package co.valmera.app.data.model.dynamiccards.EmptyResource

class EmptyResourceBaseResponseModel
