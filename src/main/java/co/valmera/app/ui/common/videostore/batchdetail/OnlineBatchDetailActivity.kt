package co.valmera.app.ui.common.videostore.batchdetail

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.course.overview.CourseOverviewFragment
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import timber.log.Timber

/**
 * A course's page: hosts CourseOverviewFragment for PARAM_COURSE_ID, titled PARAM_COURSE_NAME.
 * The checkout and publishing screens are not part of this app, so those steps are only logged.
 */
class OnlineBatchDetailActivity : AppCompatActivity(), CourseOverviewFragment.Listener {

    /**
     * Stays -1 when the intent carries no course id.
     */
    private var courseId = -1
    /**
     * Stays 0 until the fragment reports an amount through onAmountChanged.
     */
    private var amount = 0L
    /**
     * Stays null until a coupon is applied.
     */
    private var couponCode: String? = null
    /**
     * Set in onCreate. Every callback below assumes it exists.
     */
    private lateinit var fragment: CourseOverviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseId = intent.getIntExtra(CourseOverviewFragment.PARAM_COURSE_ID, -1)
        title = intent.getStringExtra("PARAM_COURSE_NAME")
        fragment = CourseOverviewFragment.newInstance(courseId, false)
        // commitNow attaches the fragment before onCreate returns, so onPostCreate can use it. On
        // recreation, replace swaps any restored fragment for this new one, so `fragment` is
        // always the one shown.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
    }

    // The fragment's view exists once the activity has started: the overview's first load.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        fragment.reloadOverview()
    }

    override fun onOverviewLoaded(metaData: GetOverviewModel.MetaData?, overview: GetOverviewModel.OverViewModel?) {}

    // The fragment sends the course's name.
    override fun onCourseNameLoaded(name: String?) {
        title = name
    }

    override fun onCheckoutClicked() {
        Timber.i("Set selling price of course %d", courseId)
    }

    override fun onBuyCourse() {
        // Logs the last amount and coupon the fragment reported, which are 0 and null if none
        // came.
        Timber.i("Buy course %d for %d with coupon %s", courseId, amount, couponCode)
    }

    override fun onBuyClicked() {}

    // The fragment passes this on as PARAM_AMOUNT: the amount to pay.
    override fun getPayableAmount(): Long = amount

    override fun onAmountChanged(amount: Long) {
        this.amount = amount
    }

    override fun onRecommendedCourseAvailable(available: Boolean) {}

    override fun onCouponApplied(code: String?) {
        couponCode = code
    }

    override fun onCourseAction(actionType: Int, text: String?) {
        Timber.i("Course %d action %d: %s", courseId, actionType, text)
    }

    /**
     * Both this and onRefresh reload the whole overview, so the page shows the server's latest
     * state.
     */
    override fun onAddToCourse() = fragment.reloadOverview()

    override fun onRefresh() = fragment.reloadOverview()

    // Called from the page's "all content" entries.
    override fun onViewContent() = fragment.openCourseContent()
}
