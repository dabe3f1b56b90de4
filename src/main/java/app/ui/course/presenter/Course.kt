/*
 * Declares no fields or methods; an instance holds no state at all.
 */
package app.ui.course.presenter

class Course
