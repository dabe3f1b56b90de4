/*
 * Declares an empty studentlist class with no fields or methods.
 */
package co.valmera.app.data.model.studentlist

class StudentListModel
