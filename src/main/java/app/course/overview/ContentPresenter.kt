package app.course.overview

import app.common.BasePresenter
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import s.a.c

/**
 * Loads the course page and carries out its actions; results go to the attached view on the main
 * thread.
 */
interface ContentPresenter<V : ContentView> : BasePresenter<V> {
    /**
     * Results reach only a view attached through onAttach. After onDetach no answer is delivered.
     */
    fun onAttach(view: V)
    fun onDetach()
    fun isTutor(): Boolean
    fun isPremium(): Boolean
    fun isStudent(): Boolean
    fun setLoading(isLoading: Boolean)

    /**
     * isFirstLoad picks the store-visit and shimmer path over the loader.
     */
    fun getOverview(courseId: Int, isFirstLoad: Boolean)
    fun fetchOverview(courseId: Int)
    fun updateCourseLike(courseId: Int, isLiked: Int)

    /** firstPage starts the list again; otherwise the next page is appended. */
    fun fetchCoupons(firstPage: Boolean, courseId: Int)
    fun isLoadingCoupons(): Boolean
    fun hasMoreCoupons(): Boolean
    fun fetchCouponDetails(courseId: Int)
    fun loadCoupons(courseId: Int)
    fun applyCoupon(code: String, courseId: Int, couponSource: String?)
    fun redeemCoupon(code: String, redeemId: String)

    fun onFooterActionRequired(pos: Int, action: String)
    fun onAddToMyCourse(courseId: Int)

    /**
     * Both map permission names to the array that BaseFragment.requestPermissions takes.
     */
    fun requestPermissions(vararg permissions: String): Array<c>
    fun getPermissionRequests(vararg permissions: String): Array<c>

    /** -1 while nothing is known about the content's download. */
    fun getDownloadStatus(contentId: String): Int
    fun markAsDownloading(contentId: String)
    fun startDownload(content: ContentBaseModel, courseId: Int)
}
