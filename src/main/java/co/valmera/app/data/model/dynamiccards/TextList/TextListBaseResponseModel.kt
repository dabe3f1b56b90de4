/*
 * Declares an empty class in the TextList package with no members.
 */
package co.valmera.app.data.model.dynamiccards.TextList

class TextListBaseResponseModel
