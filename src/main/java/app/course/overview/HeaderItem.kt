/*
 * A single text, fixed at construction.
 */
package app.course.overview

class HeaderItem(val text: String)
