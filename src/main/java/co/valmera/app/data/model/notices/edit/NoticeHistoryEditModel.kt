/*
 * Declares an empty notices edit class with no fields or methods.
 */
package co.valmera.app.data.model.notices.edit

class NoticeHistoryEditModel
