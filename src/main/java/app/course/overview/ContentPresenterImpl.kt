package app.course.overview

import android.content.Context
import android.net.Uri
import app.constants.UserType
import app.data.DataManager
import app.utils.CommonUtils
import app.utils.rx.SchedulerProvider
import co.hodor.drzer.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import s.a.c
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * The course page's presenter. Requests go through DataManager; every answer reaches the view on
 * the main thread, and none after the view is detached. The coupon requests are graph API
 * operations: {"operationName": ..., "variables": {...}}; that endpoint takes no token header,
 * so the variables carry the access token.
 */
class ContentPresenterImpl<V : ContentView> @Inject constructor(
    private val context: Context,
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) : ContentPresenter<V> {

    /**
     * This is the page size, and also the last-page test: a page with fewer rows means there are
     * no more.
     */
    private val couponPageSize = 10

    private var view: V? = null

    /**
     * couponOffset counts the coupons received so far and is the next page's offset. For example,
     * two full pages of 10 leave it at 20.
     */
    private var couponOffset = 0
    private var loadingCoupons = false
    /**
     * This starts true so the first page is always asked for. Only an answer changes it.
     */
    private var moreCoupons = true

    // Offline download status by content id, for this screen's lifetime; a download's end sets it
    // from a background thread.
    private val downloadStatus = ConcurrentHashMap<String, Int>()

    override fun onAttach(view: V) {
        this.view = view
    }

    /**
     * clear() disposes pending requests but keeps the container usable, so a later onAttach can
     * start new ones. The null view stops any late callback.
     */
    override fun onDetach() {
        compositeDisposable.clear()
        view = null
    }

    override fun isTutor(): Boolean = dataManager.getUserType() == UserType.TUTOR.getValue()

    override fun isPremium(): Boolean = dataManager.getUserType() == UserType.STUDENT.getValue()

    override fun isStudent(): Boolean = dataManager.getUserType() == UserType.STUDENT.getValue()

    /**
     * Keeps the DataManager flag and the view's loader in step.
     */
    override fun setLoading(isLoading: Boolean) {
        dataManager.setLoading(isLoading)
        view?.setLoading(isLoading)
    }

    // The first load is counted as a store visit (storeEvent) and runs under the page's shimmer;
    // reloads show the loader.
    override fun getOverview(courseId: Int, isFirstLoad: Boolean) {
        if (!isFirstLoad) setLoading(true)
        compositeDisposable.add(dataManager
            .getCourseOverview(dataManager.getAccessToken(), courseId, isFirstLoad)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                setLoading(false)
                // Passes the state kept in DataManager so the view can restore its selection.
                view?.showCourseOverview(it.data, dataManager.getState())
            }, {
                setLoading(false)
                view?.showNoConnection(errorMessage(it))
            }))
    }

    /**
     * This is the reload path: it always shows the loader and never counts a store visit.
     */
    override fun fetchOverview(courseId: Int) = getOverview(courseId, false)

    // The view takes the new state and clears the loader itself.
    override fun updateCourseLike(courseId: Int, isLiked: Int) {
        setLoading(true)
        val body = JsonObject()
        body.addProperty("courseId", courseId)
        body.addProperty("isLiked", isLiked)
        compositeDisposable.add(dataManager
            .updateCourseLike(dataManager.getAccessToken(), body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // Falls back to the value sent when the answer has no data.
                view?.updateLikeStatus(it.data?.isLiked ?: isLiked)
            }, {
                setLoading(false)
                view?.showToast(errorMessage(it))
            }))
    }

    // A page shorter than couponPageSize is the last one. A failed page reaches the view as a
    // null model, which ends its loading state.
    override fun fetchCoupons(firstPage: Boolean, courseId: Int) {
        // Only a first page resets the offset. moreCoupons and loadingCoupons change when the
        // answer arrives.
        if (firstPage) couponOffset = 0
        loadingCoupons = true
        setLoading(true)
        val variables = JsonObject()
        variables.addProperty("courseId", courseId)
        variables.addProperty("offset", couponOffset)
        variables.addProperty("limit", couponPageSize)
        compositeDisposable.add(dataManager
            .getCourseCoupons(graphQuery("courseCoupons", variables))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // A missing list counts as 0 rows, which ends paging.
                val count = it.data?.couponsList?.size ?: 0
                // For example, an offset of 10 plus 10 rows gives 20 and keeps paging. 7 rows give
                // 17 and stop it.
                couponOffset += count
                moreCoupons = count >= couponPageSize
                loadingCoupons = false
                view?.showCourseCoupons(firstPage, it)
            }, {
                loadingCoupons = false
                // The offset and moreCoupons keep their values, so the same page can be asked for
                // again.
                view?.showCourseCoupons(firstPage, null)
            }))
    }

    override fun isLoadingCoupons(): Boolean = loadingCoupons

    override fun hasMoreCoupons(): Boolean = moreCoupons

    // The coupon shown on the page for this user, with the price rows it gives.
    override fun fetchCouponDetails(courseId: Int) {
        val variables = JsonObject()
        variables.addProperty("courseId", courseId)
        compositeDisposable.add(dataManager
            .getCourseCoupons(graphQuery("courseCouponDetails", variables))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.showCourseCoupon(it)
            }, {
                view?.showCourseCoupon(null)
            }))
    }

    /**
     * Both requests start at once, and their answers may arrive in either order.
     */
    override fun loadCoupons(courseId: Int) {
        fetchCouponDetails(courseId)
        fetchCoupons(true, courseId)
    }

    // A failed apply reaches the view without a message.
    override fun applyCoupon(code: String, courseId: Int, couponSource: String?) {
        val variables = JsonObject()
        variables.addProperty("courseId", courseId)
        variables.addProperty("code", code)
        // Gson stores a null couponSource as JSON null.
        variables.addProperty("couponSource", couponSource)
        compositeDisposable.add(dataManager
            .applyCourseCoupon(graphQuery("applyCourseCoupon", variables))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // Price rows are sent only when the answer has data. onCouponResult always
                // follows, with the server's message.
                it.data?.let { coupon -> view?.showCouponPriceDetails(coupon) }
                view?.onCouponResult(code, it.message)
            }, {
                view?.onCouponResult(code, null)
            }))
    }

    // Redeeming takes the coupon off the course's list; a failure reaches the view without a
    // message.
    override fun redeemCoupon(code: String, redeemId: String) {
        val variables = JsonObject()
        variables.addProperty("code", code)
        variables.addProperty("redeemId", redeemId)
        // This uses the same endpoint as apply; the operation name selects the redeem.
        compositeDisposable.add(dataManager
            .applyCourseCoupon(graphQuery("redeemCourseCoupon", variables))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.onCouponRemoved(code, it.message)
            }, {
                view?.onCouponRemoved(code, null)
            }))
    }

    override fun onFooterActionRequired(pos: Int, action: String) {
        // This only records the event; no other action is taken here.
        dataManager.logEvent("Course footer action", "$pos: $action")
    }

    override fun onAddToMyCourse(courseId: Int) {
        setLoading(true)
        val body = JsonObject()
        body.addProperty("courseId", courseId)
        compositeDisposable.add(dataManager
            .addCourseToLibrary(dataManager.getAccessToken(), body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                setLoading(false)
                view?.onAddToMyCourse()
            }, {
                setLoading(false)
                view?.showToast(errorMessage(it))
            }))
    }

    override fun requestPermissions(vararg permissions: String): Array<c> = CommonUtils.getPermissionEnums(*permissions)

    override fun getPermissionRequests(vararg permissions: String): Array<c> = requestPermissions(*permissions)

    /**
     * Returns -1 for ids never recorded on this screen.
     */
    override fun getDownloadStatus(contentId: String): Int = downloadStatus[contentId] ?: -1

    override fun markAsDownloading(contentId: String) {
        downloadStatus[contentId] = STATUS_DOWNLOADING
    }

    // A content that carries its own status (3: already on the device) is recorded with it;
    // otherwise it counts as downloading. The download's end records 3 once the file is saved and 0
    // (stopped) after a failure or a cancel, so that a new tap starts it again. The page hears of
    // the start through a DownloadSocketEvent.
    override fun startDownload(content: ContentBaseModel, courseId: Int) {
        val id = content.id.toString()
        // A getStatus() of -1 means the content has no status of its own.
        downloadStatus[id] = if (content.getStatus() != -1) content.getStatus() else STATUS_DOWNLOADING
        val app = context.applicationContext as ValmeraApplication
        // Without a url no end callback is set, so the status keeps its start value.
        content.url?.let { url ->
            app.getMessageHelper().setOnDownloadEnd(Uri.parse(url)) { saved ->
                downloadStatus[id] = if (saved) STATUS_ON_DEVICE else STATUS_STOPPED
            }
        }
        // Posted even when the content has no url.
        app.getSocketEvents().post(DownloadSocketEvent(id))
    }

    /**
     * Adds the token to the caller's variables object itself, so each call needs its own object.
     * Example:
     * {"operationName":"courseCoupons","variables":{"courseId":5,"offset":0,"limit":10,"token":…}}.
     */
    private fun graphQuery(operationName: String, variables: JsonObject): JsonObject {
        variables.addProperty("token", dataManager.getAccessToken())
        val query = JsonObject()
        query.addProperty("operationName", operationName)
        query.add("variables", variables)
        return query
    }

    /**
     * Network failures get the connection text, server errors their own message, and anything else
     * the generic text.
     */
    private fun errorMessage(error: Throwable): String {
        val exception = error as? RetrofitException
        return when {
            exception?.getKind() == RetrofitException.Kind.NETWORK -> context.getString(R.string.connection_error)
            exception?.getErrorMessage() != null -> exception.getErrorMessage()
            else -> context.getString(R.string.some_error)
        }
    }

    /**
     * content.getStatus() values go into the same map, so they share this scale.
     */
    companion object {
        const val STATUS_STOPPED = 0
        const val STATUS_DOWNLOADING = 1
        const val STATUS_ON_DEVICE = 3
    }
}
