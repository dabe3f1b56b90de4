package app.course.overview

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.analytics.UxCamTracker
import app.common.BaseFragment
import app.course.content.ContentDetails
import app.utils.setImageWithFallback
import app.utils.setTextWithColor
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.hodor.drzer.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_course_overview.*

class CourseOverviewFragment : BaseFragment(),
        ContentView,
        ContentDetails.ContentDetailsListener,
        CouponListAdapter.CouponListAdapterListener,
        CouponSelectionHandler.CouponSelectionListener {

    private var selectedState: GetOverviewModel.States? = null
    var listener: Listener? = null

    @Inject
    internal lateinit var presenter: ContentPresenter<ContentView>

    @Inject
    internal lateinit var uxCamSingleton: UxCamTracker

    private var isFirstLoad = true
    private var couponDialog: i.k.a.g.r.a? = null
    private var couponCode: String? = null
    private var couponSource: String? = null
    private var couponApplied = 0

    private var bottomAdapter: CouponSelectionHandler? = null
    private var couponListAdapter: CouponListAdapter? = null

    private var couponTextView: TextView? = null
    private var couponCodeInput: EditText? = null
    private var titleView: TextView? = null


    companion object Factory {

        fun newInstance(courseId: Int, flag: Boolean): CourseOverviewFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    interface Listener {
        fun onAddToCourse()
        fun onCouponApplied(code: String?)
        fun onRefresh()

        fun onAnotherCouponClicked()
        fun onBuyCourse()

        fun onBackPressed()
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData,
                             overViewModel: GetOverviewModel.OverViewModel)

        fun onCourseAction(actionType: Int, text:String?)
        fun onAmountChanged(amount: Long)
        fun onCheckoutClicked()
        fun onLoadingChanged(loading: Boolean)
        fun onPaymentClicked()
        fun onBuyClicked()
        fun getCourseId(): Long
        fun onCloseClicked()
        fun onMessage(message: String)
    }

    private var priceDetailsAdapter: PriceDetailsAdapter? = null

    override fun showCourseCoupon(model: CourseCouponsModel?) {
        model?.let { mainData ->
            if (mainData.data == null) return

            if (mainData.data?.label?.text == null) {
                llCouponAssigned.visibility = View.GONE
            }


            couponCode = mainData.data?.label?.text
            couponSource = mainData.data?.label?.redeemId

            // Clears both values when there is no label, although the safe calls above already
            // yield null in that case.
            if (mainData.data?.label == null) {
                couponCode = null
                couponSource = null
            }

            tvCouponCode.text = mainData.data?.label?.text
            // Defaults to "APPLY" so a missing linkText still makes the action apply the coupon on
            // tap.
            val actionText = mainData.data?.label?.linkText ?: "APPLY"
            tvCouponAction.setTextWithColor(mainData.data?.label?.linkTextColor, "#009AE0")
            val label = mainData.data?.label

            if (label != null && label.secondaryText != null) {
                tvCouponText.visibility = View.VISIBLE
                tvAnotherCoupon.visibility = View.VISIBLE
                tvCouponText.text = label.secondaryText
                tvCouponText.setTextWithColor(label.secondaryTextColor, "#009AE0")
                tvAnotherCoupon.text = label.hyperLink
                tvAnotherCoupon.setTextWithColor(label.hyperLinkColor, "#009AE0")
            } else {
                tvCouponText.visibility = View.GONE
                tvAnotherCoupon.visibility = View.GONE
            }


            tvCouponAction.text = actionText
            btn_bottom.text = mainData.data?.label?.submitButton?.text

            mainData.data?.couponsList?.getOrNull(0)?.priceDetails?.let { priceDetails ->
                llStudentPriceDetails.visibility = View.VISIBLE
                llTutorPriceDetails.visibility = View.GONE
                val list = mutableListOf<CouponPriceDetail>().apply {
                    // Copies every entry except the last, which is shown as the amount payable
                    // below; with one entry the range is empty and no rows are added.
                    for (i in 0 until priceDetails.size - 1) {
                        add(priceDetails[i])
                    }
                }
                // The last priceDetails entry is the payable total and is shown apart from the
                // rows; an empty list makes size - 1 equal to -1, so this index throws.
                val finalAmountobj = priceDetails[priceDetails.size - 1]
                tvStudentAmountPayable.text = finalAmountobj.label
                tvStudentAmountPayableAmount.text = finalAmountobj.value
                priceDetailsAdapter?.addItems(list)

            }
            tvCouponAction.setOnClickListener {

                // Compares against the raw link text, so a label whose linkText is anything other
                // than "APPLY" or "CANCEL" leaves the tap with no effect.
                when(actionText) {
                    "APPLY" -> {
                        // Falls back to an empty redeem id when the label is missing.
                        listener?.onCouponApplied(label?.redeemId ?: "")
                    }

                    "CANCEL" -> {
                        listener?.onRefresh()
                    }
                }

            }


            if (mainData.data?.label?.submitButton != null) {
                // Throws if no listener is attached by the time coupon data arrives; the same
                // holds for the two calls after the applied check.
                listener!!.onAmountChanged(mainData.data?.label?.submitButton?.value ?: 0L)
                btn_bottom.text = mainData.data?.label?.submitButton?.text
            }

            // A coupon counts as applied only when both the code and the redeem id came back;
            // otherwise both are reset to empty strings, not null, before being reported.
            if (couponSource != null && couponCode != null) {
                couponApplied = 1
            } else {
                couponApplied = 0
                couponCode = ""
                couponSource = ""
            }

            // Always reported, even with no coupon, so the listener receives an empty string
            // rather than null in that case.
            listener!!.onCouponApplied(couponSource)
            // couponApplied is passed as the action type: 1 when a coupon is applied, 0 otherwise.
            listener!!.onCourseAction(couponApplied, couponCode)

        }

    }

    // fullRefresh replaces the shown coupons and header; otherwise the list is only appended to,
    // as when loading a further page.
    override fun showCourseCoupons(fullRefresh: Boolean, model: CourseCouponsModel?) {
        // Loading is cleared first so a null model still ends the loading state.
        presenter.setLoading(false)
        model?.let { modelData ->
            if (presenter.isTutor()) {

                if (fullRefresh) {

                    modelData.data?.label?.let {label ->

                        if (label.text == null) {
                            llCouponAssigned.visibility = View.GONE
                        } else {
                            ivCouponImage.setImageWithFallback(label.image, R.drawable.ic_promo_code_tag)
                            tvCouponCode.text = label.text
                            tvCouponAction.text = label.linkText
                            tvCouponAction.setTextWithColor(label.linkTextColor,"#da4d26")
                        }
                    }

                    modelData.data?.couponsList?.let { couponsList ->
                        if (couponsList.size == 1) {
                            val adapter = couponListAdapter
                            if (couponsList.get(0).coupon != null && adapter != null)
                                adapter.updateCoupons(couponsList)
                            else
                                rv_coupon_display.visibility = View.GONE
                        } else {
                            couponListAdapter?.updateCoupons(couponsList)
                        }
                        couponsList.getOrNull(0)?.priceDetails?.let { priceDetails ->
                            llStudentPriceDetails.visibility = View.VISIBLE
                            llTutorPriceDetails.visibility = View.GONE
                            val list = mutableListOf<CouponPriceDetail>().apply {
                                for (i in 0 until priceDetails.size - 1) {
                                    add(priceDetails[i])
                                }
                            }
                            // Same split as the student path: the last entry is the total, and an
                            // empty priceDetails list throws here.
                            val finalAmountobj = priceDetails[priceDetails.size - 1]
                            tvStudentAmountPayable.text = finalAmountobj.label
                            tvStudentAmountPayableAmount.text = finalAmountobj.value
                            priceDetailsAdapter?.addItems(list)

                        }
                    }
                } else {
                    couponListAdapter?.addCoupons(modelData.data?.couponsList)

                }
            } else if (presenter.isPremium()) {
                if (fullRefresh) {
                    couponTextView?.text = modelData?.data?.label?.text
                    couponCodeInput?.setText(modelData?.data?.label?.code)
                    couponCodeInput?.setSelection(modelData?.data?.label?.code?.length ?: 0)
                    titleView?.text = modelData?.data?.label?.linkText
                    titleView?.let { ll->
                        ll.setTextWithColor(modelData?.data?.label?.linkTextColor,"#989898")
                        ll.setOnClickListener {
                            // The dialog and its handler are created lazily on the first tap and
                            // reused afterwards.
                            if (couponDialog == null) {
                                couponDialog = i.k.a.g.r.a(requireContext())
                                bottomAdapter = CouponSelectionHandler(requireContext(), this)
                            }
                            couponDialog?.show()
                        }

                        // toString on a null code gives "null", so typing that text would also
                        // count as matching.
                        val previousText = modelData?.data?.label?.code.toString()

                        titleView?.let { it1 ->
                            couponCodeInput?.addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable?) {
                                    // The applied text shows only while the input still equals the
                                    // code the server returned; any edit brings back the link
                                    // text.
                                    if (!s.isNullOrEmpty() && previousText == s?.toString())
                                        it1.text = modelData?.data?.label?.couponAppliedText
                                    else {
                                        it1.text = modelData?.data?.label?.linkText
                                        it1?.setTextWithColor(modelData?.data?.label?.linkTextColor,"#989898")

                                    }

                                }

                                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                                }

                                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                                }

                            })
                        }

                    }

                    // Coupons go to the bottom handler only once the dialog has been opened,
                    // because it is created together with the dialog.
                    if (couponDialog != null) {
                        bottomAdapter?.updateCoupons(modelData?.data?.couponsList)

                    }
                } else {
                    if (couponDialog != null) {
                        bottomAdapter?.addCoupons(modelData?.data?.couponsList)

                    }
                }

            }
        }
    }

    override fun showContent(contentBaseModel: ContentBaseModel) {

    }

    override fun showCouponPriceDetails(couponsModel: CouponsModel) {
        val list = mutableListOf<CouponPriceDetail>().apply {
            couponsModel.priceDetails?.let { priceDetails ->
                for (i in 0 until priceDetails.size - 1) {
                    add(priceDetails[i])

                }
            }

        }
        couponsModel.priceDetails?.let { priceDetails ->
            val finalAmountObj = priceDetails[priceDetails.size - 1]
            tvStudentAmountPayable.text = finalAmountObj.label
            tvStudentAmountPayableAmount.text = finalAmountObj.value
            priceDetailsAdapter?.addItems(list)

        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // courseName is added only when present, so the properties map never holds a null value.
    fun trackUxCamEvent(event: String, courseId: Int, courseName: String?) {
        val properties = hashMapOf<String, Any>("courseId" to courseId)
        courseName?.let {
            properties["courseName"] = it
        }
        uxCamSingleton.trackEvent(event, properties)
    }

}
