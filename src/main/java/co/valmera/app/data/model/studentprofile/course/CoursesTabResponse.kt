/*
 * An empty class in the course package, with no members at all.
 */
package co.valmera.app.data.model.studentprofile.course

class CoursesTabResponse
