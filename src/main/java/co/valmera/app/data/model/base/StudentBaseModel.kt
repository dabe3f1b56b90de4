/*
 * Holds one student id, which is -1 when the constructor is given none.
 */
package co.valmera.app.data.model.base

class StudentBaseModel(val studentId: Int = -1)
