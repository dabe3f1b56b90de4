/*
 * Declares an empty StaggeredText class with no members at all.
 */
package co.valmera.app.data.model.dynamiccards.StaggeredText

class StaggeredTextBaseResponseModel
