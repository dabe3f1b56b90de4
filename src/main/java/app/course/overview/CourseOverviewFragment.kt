package app.course.overview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.hodor.drzer.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.client.android.data.tracking.AnalyticsHelper
import app.client.android.data.tracking.providers.AnalyticsManager
import app.common.BaseFragment
import app.client.android.ui.screens.coupons.decoration.CouponSpacingDecoration
import app.client.android.ui.screens.messages.helpers.MessageHelper
import app.client.android.ui.screens.store.course.content.ContentDetails
import app.client.android.utils.CrashLogger
import app.client.android.utils.EventTracker
import app.client.android.utils.EventTracker.ToggleFlag
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/*
 * Course overview screen: price details, the coupon lists and the coupon
 * bottom sheets, and the like control.
 */
class CourseOverviewFragment : BaseFragment(), ContentView, ContentDetails.ContentDetailsListener, CouponListAdapter.CouponListAdapterListener, CouponSelectionHandler.CouponSelectionListener {
    override fun onAddToMyCourse() {
        // Only tutors log this event. The add-to-course callback runs for everyone.
        if (presenter.isTutor())
            EventTracker.logEvent(requireContext(),"Add to my course")
        listener?.onAddToCourse()
    }

    override fun onPurchaseClicked() {
        listener?.onRefresh()
    }

    override fun onEnquireClicked() {
        listener?.onAnotherCouponClicked()
    }

    companion object {
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"

        fun newInstance(courseId: Int, fromStorefrontHome: Boolean): CourseOverviewFragment {
            val args = Bundle()
            // The course id is stored under PARAM_COURSE_ID, the same key used for the content
            // intent extra.
            args.putInt(PARAM_COURSE_ID, courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private var couponsDialog: BottomSheetDialog? = null

    private var courseId: Int = -1
    private var listener: Listener? = null

    private var adapter: CouponListAdapter? = null

    private var couponDialog: BottomSheetDialog?  =null
    private var bottomSheet: BottomSheetDialog?  =null
    private var couponTextView: TextView? = null

    private var titleView: TextView? = null
    private var bottomAdapter : CouponSelectionHandler? = null
    private var bottomDialog:  BottomSheetDialog?  =null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetView: View? = null

    private lateinit var selectedState : GetOverviewModel.States

    private var adapter1: ContentDetails? =null

    private lateinit var appComponent: MessageHelper

    private var disposables: CompositeDisposable? = null

    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    @Inject
    lateinit var analytics: AnalyticsManager

    private var isLoading = false

    private lateinit var footerAdapter: FooterAdapter

    interface Listener {
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData?,overviewModel: GetOverviewModel.OverViewModel?)
        fun onCourseAction(action: Int, text_button: String)
        fun onBuyCourse()
        fun onAddToCourse()
        fun onCheckoutClicked()
        fun onAmountChanged(onlyPrice: Long)
        fun onBackPressed()
        fun onRefresh()
        fun onCouponApplied(text: String)
        fun onAnotherCouponClicked()
        fun onBuyClicked()
        fun onCheckoutClicked2()
        fun getCourseId(): Long
        fun onMessage(s: String)
        fun onBackPressed2()
        fun onLoadingChanged(b: Boolean)
    }

    private var isFirstLoad = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement Listener, otherwise attaching throws. After this, callbacks
        // reach the host through listener.
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_online_overview, container, false)
        initViews(view)

        return view
    }

    override fun onDestroy() {
        // The presenter is detached and the subscriptions disposed before the superclass tears
        // down.
        presenter.onDetach()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        // The shimmer animation runs only while the fragment is resumed. requireView() assumes the
        // view still exists at this point.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
    }

    private var shareLink : String? = null

    var overviewModel : GetOverviewModel.OverViewModel? = null


    fun resetLoadingState() {
        // The loading flag is cleared before the overview is requested again.
        setLoading(false)

        reloadOverview()

    }

    override fun updateLikeStatus(like: Int) {
        resetLoadingState()
        // The cached model is updated so later reads see the new like state. The label and style
        // below follow isLiked == 1.
        overviewModel?.overViewCourseModel?.metadata?.isLiked = like

        overviewModel?.overViewCourseModel?.metadata?.let { metadata ->
            if (metadata.isLiked==1){
                requireView().findViewById<TextView>(R.id.tvLikeCourse).text = "Unlike Course"
                requireView().findViewById<TextView>(R.id.tvLikeCourse).setTextColor(ContextCompat.getColor(requireContext(),R.color.colorSecondaryText))
                requireView().findViewById<LinearLayout>(R.id.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r5)

            }else{
                requireView().findViewById<TextView>(R.id.tvLikeCourse).text = "Like Course"
                requireView().findViewById<TextView>(R.id.tvLikeCourse).setTextColor(ContextCompat.getColor(requireContext(),R.color.green_wp))
                requireView().findViewById<LinearLayout>(R.id.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_green_r5)

            }
        }
    }

    private var couponApplied : Int = 0

    private var couponCodeInput: EditText? = null

    fun copyCourseLink() {
        // A null or empty link copies nothing and shows no toast.
        if (!TextUtils.isEmpty(shareLink)) {
            CrashLogger.copyToClipboard(requireContext(), shareLink)
            showToast("Copied to clipboard")
        }
    }

    private var couponCode : String? = null

    private var couponSource : String? = null

    // Tutors see whether the course is imported; students whether it is purchased.
    private fun resolveCourseStatus(): String? {
        var status: String? = null
        // The metadata is read only when both the overview model and its course model are present.
        val meta: GetOverviewModel.MetaData? = if (overviewModel != null && overviewModel?.overViewCourseModel != null)
            overviewModel?.overViewCourseModel?.metadata
        else
            null

        if (presenter.isTutor()) {
            // Tutors get a status only for courses where isOwn is 0. For their own courses the
            // result stays null.
            if (meta != null && meta.isOwn == 0)
                status = if (meta.isReselling == ToggleFlag.YES.value) "IMPORTED" else "NON-IMPORTED"

        }
        else {
            // Missing metadata counts as not purchased, so students then see NEW.
            if ((meta?.isPurchased ?: 0) == ToggleFlag.YES.value) {
                status = "PURCHASED"
            }
            else {
                status = "NEW"
            }

        }
        return status
    }

    fun getMainDialog(): BottomSheetDialog? {
        return couponsDialog
    }

    override fun openCourseContent() {
        var intent = Intent(requireContext(), ContentActivity::class.java)
        intent.putExtra( "PARAM_COURSE_NAME",requireView().findViewById<TextView>(R.id.tv_course_name).text)


        intent.putExtra(PARAM_COURSE_ID, courseId)
        intent.putExtra("PARAM_FOLDER_ID", -1)

        intent.putExtra("PARAM_IS_FREE_CONTENT", 1)
        intent.putExtra("PARAM_AMOUNT", listener?.getCourseId())

        startActivity(intent)
    }

    private var priceDetailsAdapter : PriceDetailsAdapter? = null
    fun bindPriceDetails() {
        val courseMeta = overviewModel?.overViewCourseModel
        val priceDetailsForGuest = courseMeta?.priceDetailsForGuest
        val courseLabel = priceDetailsForGuest?.label?.submitButton

            // Retrieve coupons list from priceDetailsForGuest
            priceDetailsForGuest?.couponsList?.let { couponsList ->
                // Process coupon list
                couponsList[0]?.let { coupon ->
                    // Process coupon object, e.g., extract price details
                    coupon.priceDetails?.let { priceDetails ->
                        // Update UI with price details
                        requireView().findViewById<LinearLayout>(R.id.llStudentPriceDetails).apply {
                            // The student price block becomes visible only when the first coupon
                            // has price details.
                            visibility = View.VISIBLE

                            // The last price detail is the amount payable
                            val totalPriceDetail: CouponPriceDetail = priceDetails[priceDetails.size - 1]

                            // Set the label and amount for the amount payable
                            requireView().findViewById<TextView>(R.id.tvStudentAmountPayable).text = totalPriceDetail.label
                            requireView().findViewById<TextView>(R.id.tvStudentAmountPayableAmount).text = totalPriceDetail.value


                            // This removes the payable row from the model's own list before it
                            // reaches the adapter. For example, [Price, Discount, Total] shows
                            // Total in the payable line and passes [Price, Discount] to the
                            // adapter.
                            priceDetails.removeAt(priceDetails.lastIndex)

                            priceDetailsAdapter?.update(priceDetails)
                        }
                    }
                }
            }

            // Update the label for the submit button
            courseLabel?.let { label ->
                // Set the text of the button
                requireView().findViewById<Button>(R.id.btn_bottom).text = label.text
                // Show the price details section
                requireView().findViewById<LinearLayout>(R.id.ll_price_details).visibility = View.VISIBLE
                // Hide the coupon promo layout
                requireView().findViewById<LinearLayout>(R.id.ll_promo_code).visibility = View.GONE
            }

    }

    fun setupCoupons() {
        requireView().findViewById<RelativeLayout>(R.id.llCouponAssigned).visibility = View.VISIBLE

        if (presenter.isTutor()) {
            setupTutorCouponSheet()
            // The first fetch is passed true. Later pages come from the scroll listener below.
            presenter.fetchCoupons(true, courseId)

            requireView().findViewById<RecyclerView>(R.id.rv_coupon_display).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // The spacing decoration is added only while the fragment has a context. Otherwise the
            // chain yields null and no decoration is attached.
            getContext()?.resources?.let {
                getContext()?.resources?.getDimension(R.dimen.ayp_8dp)?.toInt()?.let {
                    CouponSpacingDecoration(
                        it,0
                    )
                }
            }?.let {
                requireView().findViewById<RecyclerView>(R.id.rv_coupon_display)?.addItemDecoration(it)
            }

            // The adapter starts empty and is filled from the presenter's coupon results.
            adapter = CouponListAdapter(requireContext(), ArrayList(), this@CourseOverviewFragment)
            requireView().findViewById<RecyclerView>(R.id.rv_coupon_display)?.adapter = adapter

            requireView().findViewById<RecyclerView>(R.id.rv_coupon_display)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // This converts a zero-based position into a count. For example, if position 9
                    // is the last visible item in a 10-item adapter, the count is 10 and the next
                    // page is requested.
                    val visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1

                    // Load the next page once the last coupon is visible
                    if (visibleItemCount == recyclerView.adapter?.itemCount
                        && !presenter.isLoadingCoupons()
                        && presenter.hasMoreCoupons()
                    ) {
                        // Passing false continues the list started by the first fetchCoupons(true,
                        // ...) call. The loading and has-more checks keep repeated scroll events
                        // from firing overlapping requests.
                        presenter.fetchCoupons(false, courseId)
                    }
                }
            })

        } else if (presenter.isPremium()){
            presenter.fetchCouponDetails(courseId)
            // Premium non-tutor users get coupons from the bottom sheet, so the inline coupon
            // lists are hidden.
            requireView().findViewById<View>(R.id.couponRecyclerView).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_coupon_display).visibility = View.GONE
            setupCouponBottomSheet()
            requireView().findViewById<TextView>(R.id.tvAnotherCoupon).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Exceptions from analytics tracking are caught here so the coupon fetch and
                    // the dialog below still run.
                    try {
                        val hashMap : HashMap<String,Any> = HashMap()
                        hashMap["ACTION"] = "Coupon code another click"
                        hashMap["couponCode"] = couponCode.toString()
                        AnalyticsHelper.trackEvent(requireContext(),hashMap)

                        context?.let { AnalyticsHelper.trackEvent(it,hashMap) }
                    } catch (e: Exception) {
                    }
                    // Coupons are fetched again from the start each time the sheet is opened.
                    presenter.fetchCoupons(true, courseId)
                    couponDialog?.show()

                }
            }
            )
        }
    }


    fun setupCouponBottomSheet() {
        // Each call builds a new dialog. The text, input and title references below point into
        // this layout, replacing any earlier ones.
        couponDialog =  BottomSheetDialog(requireContext())
        val layout1 = layoutInflater.inflate(R.layout.coupon_bottom_overview_student, null)
        couponDialog?.setContentView(layout1)

        couponTextView = layout1?.findViewById(R.id.tvStudentBSHeading)
        couponCodeInput = layout1?.findViewById(R.id.couponCodeStudent)
        titleView = layout1?.findViewById(R.id.couponActionStudent)
        val closeButton: ImageView = layout1.findViewById(R.id.ivBottomSheetClose)

        closeButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
               couponDialog?.dismiss()
            }
        })

        val recycler = layout1?.findViewById<RecyclerView>(R.id.recyclerStudentBottomSheet)
        recycler?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        // The adapter starts empty. The fragment is passed in as its selection listener.
        bottomAdapter = CouponSelectionHandler(ArrayList(), this)
        recycler?.adapter = bottomAdapter

    }


}
