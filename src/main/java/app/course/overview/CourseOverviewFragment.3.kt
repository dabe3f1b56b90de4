package app.course.overview

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.hodor.drzer.R
import app.platform.core.ViewIds
import app.common.BaseFragment
import app.platform.core.ui.screens.videostore.course.details.ContentDetails
import app.platform.core.ui.screens.dialog.message.MessageHelper
import app.analytics.UxCamTracker
import app.platform.core.utils.AppConstants
import app.platform.core.utils.AppConstants.ToggleFlag
import app.platform.core.utils.CrashLogger
import app.platform.core.utils.DeeplinkHandler
import app.platform.core.utils.ViewStyler
import javax.inject.Inject

class CourseOverviewFragment :
    BaseFragment(),
    ContentView,
    ContentDetails.ContentDetailsListener,
    CouponListAdapter.CouponListAdapterListener,
    CouponSelectionHandler.CouponSelectionListener {

    @Inject lateinit var presenter: ContentPresenter<ContentView>
    @Inject lateinit var analytics: UxCamTracker

    private var couponDialog: i.k.a.g.r.a? = null
    private var courseId = -1
    private var titleView: TextView? = null
    private var appComponent: MessageHelper? = null
    private var listener: Listener? = null

    interface Listener {
        fun onCourseAction(actionId: Int, title: String)
        fun onBuyCourse()
        fun onBackPressed()
        fun getCourseId(): Long
        fun onBuyClicked()
        fun onAmountChanged(amount: Long)
        fun onCheckoutClicked()
        fun onCouponApplied(couponCode: String)
        fun onRefresh()
        fun onOverviewLoaded(meta: GetOverviewModel.MetaData, overview: GetOverviewModel.OverViewModel)
        fun onCheckoutClicked2()
        fun onLoadingChanged(isLoading: Boolean)
        fun onAddToCourse()
        fun onAnotherCouponClicked()
        fun onBackPressed2()
        fun onMessage(message: String)
    }

    companion object Factory {
        /**
         * Only the course id is written to the arguments bundle.
         */
        fun newInstance(courseId: Int, isStudent: Boolean): CourseOverviewFragment {
            val args = Bundle()
            args.putInt("PARAM_COURSE_ID", courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = args
            return fragment
        }
    }



    /**
     * requireView() throws if the fragment has no view yet or its view was destroyed, so call this
     * only between view creation and destruction.
     */
    fun updateLiveCard(liveCard: BatchDetailsModel.LiveCard?) {
        if (liveCard != null) {
            requireView().findViewById<View>(ViewIds.ll_zoom_live).visibility = View.VISIBLE
            val ivThumbnail = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<ImageView>(R.id.iv_thumbnail)
            val tvLiveText = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_live_text)
            val tvGoLive = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_go_live)
            val tvBottomText = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_bottom_text)
            val ivBottomText = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<ImageView>(R.id.iv_bottom_text)
            val tvCenter = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_center)
            val tvLabel = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_label)
            val llLabel = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<LinearLayout>(R.id.llLabel)
            val llRightAction = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<LinearLayout>(R.id.ll_right_action)
            val ivDots = requireView().findViewById<View>(ViewIds.ll_zoom_live)
                .findViewById<ImageView>(R.id.iv_dots)
            // The thumbnail is hidden when there is no imageUrl. ic_go_live is passed as the
            // placeholder while a URL loads.
            if (!TextUtils.isEmpty(liveCard.imageUrl)) {
                ivThumbnail.visibility = View.VISIBLE
                ViewStyler.loadImage(
                    ivThumbnail,
                    liveCard.imageUrl,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live)
                )
            } else {
                ivThumbnail.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(liveCard.text)) {
                tvLiveText.visibility = View.VISIBLE
                tvLiveText.text = liveCard.text
            } else {
                tvLiveText.visibility = View.GONE
            }
            // The visibility set here is overwritten by the permission check further down.
            if (liveCard.canEdit == ToggleFlag.YES.value) {
                ivDots.visibility = View.VISIBLE
            } else {
                ivDots.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(liveCard.text2)) {
                tvCenter.visibility = View.VISIBLE
                tvCenter.text = liveCard.text2
            } else {
                tvCenter.visibility = View.GONE
            }
            // With a cta whose text is empty, the button is neither shown nor hidden here and
            // keeps its previous visibility. It still gets the click listener.
            if (liveCard.cta != null) {
                if (!TextUtils.isEmpty(liveCard.cta!!.text)) {
                    tvGoLive.visibility = View.VISIBLE
                    tvGoLive.text = liveCard.cta!!.text
                }
                tvGoLive.setOnClickListener { view: View? ->
                    if (liveCard.cta!!.deeplink != null) {
                        DeeplinkHandler.handle(
                            requireContext(),
                            liveCard.cta!!.deeplink!!,
                            null
                        )
                    }
                }
            } else {
                tvGoLive.visibility = View.GONE
            }
            // The whole card opens the same deeplink as the button, so a tap outside the button
            // behaves the same as tapping it.
            requireView().findViewById<View>(ViewIds.ll_zoom_live).setOnClickListener { view: View? ->
                if (liveCard.cta != null && liveCard.cta!!.deeplink != null) {
                    DeeplinkHandler.handle(
                        requireContext(),
                        liveCard.cta!!.deeplink!!,
                        null
                    )
                }
            }

            // The emblem icon appears only together with non-empty emblem text. Without text, both
            // the text and the icon are hidden, even if an iconUrl is set.
            if (liveCard.emblem != null && !TextUtils.isEmpty(liveCard.emblem!!.text)) {
                tvBottomText.visibility = View.VISIBLE
                tvBottomText.text = liveCard.emblem!!.text
                if (!TextUtils.isEmpty(liveCard.emblem!!.iconUrl)) {
                    ivBottomText.visibility = View.VISIBLE
                    ViewStyler.loadImageWithDrawableRes(
                        ivBottomText,
                        liveCard.emblem!!.iconUrl,
                        R.drawable.ic_clock_time_colorsecondarytext
                    )
                } else {
                    ivBottomText.visibility = View.GONE
                }
            } else {
                tvBottomText.visibility = View.GONE
                ivBottomText.visibility = View.GONE
            }

            // An emblem2 with empty text hides the label, but it still makes the right action area
            // visible below.
            if (liveCard.emblem2 != null && !TextUtils.isEmpty(liveCard.emblem2!!.text)) {
                llLabel.visibility = View.VISIBLE
                tvLabel.text = liveCard.emblem2!!.text
                // "#FFFFFF" is passed as the fallback colour for the label text.
                ViewStyler.setTextColor(
                    tvLabel,
                    liveCard.emblem2!!.color,
                    "#FFFFFF"
                )
                // Color.parseColor throws on a missing or malformed bgColor. The exception is
                // logged and the label stays visible with its background left untinted.
                try {
                    ViewStyler.tintDrawable(
                        llLabel.background,
                        Color.parseColor(liveCard.emblem2!!.bgColor)
                    )
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            } else {
                llLabel.visibility = View.GONE
            }

            // This check runs after the earlier canEdit check, so it decides the dots icon's final
            // visibility: any one of edit, delete or start-new shows it.
            if (liveCard.canEdit == ToggleFlag.YES.value ||
                liveCard.emblem2 != null
            ) {
                // The right action area holds both the label and the dots, so it shows when either
                // could be needed.
                llRightAction.visibility = View.VISIBLE
            } else {
                llRightAction.visibility = View.GONE
            }

            if (liveCard.canEdit == ToggleFlag.YES.value ||
                liveCard.canDelete == ToggleFlag.YES.value ||
                liveCard.canStartnew == ToggleFlag.YES.value
            ) {
                ivDots.visibility = View.VISIBLE
            } else {
                ivDots.visibility = View.GONE
            }
        } else {
            // A null card hides the whole live container, so a card shown earlier disappears on
            // the next update.
            requireView().findViewById<View>(ViewIds.ll_zoom_live).visibility = View.GONE
        }
    }
    fun openTest(contentModel: ContentBaseModel) {
        // Test attempted analytics
        if (presenter.isPremium()) {
            AppConstants.logEvent(context, "Test attempted OB")
        }
        // Native tests open the instructions screen with the test id and CMS token. Other tests
        // load testUrl in a web view. Request codes 69 and 70 tell the two results apart.
        if (contentModel.isTestNative == ToggleFlag.YES.value) {
            startActivityForResult(
                Intent(context, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", contentModel.testId)
                    .putExtra("PARAM_CMS_ACT", contentModel.cmsAccessToken),
                69
            )
        } else {
            startActivityForResult(
                Intent(context, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", contentModel.testUrl),
                70
            )
        }
    }

    override fun openDocument(contentBaseModel: ContentBaseModel) {
        // File click analytics
        if (presenter.isPremium()) {
            AppConstants.logEvent(context, "File click student")
        }
        // A null or empty url shows a toast instead of opening the viewer.
        if (!TextUtils.isEmpty(contentBaseModel.url)) {
            startActivity(
                Intent(context, PdfViewerActivity::class.java)
                    .putExtra("PARAM_DOC_URL", contentBaseModel.url)
            )
        } else {
            showToast("Invalid url.")
        }
    }

    fun openTestStats(contentModel: ContentBaseModel) {
        startActivity(
            Intent(context, StoreTestStatsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_BATCH_TEST_ID", contentModel.testId)
                .putExtra("PARAM_CONTENT_ID", contentModel.id)
                .putExtra("PARAM_TEST_NAME", contentModel.name)
                .putExtra("PARAM_NO_OF_ATTEMPTS", contentModel.numberOfAttemptsRemaining)
        )
    }
    override fun openContent(contentBaseModel: ContentBaseModel) {
        Intent(requireContext(), ContentActivity::class.java).apply {
            putExtra("PARAM_IS_DETAIL_VIEW", true)
            putExtra("PARAM_AMOUNT", listener?.getCourseId())
            putExtra("PARAM_TITLE", contentBaseModel.name)
            putExtra("PARAM_CONTENT_MODEL", contentBaseModel)
            putExtra("PARAM_COURSE_ID", courseId)
            // The result comes back under request code 6008.
            startActivityForResult(this, 6008)
        }
    }


    /**
     * The dialog is dismissed and the toast shown only when a message is given. The overview is
     * refetched in every case, so the shown prices follow the coupon state.
     */
    override fun onCouponRemoved(code: String, message: String?) {
        if (message != null) {
            couponDialog?.dismiss()
            showToast("Coupon removed")
        }
        presenter.fetchOverview(courseId)
    }
}
