package app.course.overview

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.UxCamTracker
import app.common.BaseFragment
import app.course.content.ContentListAdapter
import app.dialog.MessageDialog
import app.messages.MessageHelper
import app.utils.DeeplinkHandler
import app.utils.enums.ToggleFlag
import app.utils.loadImage
import app.utils.log
import app.utils.tintBackground
import app.utils.tintText
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.ResalePricingModel
import co.hodor.drzer.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar
import javax.inject.Inject

class CourseOverviewFragment : BaseFragment(), ContentView, ContentListAdapter.ContentDetailsListener, CouponListAdapter.CouponListAdapterListener, CouponSelectionHandler.CouponSelectionListener {

    @Inject
    lateinit var presenter: ContentPresenter<ContentView>
    @Inject
    lateinit var uxCamTracker: UxCamTracker
    var courseId: Int = -1
    var couponSource: String? = null

    var appComponent: MessageHelper? = null

    var textView: TextView? = null
    var overviewAdapter: OverviewAdapter? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    var isFirstLoad: Boolean = true

    override fun onCouponLoaded(couponsModel: CouponsModel) {
        couponsModel.coupon?.code?.let {
            presenter.applyCoupon(it, courseId,couponSource)

        }
    }

    /**
     * A non-null message is taken as success. Coupons are reloaded in every case so the list
     * reflects the outcome.
     */
    override fun onCouponResult(code: String, message: String?) {

        if (message != null) {
            couponDialog?.dismiss()
            showCouponAppliedDialog(code)
        }
        presenter.loadCoupons(courseId)
    }
    fun showCouponAppliedDialog(couponCode: String) {
        val message = "Your coupon " + "\"" + couponCode + "\"" + " has been successfully applied."
        val serverDownDialog = MessageDialog(requireContext(), 1, R.drawable.ic_blue_circle_tick, "Coupon code Applied!", message, "DONE", CouponDialogListener(),false,"")

        serverDownDialog.setCancelable(false)
        if (!serverDownDialog.isShowing) {
            serverDownDialog.show()
        }
    }

    /**
     * Request code 1 is the chat permission and 69 the receipt download. Once granted, the
     * original click is replayed so the user need not tap again.
     */
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        if (requestCode == 1) {
            if (!isGranted)
                showPermissionMessage("Camera and Storage permission required for Chat functionality!")
            else
                requireView().findViewById<TextView>(R.id.tv_chat).performClick()

        }
        if (requestCode == 69) {
            if (!isGranted)
                showPermissionMessage("Storage permission required for downloading receipt !!")
            else
                requireView().findViewById<LinearLayout>(R.id.ll_download_receipt).performClick()
        }
    }

    override fun showNoConnection(message: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_data_present)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_no_connection)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_connection_msg)?.text = message
    }

    var selectedState: GetOverviewModel.States? = null

    /**
     * The state is stored even when its name is empty; only the label update is skipped.
     */
    fun showSelectedState(state: GetOverviewModel.States) {
        selectedState = state
        if (state.name.isNotEmpty()) {
            val stateSelected = requireView().findViewById<TextView>(R.id.tv_state_selected)
            stateSelected.text = "Purchasing in ${state.name}"
        }
    }

    override fun setupAttemptsAction(contentBaseModel: ContentBaseModel, showRetake: Boolean) {
        // totalAttempts -1 means attempts are not limited. A null scoredMarks then means the test
        // has not been taken yet, so it opens the test rather than stats.
        if (contentBaseModel.totalAttempts == -1) {
            if (contentBaseModel.scoredMarks == null) {
                openTest(contentBaseModel)
            } else {
                openTestStats(contentBaseModel)
            }
        } else {
            // Fewer remaining than total means at least one attempt was used. Tutors still open
            // the test; everyone else sees stats.
            if (contentBaseModel.numberOfAttemptsRemaining < contentBaseModel.totalAttempts) {
                if (presenter.isTutor()) {
                    openTest(contentBaseModel)
                } else {
                    openTestStats(contentBaseModel)
                }
            } else {
                openTest(contentBaseModel)
            }
        }
    }

    /**
     * Both code and redeemId must be present, otherwise nothing is sent.
     */
    override fun redeemCoupon(couponsModel: CouponsModel) {
        couponsModel.coupon?.let {
            if (it.code != null && it.redeemId != null) {
                presenter.redeemCoupon(it.code!!, it.redeemId!!)
            }
        }
    }

    fun bindLiveCard(liveCard: BatchDetailsModel.LiveCard?) {
        if (liveCard != null) {
            requireView().findViewById<View>(R.id.ll_live_stream).visibility = View.VISIBLE
            val llCard = requireView().findViewById<View>(R.id.ll_live_stream)
            val ivThumb = llCard.findViewById<ImageView>(R.id.iv_thumbnail)
            val textTitle = llCard.findViewById<TextView>(R.id.tv_live_text)
            val tvGoLive = llCard.findViewById<TextView>(R.id.tv_go_live)

            val textBottom = llCard.findViewById<TextView>(R.id.tv_bottom_text)
            val ivBottomText = llCard.findViewById<ImageView>(R.id.iv_bottom_text)
            val textCenter = llCard.findViewById<TextView>(R.id.tv_center)
            val textLabel = llCard.findViewById<TextView>(R.id.tv_label)

            val llLabel = llCard.findViewById<LinearLayout>(R.id.llLabel)
            val llRightAction = llCard.findViewById<LinearLayout>(R.id.ll_right_action)
            val ivDots = llCard.findViewById<ImageView>(R.id.iv_dots)

            val action = liveCard.cta

            if (!TextUtils.isEmpty(liveCard.imageUrl)) {
                ivThumb.visibility = View.VISIBLE
                ivThumb.loadImage(liveCard.imageUrl, ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live))
            } else {
                ivThumb.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(liveCard.text)) {
                textTitle.visibility = View.VISIBLE
                textTitle.text = liveCard.text
            } else {
                textTitle.visibility = View.GONE
            }
            // This result is provisional; the dots visibility is recomputed further down from
            // canEdit, canDelete and canStartnew together.
            if (liveCard.canEdit == ToggleFlag.YES.value) {
                ivDots.visibility=View.VISIBLE
            } else {
                ivDots.visibility=View.GONE
            }

            if (!TextUtils.isEmpty(liveCard.text2)) {
                textCenter.visibility = View.VISIBLE
                textCenter.text = liveCard.text2
            } else {
                textCenter.visibility = View.GONE
            }


            if (action != null) {
                if (!TextUtils.isEmpty(action.text)) {
                    tvGoLive.visibility = View.VISIBLE
                    tvGoLive.text = action.text
                    action.deeplink?.let {
                        if (it.screen == "AGORA_SCHEDULED") {
                            if (TextUtils.isEmpty(it.paramOne))
                                it.paramOne = "0"
                            try {
                                // A blank or missing paramOne is treated as 0, which makes the
                                // delay negative and triggers the update almost immediately.
                                val current = Calendar.getInstance().timeInMillis
                                val scheduledTime = it.paramOne!!.toLong()

                                // Update the action once the scheduled start time (paramOne) is reached
                                var delay = scheduledTime - current
                                // A start time already in the past is clamped to 1 ms, so the card
                                // switches to its live text on the next message loop pass instead
                                // of being skipped. For example, scheduled 1000 and current 5000
                                // gives -4000, which becomes 1.
                                if (delay < 0)
                                    delay = 1
                                // The Handler binds to the calling thread's looper, so this
                                // callback runs on the main thread. It is not cancelled, so it can
                                // still fire after the view is gone. If the user is neither
                                // premium nor tutor, only visibility changes and the existing text
                                // stays.
                                Handler().postDelayed({ ->
                                    tvGoLive.visibility = View.VISIBLE
                                    textTitle.visibility = View.VISIBLE
                                    if (presenter.isPremium()) {
                                        tvGoLive.text = "JOIN NOW"
                                        textTitle.text = "Click on Join Now to join the Live class"
                                    } else if (presenter.isTutor()) {
                                        tvGoLive.text = "GO LIVE"
                                        textTitle.text = "Click on Go Live to start your online class"
                                    }
                                }, delay)

                            } catch (ex: Exception) {
                                ex.log()
                            }


                        }
                    }

                }
                tvGoLive.setOnClickListener {
                    if (liveCard.isLiveClassEligible == 1) {
                        val deeplink = action?.deeplink

                        deeplink?.let {
                            // paramThree is written into the shared deeplink object only when the
                            // session flag is YES. Later taps on the card itself reuse that same
                            // mutated deeplink.
                            if (action?.isExistingSession == ToggleFlag.YES.value) {
                                it.paramThree = action.isExistingSession.toString()
                            }
                            DeeplinkHandler.open(requireContext(), it, null)
                        }

                    } else {

                        // Users not eligible for the live class are sent to onLiveCardRequested
                        // instead of the deeplink, both from the button and from the card.
                        onLiveCardRequested(liveCard)
                    }
                }

            } else {
                tvGoLive.visibility = View.GONE
            }

            llCard.setOnClickListener {
                // A card with no CTA does nothing on tap, even for users who are not eligible.
                if (action != null) {
                    if (liveCard.isLiveClassEligible == 1) {
                        val deeplink = action?.deeplink

                        deeplink?.let {
                            DeeplinkHandler.open(requireContext(), it, null)
                        }

                    } else {

                        onLiveCardRequested(liveCard)
                    }
                }
            }
            if (liveCard.emblem != null && !TextUtils.isEmpty(liveCard.emblem?.text)) {
                textBottom.visibility = View.VISIBLE
                textBottom.text = liveCard.emblem?.text
                if (!TextUtils.isEmpty(liveCard.emblem?.iconUrl)) {
                    ivBottomText.visibility = View.VISIBLE
                    ivBottomText.loadImage(liveCard.emblem?.iconUrl, R.drawable.ic_clock_time_colorsecondarytext)

                } else {
                    ivBottomText.visibility = View.GONE
                }

            } else {
                textBottom.visibility = View.GONE
                ivBottomText.visibility = View.GONE
            }

            if (liveCard.emblem2 != null && !TextUtils.isEmpty(liveCard.emblem2?.text)) {
                llLabel.visibility = View.VISIBLE
                textLabel.text = liveCard.emblem2?.text
                val color = liveCard.emblem2?.color
                // The hex string is passed as the fallback text color when emblem2.color is absent
                // or unusable.
                textLabel.tintText(color, "#FFFFFF")
                try {
                    val bgColor = liveCard.emblem2?.bgColor
                    // Color.parseColor throws IllegalArgumentException on a null or malformed
                    // value. That is caught so a bad bgColor only leaves the label background
                    // untinted.
                    llLabel.background.tintBackground(Color.parseColor(bgColor))
                } catch (ex: Exception) {
                    ex.log()
                }
            } else {
                llLabel.visibility = View.GONE
            }
            // The right-hand action area is hidden only when the card is neither editable nor
            // carries emblem2.
            if (liveCard.canEdit!= ToggleFlag.YES.value && liveCard.emblem2==null){
                llRightAction.visibility=View.GONE
            }else{
                llRightAction.visibility=View.VISIBLE
            }

            // This overrides the canEdit-only check above: the dots show when any of edit, delete
            // or start-new is YES.
            if (liveCard.canEdit!= ToggleFlag.YES.value && liveCard.canDelete!=ToggleFlag.YES.value && liveCard.canStartnew!=ToggleFlag.YES.value){

                ivDots.visibility=View.GONE
            }else{

                ivDots.visibility=View.VISIBLE
            }
        } else {
            requireView().findViewById<View>(R.id.ll_live_stream).visibility = View.GONE
        }

    }

    /**
     * Translation is a fraction of the view's own width, measured on every frame. So start 0 and
     * end 1 slide the view one full width to the right over 250 ms; a view not yet laid out has
     * width 0 and does not move.
     */
    fun animateView(v: View, start: Float, end: Float) {
        val animator = ValueAnimator.ofFloat(start, end)
        animator.duration = 250
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            val mView = v
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val floatval = animation.animatedValue as Float
                val width = mView.width
                mView.translationX = width * floatval
            }
        })
        animator.start()
    }

    interface Listener {

        fun onCouponApplied(couponcode: String)
        fun onRefresh()
        fun onAnotherCouponClicked()
        fun onBuyCourse()
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData, overViewModel: GetOverviewModel.OverViewModel)
        fun onCourseAction(actionType: Int, url: String)
        fun onAmountChanged(amount: Long)
        fun onCheckoutClicked()
        fun onCheckoutClicked2()
        fun onAddToCourse()
        fun getCourseId(): Long
        fun onLoadingChanged(loading:Boolean)
        fun onMessage(message:String)
        fun onBackPressed2()
        fun onBuyClicked()
        fun onDismiss()

    }

    var couponDialog: BottomSheetDialog? = null
    var bottomSheet: BottomSheetDialog?=null

    /**
     * The sheet is built and given content but not shown here, so the caller must call show().
     * Each call replaces the previous bottomSheet reference.
     */
    fun showResalePricingSheet(resalePricingModel: ResalePricingModel) {
        bottomSheet = BottomSheetDialog(activity!!)
        var sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_resale_pricing, null)
        // Prices render as the rupee symbol, a space, the minimum price and "/-". A minPrice of
        // 499 shows as "₹ 499/-", and a priceShare of 20 as "20%".
        sheetView.findViewById<TextView>(R.id.tv_price).text = String.format("%s %s/-",resources.getString(R.string.rupee_symbol), resalePricingModel.minPrice)
        sheetView.findViewById<TextView>(R.id.tv_discount).text = String.format("%s%%", resalePricingModel.priceShare)
        if (!TextUtils.isEmpty(resalePricingModel.description)) {
            sheetView.findViewById<LinearLayout>(R.id.ll_discount_price_info).visibility = View.VISIBLE
            sheetView.findViewById<TextView>(R.id.tv_discount_price_info).text = resalePricingModel.description
        } else {
            sheetView.findViewById<LinearLayout>(R.id.ll_discount_price_info).visibility = View.GONE
        }
        sheetView.findViewById<TextView>(R.id.btn_done).setOnClickListener {
            bottomSheet?.dismiss()
            }
        bottomSheet?.setContentView(sheetView)
        }

    companion object Factory {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"

        /**
         * Only courseId goes into the arguments; appComp is accepted but not stored.
         */
        fun newInstance(courseId: Int, appComp:Boolean): CourseOverviewFragment {
            return CourseOverviewFragment().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_COURSE_ID, courseId)
                }

            }
        }
    }


}
