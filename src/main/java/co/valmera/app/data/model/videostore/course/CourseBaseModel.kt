/*
 * A course entry with an id starting at 0 and an optional name.
 */
package co.valmera.app.data.model.videostore.course

class CourseBaseModel {
    var id: Int = 0
    var name: String? = null
}
