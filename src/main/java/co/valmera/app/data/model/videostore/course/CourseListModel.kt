/*
 * An outer model class whose only member is the nested CourseList with a nullable name.
 */
package co.valmera.app.data.model.videostore.course

class CourseListModel {

    class CourseList {
        var name: String? = null
    }
}
