/*
 * Holds one string, which RecipientAdapter shows as a non-bold row.
 */
package app.course.overview

class TextItem(val text: String)
