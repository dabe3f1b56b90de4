/*
 * Declares the presenter contract for a course screen, generic over a view type bound to
 * CourseView, covering course listing, errors, messages, confirmation dialogs and retry.
 */
package app.ui.course.presenter

import app.common.BasePresenter
import co.valmera.app.data.model.base.TestBaseModel

interface CoursePresenter<V : CourseView> : BasePresenter<V> {
    
    fun getCourses(): List<Course>
    
    fun showError(message: String)
    
    fun showModel(model: TestBaseModel)
    
    /**
     * The callback returns a Boolean; implementations decide when it runs and what its result
     * means.
     */
    fun showConfirmDialog(title: String, message: String, callback: () -> Boolean)
    
    fun isPositionValid(position: Int): Boolean
    
    fun onRetry()
    
    fun showMessage(title: String, message: String)
}
