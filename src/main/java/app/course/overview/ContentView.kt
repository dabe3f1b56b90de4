/*
 * Callbacks through which the course page's presenter hands results to its screen.
 * ContentPresenterImpl calls them on the main thread and only while a view is attached.
 */
package app.course.overview

import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

/**
 * The course page as its presenter sees it. setLoading, showToast and showNoConnection come with
 * BaseFragment.
 */
interface ContentView {
    /**
     * savedSelectedState is DataManager.getState() at the time the overview arrives.
     */
    fun showCourseOverview(data: GetOverviewModel.OverViewModel?, savedSelectedState: GetOverviewModel.States)
    /**
     * Gets the server's isLiked, or the requested value when the answer has none; it must clear
     * the loader itself.
     */
    fun updateLikeStatus(like: Int)
    fun reloadOverview()
    fun showCourseCoupon(model: CourseCouponsModel?)
    /**
     * fullRefresh is the presenter's firstPage flag; a null model means the page request failed.
     */
    fun showCourseCoupons(fullRefresh: Boolean, model: CourseCouponsModel?)
    fun showCouponPriceDetails(couponsModel: CouponsModel)
    /**
     * message is null when the apply request failed.
     */
    fun onCouponResult(code: String, message: String?)
    /**
     * message is null when the redeem request failed.
     */
    fun onCouponRemoved(code: String, message: String?)
    fun onCourseChanged(courseId: Int, courseList: CourseListModel.CourseList)
    fun startLiveSession(liveSession: LiveSession, isHost: Boolean)
    fun showContent(contentBaseModel: ContentBaseModel)
    fun onAddToMyCourse()
    fun setLoading(isLoading: Boolean)
    fun showToast(message: String)
    fun showNoConnection(message: String)
}
