package app.ui.course.presenter

/**
 * The view a CoursePresenter works with.
 */
interface CourseView
