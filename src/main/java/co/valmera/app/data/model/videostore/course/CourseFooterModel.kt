package co.valmera.app.data.model.videostore.course

/**
 * A footer card below the course overview: a title and its courses.
 */
class CourseFooterModel {
    var title: String? = null
    /**
     * Each course carries only an id and a name.
     */
    var courses: List<CourseBaseModel>? = null
}
