/*
 * An empty class in the attendance package that holds no state.
 */
package co.valmera.app.data.model.attendance

class StudentAttendanceModel
