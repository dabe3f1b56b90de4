/*
 * Declares an empty class in the dashboard package with no members.
 */
package co.valmera.app.data.model.student.dashboard

class StudentBatchTestModel
