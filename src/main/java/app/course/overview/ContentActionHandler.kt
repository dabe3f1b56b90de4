/*
 * A marker interface with no members; ContentDetails keeps one through setActionHandler.
 */
package app.course.overview

interface ContentActionHandler
