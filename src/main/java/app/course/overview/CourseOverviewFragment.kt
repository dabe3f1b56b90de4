/*
 * Shows one course's overview for tutors and students. The presenter fetches the overview and
 * calls showCourseOverview, which binds every section and picks the bottom button from the role
 * and metadata flags. Coupon data arrives separately through showCourseCoupon, showCourseCoupons
 * and showCouponPriceDetails. These fill the price-detail list and the coupon sheets that
 * setupCoupons built during that bind. Taps from the free-content adapter come back as
 * openContent, onVideoClicked, onDownloadClicked and setupAttemptsAction, which start player, test
 * or download flows. The fragment needs courseId from its arguments and an injected presenter
 * before reloadOverview does anything, and its Rx subscriptions live from onViewReady until
 * onDestroy.
 */
package app.course.overview

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.UxCamTracker
import app.common.BaseContract
import app.common.BaseFragment
import app.common.EntryPoint
import app.constants.ToggleFlag
import app.course.content.ContentDetails
import app.dialog.MessageDialog
import app.dialogs.ConfirmationDialog
import app.download.AppComponent
import app.messages.MessageHelper
import app.utils.AnalyticsHelper
import app.utils.Analytics
import app.utils.AppConstants
import app.utils.AppConstants.VideoType
import app.utils.CallHelper
import app.utils.CouponSpacingDecoration
import app.utils.CourseAnalytics
import app.utils.CourseEvents
import app.utils.CrashLogger
import app.utils.DeeplinkHandler
import app.utils.EventLogger
import app.utils.EventTracker
import app.utils.ExceptionLogger
import app.utils.ShareHelper
import app.utils.StringUtils
import app.utils.VideoUtils
import app.utils.ViewStyler
import app.utils.events.CourseUpdatedEvent
import app.utils.loadImage
import app.utils.log
import app.utils.setImageWithFallback
import app.utils.setTextWithColor
import app.utils.tintBackground
import app.utils.tintText
import butterknife.ButterKnife
import co.hodor.drzer.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.MetaData
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.data.model.videostore.overview.PriceBreakupModel
import co.valmera.app.data.model.videostore.overview.ResalePricingModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.custom.ExpandableTextView
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_course_overview.*

/*
 * Course overview screen: price details, the coupon lists and the coupon
 * bottom sheets, the like control, the feature and price sheets, the footer list, and the
 * video, download and live session launch handlers. It reloads on socket download events and
 * on course-update bus events. Host callbacks go through Listener.
 */
class CourseOverviewFragment :
    BaseFragment(),
    ContentView,
    ContentDetails.ContentDetailsListener,
    CouponListAdapter.CouponListAdapterListener,
    CouponSelectionHandler.CouponSelectionListener {
    // Tutors get an analytics event first. The add itself is left to the host through
    // onAddToCourse, so no request is made from this fragment.
    override fun onAddToMyCourse() {
        if (presenter.isTutor())
            EventTracker.logEvent(requireContext(),"Add to my course")
        listener?.onAddToCourse()
    }

    // A purchase tap is passed to the host as onRefresh, not onBuyCourse, so the host decides how
    // the screen moves on after a purchase.
    override fun onPurchaseClicked() {
        listener?.onRefresh()
    }

    // Enquiry taps go through the host's onViewContent. The resources row and the view-content
    // button use the same callback when the user is not restricted.
    override fun onEnquireClicked() {
        listener?.onViewContent()
    }

    // Builds the fragment with the course id stored under PARAM_COURSE_ID, which onViewReady reads
    // back with getInt. The course id is the only value put into the arguments bundle.
    companion object Factory {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"

        fun newInstance(courseId: Int, fromStorefrontHome: Boolean): CourseOverviewFragment {
            val args = Bundle()
            args.putInt(PARAM_COURSE_ID, courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = args
            return fragment
        }
    }


    // Tutor coupon list sheet built by showCouponsDialog and handed out by getMainDialog. It stays
    // null for students and premium users.
    private var couponsDialog: BottomSheetDialog? = null

    // Stays -1 until onViewReady reads the argument. Every presenter call, analytics map and
    // intent extra in this class uses this value, so anything that runs earlier would send -1.
    private var courseId: Int = -1
    // Set in onAttach from the host context and never cleared in this class. Several paths
    // dereference it with !!, so it must be set before those calls.
    private var listener: Listener? = null

    // Adapter for the tutor's horizontal coupon row in rv_coupon_display. showCourseCoupons
    // replaces its items on a full refresh and adds coupons on later pages.
    private var couponListAdapter: CouponListAdapter? = null

    // Student coupon sheet built by setupCouponBottomSheet. onCouponResult and onCouponRemoved
    // dismiss it, and the premium coupon link and the another-coupon link show it.
    private var couponDialog: BottomSheetDialog?  =null
    // Shared by showResalePricingSheet, showPriceBreakup and showFeatureSheet, and each call
    // replaces the dialog. The tv_resale_pricing click shows whichever sheet was assigned last.
    private var bottomSheet: BottomSheetDialog?  =null
    // The heading, code input and action link in the student coupon sheet all point into the
    // layout inflated by the latest setupCouponBottomSheet call. showCourseCoupons writes the
    // label text, code and link text into them on a full refresh.
    private var couponHeadingView: TextView? = null

    private var couponActionView: TextView? = null
    // Adapter of the student coupon sheet. showCourseCoupons pushes full lists and later pages
    // into it only while couponDialog is non-null.
    private var bottomAdapter : CouponSelectionHandler? = null
    // The reseller coupon sheet and its behavior are built once in onViewReady through
    // showResellerCouponsDialog. The view-all-coupons link shows the dialog and sets the behavior
    // to expanded.
    private var bottomDialog:  BottomSheetDialog?  =null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetView: View? = null

    // Holds the last chosen state. showCourseOverview writes it from the saved state and
    // showSelectedState writes it on a pick; its name is shown as "Purchasing in ..." only when
    // the name is non-empty.
    private var selectedState: GetOverviewModel.States? = null

    // Free-content adapter, recreated on each overview bind. Socket download events call
    // notifyDataSetChanged on it so download states in the rows redraw.
    var adapter: ContentDetails? = null

    private var messageHelper: MessageHelper? = null

    // Holds the socket and bus subscriptions created in onViewReady. onDestroy disposes it, so
    // both streams outlive the view and end with the fragment.
    private var disposables: CompositeDisposable? = null

    // Injected in initViews, and attached there right after injection. reloadOverview checks
    // isInitialized because it can be reached before injection.
    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    @Inject
    internal lateinit var uxCamSingleton: UxCamTracker

    // Taken from metadata.isPurchased on each overview bind. The share calls that accept a
    // purchase flag get this value.
    private var isPurchased = false

    // Footer list adapter created empty in setupFooter. showCourseOverview fills it from cardData,
    // and onCourseChanged patches single courses in it.
    private var footerAdapter: CourseFooterAdapter? = null
    // Set from outside this class and read only when a ContentDetails adapter is built. A handler
    // set later reaches only adapters built after it.
    var contentActionHandler: ContentActionHandler? = null
    var textView: TextView? = null
    var overviewAdapter: OverviewAdapter? = null
    var bottomSheetDialog: BottomSheetDialog? = null

    // Callbacks the host activity must implement, since onAttach throws otherwise. The fragment
    // reports loaded data, course name, amounts and coupon state through it, and hands buying,
    // checkout, refresh and navigation to the host.
    interface Listener {
        fun onBackPressed()
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData?, overview: GetOverviewModel.OverViewModel?)
        fun onCheckoutClicked()
        fun onBuyCourse()
        /**
         * The host owns the payable amount. openCourseContent and openContent pass it on as
         * PARAM_AMOUNT.
         */
        fun getPayableAmount(): Long
        fun onAmountChanged(amount: Long)
        fun onRecommendedCourseAvailable(available: Boolean)
        fun onBuyClicked()
        fun onAddToCourse()
        fun onCourseNameLoaded(name: String?)
        fun onCouponApplied(code: String?)
        fun onRefresh()
        fun onViewContent()
        fun onCourseAction(actionType: Int, text:String?)
    }

    // Lets the presenter tell the first overview load from later reloads. reloadOverview passes it
    // once and then sets it to false for good.
    private var isFirstLoad = true

    // Binds the listener to the hosting context. A host that does not implement Listener makes
    // attach fail with a RuntimeException, so the fragment never runs without one.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    // Inflates the layout and runs initViews before returning the view, so binding, injection and
    // presenter attach happen before onViewReady.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_online_overview, container, false)
        initViews(view)

        return view
    }

    // Detaches the presenter and disposes both subscriptions at fragment destruction, not at view
    // destruction, so socket and bus events can arrive while the view is being recreated.
    override fun onDestroy() {
        presenter.onDetach()
        disposables?.dispose()
        super.onDestroy()
    }

    // The shimmer runs only while the fragment is resumed. showCourseOverview also stops and hides
    // it once data arrives.
    override fun onPause() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        super.onPause()
    }

    // Restarts the shimmer on every resume, including after data has loaded and the container was
    // set to GONE.
    override fun onResume() {
        super.onResume()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
    }

    // Set from details.shareUrl only when that URL is non-empty. copyCourseLink and shareCourse
    // both do nothing while it is null or empty.
    private var shareLink : String? = null

    // The overview last passed to showCourseOverview. bindPriceDetails, updateLikeStatus and
    // resolveCourseStatus read it, so before the first load they see null and fall back to their
    // empty cases.
    var overviewModel : GetOverviewModel.OverViewModel? = null


    // Clears the loader and asks the presenter for a fresh overview. The result comes back through
    // showCourseOverview, which rebinds every section.
    fun resetLoadingState() {
        setLoading(false)

        reloadOverview()

    }

    // Applies a new like value. The overview reload is requested first, then the cached metadata
    // and the like button are updated at once. A value of 1 gives the gray "Unlike Course" style,
    // and any other value gives the green "Like Course" style.
    override fun updateLikeStatus(like: Int) {
        resetLoadingState()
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

    // Set to 1 when showCourseCoupon finds both a redeem id and a coupon text, and to 0 otherwise.
    // It is sent to the host as the action type in onCourseAction.
    private var couponApplied : Int = 0

    private var couponCodeInput: EditText? = null

    // Copies shareLink through CrashLogger's clipboard helper and confirms with a toast. Nothing
    // happens until an overview with a share URL has been shown.
    fun copyCourseLink() {
        if (!TextUtils.isEmpty(shareLink)) {
            CrashLogger.copyToClipboard(requireContext(), shareLink)
            showToast("Copied to clipboard")
        }
    }

    // Coupon text and redeem id from the label in showCourseCoupon; both are turned into empty
    // strings when either is missing. couponSource is also passed as the source argument of
    // applyCoupon when a coupon is picked in the sheet.
    private var couponCode : String? = null

    private var couponSource : String? = null

    // Tutors see whether the course is imported; students whether it is purchased.
    private fun resolveCourseStatus(): String? {
        // Metadata is read from the cached overview, so this returns a status only after
        // showCourseOverview has run at least once.
        var status: String? = null
        val meta: GetOverviewModel.MetaData? = if (overviewModel != null && overviewModel?.overViewCourseModel != null)
            overviewModel?.overViewCourseModel?.metadata
        else
            null

        // A tutor who owns the course (isOwn is not NO), or a tutor with no metadata, gets no
        // status. In that case null is returned and callers leave courseStatus out of their
        // analytics maps.
        if (presenter.isTutor()) {
            if (meta != null && meta.isOwn == ToggleFlag.NO.value)
                status = if (meta.isReselling == ToggleFlag.YES.value) "IMPORTED" else "NON-IMPORTED"

        }
        else {
            // Every non-tutor role lands here. Missing metadata is treated as 0 and compared with
            // YES, so it falls through to "NEW" unless 0 is the YES value.
            if ((meta?.isPurchased ?: 0) == ToggleFlag.YES.value) {
                status = "PURCHASED"
            }
            else {
                status = "NEW"
            }

        }
        return status
    }

    // Exposes the tutor coupon list sheet. It stays null until setupCoupons has run for a tutor.
    fun getMainDialog(): BottomSheetDialog? {
        return couponsDialog
    }

    // Opens ContentActivity with folder id -1 and PARAM_IS_FREE_CONTENT 1. The title comes from
    // the course name view and the amount from the host's getPayableAmount.
    override fun openCourseContent() {
        var intent = Intent(requireContext(), ContentActivity::class.java)
        intent.putExtra( "PARAM_COURSE_NAME",requireView().findViewById<TextView>(R.id.tv_course_name).text)


        intent.putExtra(PARAM_COURSE_ID, courseId)
        intent.putExtra("PARAM_FOLDER_ID", -1)

        intent.putExtra("PARAM_IS_FREE_CONTENT", 1)
        intent.putExtra("PARAM_AMOUNT", listener?.getPayableAmount())

        startActivity(intent)
    }

    private var priceDetailsAdapter : PriceDetailsAdapter? = null
    // Runs for restricted sign-up users. It fills the student price panel from the first coupon of
    // priceDetailsForGuest and sets the bottom button text from the guest submit label. When a
    // submit label exists, the price section is shown and the promo code row is hidden. Example:
    // entries [Price, Discount, Total] put Total in the payable row and pass Price and Discount to
    // priceDetailsAdapter.
    fun bindPriceDetails() {
        val courseMeta = overviewModel?.overViewCourseModel
        val priceDetailsForGuest = courseMeta?.priceDetailsForGuest
        val courseLabel = priceDetailsForGuest?.label?.submitButton

            // Retrieve coupons list from priceDetailsForGuest
            priceDetailsForGuest?.couponsList?.let { couponsList ->
                // Process coupon list
                couponsList.firstOrNull()?.let { coupon ->
                    // Process coupon object, e.g., extract price details
                    coupon.priceDetails?.let { priceDetails ->
                        // Update UI with price details
                        requireView().findViewById<LinearLayout>(R.id.llStudentPriceDetails).apply {
                            // Expects at least one price entry, because the last index is read
                            // without a size check.
                            visibility = View.VISIBLE

                            // The last price detail is the amount payable
                            val totalPriceDetail: CouponPriceDetail = priceDetails[priceDetails.size - 1]

                            // Set the label and amount for the amount payable
                            requireView().findViewById<TextView>(R.id.tvStudentAmountPayable).text = totalPriceDetail.label
                            requireView().findViewById<TextView>(R.id.tvStudentAmountPayableAmount).text = totalPriceDetail.value


                            // The total is removed from the model's own list, so after this call
                            // that list holds only the lines above the total.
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

    // Prepares the coupon area by role. Tutors get the list sheet, a first page fetch and a paged
    // horizontal row. Premium users get a coupon details fetch, the student sheet and a link that
    // fetches coupons again and opens it. Any other role only makes llCouponAssigned visible.
    fun setupCoupons() {
        requireView().findViewById<RelativeLayout>(R.id.llCouponAssigned).visibility = View.VISIBLE

        if (presenter.isTutor()) {
            showCouponsDialog()
            // true asks for a full refresh. The answer arrives in showCourseCoupons with
            // fullRefresh set, which replaces the adapter's items instead of adding to them.
            presenter.fetchCoupons(true, courseId)

            requireView().findViewById<RecyclerView>(R.id.rv_coupon_display).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // The spacing decoration is built only when resources are available. It takes the
            // ayp_8dp dimension, cut to Int, as its first argument and 0 as its second.
            getContext()?.resources?.let {
                getContext()?.resources?.getDimension(R.dimen.ayp_8dp)?.toInt()?.let {
                    CouponSpacingDecoration(
                        it,0
                    )
                }
            }?.let {
                requireView().findViewById<RecyclerView>(R.id.rv_coupon_display)?.addItemDecoration(it)
            }

            // The adapter starts empty with the fragment as its listener. showCourseCoupons fills
            // it, and redeemCoupon is a callback of this listener interface.
            couponListAdapter = CouponListAdapter(requireContext(), ArrayList(), this@CourseOverviewFragment)
            requireView().findViewById<RecyclerView>(R.id.rv_coupon_display)?.adapter = couponListAdapter

            // The listener fires on every scroll, so the next page is requested only while the
            // presenter reports no coupon load in progress and more coupons to fetch. Example:
            // with 10 coupons and item 9 the last visible, 9 + 1 equals itemCount 10, and the next
            // page is fetched with fullRefresh false.
            requireView().findViewById<RecyclerView>(R.id.rv_coupon_display)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1

                    // Load the next page once the last coupon is visible
                    if (visibleItemCount == recyclerView.adapter?.itemCount
                        && !presenter.isLoadingCoupons()
                        && presenter.hasMoreCoupons()
                    ) {
                        presenter.fetchCoupons(false, courseId)
                    }
                }
            })

        } else if (presenter.isPremium()){
            // Premium path: the coupon details come back through showCourseCoupon. Both list views
            // are hidden because coupons are picked in the bottom sheet instead.
            presenter.fetchCouponDetails(courseId)
            requireView().findViewById<View>(R.id.couponRecyclerView).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_coupon_display).visibility = View.GONE
            setupCouponBottomSheet()
            // Logs the tap and ignores any analytics failure. It then fetches coupons again as a
            // full refresh and shows the student sheet, which showCourseCoupons fills.
            requireView().findViewById<TextView>(R.id.tvAnotherCoupon).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    try {
                        val hashMap : HashMap<String,Any> = HashMap()
                        hashMap["ACTION"] = "Coupon code another click"
                        hashMap["couponCode"] = couponCode.toString()
                        AnalyticsHelper.trackEvent(requireContext(),hashMap)
                    } catch (e: Exception) {
                    }
                    presenter.fetchCoupons(true, courseId)
                    couponDialog?.show()

                }
            }
            )
        }
    }


    fun setupCouponBottomSheet() {
        // Each call builds a new dialog. The heading, input and action references below point into
        // this layout, replacing any earlier ones.
        couponDialog =  BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(R.layout.coupon_bottom_overview_student, null)
        couponDialog?.setContentView(sheetView)

        couponHeadingView = sheetView.findViewById(R.id.tvStudentBSHeading)
        couponCodeInput = sheetView.findViewById(R.id.couponCodeStudent)
        couponActionView = sheetView.findViewById(R.id.couponActionStudent)
        val closeButton: ImageView = sheetView.findViewById(R.id.ivBottomSheetClose)

        closeButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
               couponDialog?.dismiss()
            }
        })

        // The sheet's list starts empty, with the fragment as the adapter's listener.
        // showCourseCoupons pushes full lists and pages into bottomAdapter later.
        val recycler = sheetView.findViewById<RecyclerView>(R.id.recyclerStudentBottomSheet)
        recycler?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        bottomAdapter = CouponSelectionHandler(ArrayList(), this)
        recycler?.adapter = bottomAdapter

    }



    // Builds the tutor coupon sheet with a vertical list and a close button, without showing it.
    // The dialog is kept in couponsDialog for getMainDialog.
    fun showCouponsDialog() {
        couponsDialog = BottomSheetDialog(context!!)
        val inflate = layoutInflater.inflate(R.layout.coupon_bottom_overview, null)

        couponsDialog?.setContentView(inflate)
        val availableCoupons = inflate.findViewById<RecyclerView>(R.id.recycler_availableCoupons)
        availableCoupons?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)


        val list = ArrayList<CouponItem>()
        list.add(
            CouponItem(
                offValue = "Rs 800 Off",
                discountName = "New Year Discount",
                validTill = "Valid till Jan 21, 2020",
                code = "NEW800",
                action = "REMOVE"
            )
        )
        list.add(
            CouponItem(
                offValue = "Rs 800 Off",
                discountName = "New Year Discount",
                validTill = "Valid till Jan 21, 2020",
                code = "NEW800",
                action = "REMOVE"
            )
        )
        list.add(
            CouponItem(
                offValue = "Rs 800 Off",
                discountName = "New Year Discount",
                validTill = "Valid till Jan 21, 2020",
                code = "NEW800",
                action = "REMOVE"
            )
        )
        list.add(
            CouponItem(
                offValue = "Rs 800 Off",
                discountName = "New Year Discount",
                validTill = "Valid till Jan 21, 2020",
                code = "NEW800",
                action = "REMOVE"
            )
        )

        // This adapter instance is created here and not stored in any field.
        availableCoupons?.adapter = CouponListAdapter(list)

        val button = inflate.findViewById<Button>(R.id.button)
        button.setOnClickListener {
            couponsDialog?.dismiss()
        }
    }

    // Creates the footer list with an empty adapter. Footer actions go to the presenter with their
    // position, and a tapped course opens its batch detail screen by name and id. Nested scrolling
    // is off, so the list does not scroll on its own inside a scrolling parent.
    fun setupFooter() {
        val layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val list = ArrayList<CourseFooterModel>()
        footerAdapter = CourseFooterAdapter(list, object : CourseFooterAdapter.Listener {
            override fun onActionRequired(pos : Int,action: String?) {
                action?.let {
                    presenter.onFooterActionRequired(pos,it)
                }
            }

            override fun onTapped(course: CourseBaseModel) {
                startActivity(Intent(context, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_NAME", course.name).putExtra("PARAM_COURSE_ID", course.id))

            }
        })
        // Called from onViewReady, after the view exists, so the !! holds on that path.
        val rvFooter = view!!.findViewById<RecyclerView>(R.id.rv_footer)
        rvFooter.layoutManager = layoutManager
        rvFooter.adapter = footerAdapter
        rvFooter.isNestedScrollingEnabled = false

    }

    // Builds the reseller coupons sheet once, from onViewReady, and keeps the dialog, its root
    // view and its behavior in fields. The view-all-coupons click in showCourseOverview shows it.
    fun showResellerCouponsDialog() {
        bottomDialog = BottomSheetDialog(context!!)
        val inflate = layoutInflater.inflate(R.layout.reseller_coupons, null)
        bottomSheetView = inflate
        bottomDialog?.setContentView(inflate)
        // The sheet's parent container is made transparent and driven by its behavior
        val contentView = bottomSheetView?.parent as View
        contentView.setBackgroundColor(Color.TRANSPARENT)
        val availableCoupons = contentView.findViewById<RecyclerView>(R.id.recycler_reseller_availableCoupons)
        availableCoupons?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)


        val list = ArrayList<ResellerCoupon>()
        list.add(ResellerCoupon("20% off upto  \u20b9 2,000", "NEW20"))
        list.add(ResellerCoupon("30% off upto  \u20b9 1,000", "PHY30"))
        list.add(ResellerCoupon("Flat  \u20b9 200 off", "GRAB200"))
        list.add(ResellerCoupon("20% off upto  \u20b9 2,000", "NEW20"))
        list.add(ResellerCoupon("20% off upto  \u20b9 2,000", "NEW20"))
        list.add(ResellerCoupon("20% off upto  \u20b9 2,000", "NEW20"))
        list.add(ResellerCoupon("20% off upto  \u20b9 2,000", "NEW20"))


        availableCoupons?.adapter = ResellerCouponAdapter(list)
        // BottomSheetBehavior.from needs the sheet container that BottomSheetDialog wraps around
        // the content, which is why the parent of the inflated view is used. The behavior starts
        // hidden, and the view-all click later sets it to expanded with a peek height of 0.
        bottomSheetBehavior =  BottomSheetBehavior.from(contentView)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        val button = contentView.findViewById<ImageView>(R.id.button)
        button.setOnClickListener {
            bottomDialog?.dismiss()
        }
    }

    // Starts the receipt download service when storage permission is held, passing the URL in a
    // bundle under param_bundle. Without permission it asks for it with code 69, and
    // onPermissionResult then clicks ll_download_receipt again so this runs a second time. An
    // empty URL stops early. Messages go through showNoConnection, which replaces the data layout
    // with the no-connection panel showing the text.
    private fun downloadReceiptFor(shareLink: String?) {
        if(TextUtils.isEmpty(shareLink)){
            showNoConnection("Receipt not generated yet!!")
            return
        }

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val bundle = Bundle()
            bundle.putString("param_download_url", shareLink)
            requireContext().startService(
                Intent(requireContext(), DownloadPaymentReceiptService::class.java)
                    .putExtra(
                        "param_bundle",
                        bundle
                    )
            )

            showNoConnection("Receipt is being downloaded!!\nCheck notification")
        } else {
            val permissions = presenter.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            askPermissions(
                69,
                *permissions
            )
        }
    }

    // Share action from the student header button. It logs a role-specific action and the course
    // status, then shares only when shareLink is non-empty. A role that is neither student nor
    // tutor gets no ACTION key in the map.
    private fun shareCourse(courseName: String?) {

        val map = HashMap<String, Any>()
        map["courseId"] = courseId
        map["courseName"] = courseName.toString()
        when{
            presenter.isStudent() -> {
                map["ACTION"] = "Send Whatsapp Student"
                CrashLogger.logStudentAction(requireContext(),"Share course click student")
            }
            presenter.isTutor() -> {
                map["ACTION"] = "Send Whatsapp Tutor"
                CrashLogger.logTutorAction(requireContext(),"Share course click tutor")
            }
        }
        resolveCourseStatus()?.let {
            map["courseStatus"] = it
        }
        CourseAnalytics.logShareCourse(requireContext(),map)

        shareLink?.takeIf { it.isNotEmpty() }?.let {
            ShareHelper.getInstance().sendPreviewLinkWithAppString(
                isPurchased,
                courseName,
                it,
                requireContext()
            )
        }
    }

    // Sends restricted users to the sign-up bottom sheet through DeeplinkHandler. The source "Buy
    // Course" picks the buy_now_guest text; any other source, null included, picks
    // know_more_guest. The source is also passed on as paramSource.
    private fun openSignupDeeplink(source: String?) {

        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_BOTTOMSHEET"
        deeplinkModel.paramOne = EntryPoint.SIGNUP.alias
        if(source == "Buy Course") deeplinkModel.paramTwo = getString(R.string.buy_now_guest)
        else deeplinkModel.paramTwo = getString(R.string.know_more_guest)
        deeplinkModel.paramSource = source

        DeeplinkHandler.launchIntent(requireContext(),deeplinkModel,null)

    }

    // Does nothing until the presenter is injected. Otherwise it requests the overview, passing
    // isFirstLoad only once, and flags the data as changed.
    override fun reloadOverview() {
       if (::presenter.isInitialized) {
           presenter.getOverview(courseId,isFirstLoad)
           isFirstLoad = false
           setDataChanged(true)
       }
    }

    // Order matters: views are bound first, then the component injects the presenter, then the
    // presenter is attached to this view, and only then is the loader set up on the root view
    // group. The message helper comes from the application and is used by the download flow.
    fun initViews(view: View) {
        setUnBinder(ButterKnife.bind(this, view))
        getApplicationComponent().inject(this)
        presenter.onAttach(this)
        setupLoader(view as ViewGroup)
        messageHelper = (activity?.application as ValmeraApplication).getMessageHelper()
    }

    // Reads the course id, builds the reseller sheet and subscribes to socket and bus events
    // before asking the host to run onBuyClicked and creating the footer list.
    override fun onViewReady(view: View) {

        courseId = arguments!!.getInt("PARAM_COURSE_ID")

        showResellerCouponsDialog()


        disposables = CompositeDisposable()
        // Socket events: a download event with an id only redraws the free-content list. A
        // download update that reports deletion reloads the whole overview, and any other update
        // just redraws. The empty error handler means an error ends this stream without notice.
        if (disposables != null) disposables!!.add((getBaseApplication() as ValmeraApplication).getSocketEvents()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event: BaseSocketEvent?->
                    if (event is DownloadSocketEvent) {
                        if (event.id != null) {
                            adapter?.notifyDataSetChanged()
                        }
                    } else if (event is DownloadUpdateSocketEvent) {
                        if (event.isDeleted) {
                            try {
                                reloadOverview()
                            } catch (ex: Exception){
                                ExceptionLogger.log(ex)
                            }
                        } else {
                            adapter?.notifyDataSetChanged()
                        }
                    }
                },
                {   }))


        (disposables)?.let {
            // A CourseUpdatedEvent on the app bus reloads the overview, and other bus events are
            // ignored. Both streams are observed on the main thread because they touch views.
            val disposable  = (getBaseApplication() as ValmeraApplication).getRxBus().toObservable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        if(it is CourseUpdatedEvent){
                            reloadOverview()
                        }
                    },{
                    }
                )
            it.add(disposable)
        }
        // The host hears onBuyClicked once per view creation, before the footer list exists.
        listener!!.onBuyClicked()
        setupFooter()
    }

    // Tells users who are not eligible for the live class why. With the recharge flag set, the
    // sheet offers "Recharge Now", which opens SmsRechargeActivity with live set to true, and a
    // "Do it Later" dismiss. Otherwise only an OK button is shown, and it just dismisses.
    private fun showLiveCardSheet(card: BatchDetailsModel.LiveCard) {

        val bottomSheetDialog = BottomSheetDialog(context!!)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btnPurchase = view.findViewById<Button>(R.id.btn_purchase)
        val btnGoBack = view.findViewById<TextView>(R.id.btn_go_back)
        val title = view.findViewById<TextView>(R.id.title_tv)
        val description = view.findViewById<TextView>(R.id.description_tv)
        title.text= "Live Classes"
        description.text = card.eligibilityText
        if(card.showRechargeButton == ToggleFlag.YES.value){

            btnPurchase.text = "Recharge Now"
            btnGoBack.text ="Do it Later"
            btnGoBack.visibility = View.VISIBLE
            btnPurchase.visibility = View.VISIBLE
        } else {
            btnPurchase.text = "OK"
            btnGoBack.visibility = View.GONE
            btnPurchase.visibility = View.VISIBLE
        }
        btnGoBack.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        btnPurchase.setOnClickListener {
            if(card.showRechargeButton == ToggleFlag.YES.value){
                startActivity(Intent(requireContext(), SmsRechargeActivity::class.java).putExtra("live",true))
            }
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()

    }




    // Binds the card inside ll_zoom_live, or hides the container when the card is null. Each part
    // shows only when its text, URL or flag is present. Both the CTA and the whole card open the
    // CTA deeplink through DeeplinkHandler.handle with no eligibility check. bindLiveCard binds
    // ll_live_stream in a similar way but adds eligibility and scheduling.
    fun updateLiveCard(liveCard: BatchDetailsModel.LiveCard?) {
        if (liveCard != null) {
            requireView().findViewById<View>(R.id.ll_zoom_live).visibility = View.VISIBLE
            val ivThumbnail = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<ImageView>(R.id.iv_thumbnail)
            val tvLiveText = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_live_text)
            val tvGoLive = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_go_live)
            val tvBottomText = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_bottom_text)
            val ivBottomText = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<ImageView>(R.id.iv_bottom_text)
            val tvCenter = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_center)
            val tvLabel = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<TextView>(R.id.tv_label)
            val llLabel = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<LinearLayout>(R.id.llLabel)
            val llRightAction = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<LinearLayout>(R.id.ll_right_action)
            val ivDots = requireView().findViewById<View>(R.id.ll_zoom_live)
                .findViewById<ImageView>(R.id.iv_dots)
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
            // A CTA with empty text keeps its click listener but leaves the button's visibility as
            // it was.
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
            requireView().findViewById<View>(R.id.ll_zoom_live).setOnClickListener { view: View? ->
                if (liveCard.cta != null && liveCard.cta!!.deeplink != null) {
                    DeeplinkHandler.handle(
                        requireContext(),
                        liveCard.cta!!.deeplink!!,
                        null
                    )
                }
            }

            // The bottom emblem needs text. Its icon is loaded only when iconUrl is non-empty and
            // falls back to the clock drawable.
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

            if (liveCard.emblem2 != null && !TextUtils.isEmpty(liveCard.emblem2!!.text)) {
                llLabel.visibility = View.VISIBLE
                tvLabel.text = liveCard.emblem2!!.text
                ViewStyler.setTextColor(
                    tvLabel,
                    liveCard.emblem2!!.color,
                    "#FFFFFF"
                )
                // A missing or badly formed bgColor makes parseColor throw. The exception is
                // logged and the label keeps its current background tint.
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

            // The right action area is shown for editors or whenever a second emblem exists, even
            // one whose text was empty and so left the label hidden.
            if (liveCard.canEdit == ToggleFlag.YES.value ||
                liveCard.emblem2 != null
            ) {
                llRightAction.visibility = View.VISIBLE
            } else {
                llRightAction.visibility = View.GONE
            }

            // This overrides the canEdit-only choice for ivDots made earlier: edit, delete or
            // start-new rights each show the dots.
            if (liveCard.canEdit == ToggleFlag.YES.value ||
                liveCard.canDelete == ToggleFlag.YES.value ||
                liveCard.canStartnew == ToggleFlag.YES.value
            ) {
                ivDots.visibility = View.VISIBLE
            } else {
                ivDots.visibility = View.GONE
            }
        } else {
            requireView().findViewById<View>(R.id.ll_zoom_live).visibility = View.GONE
        }
    }
    // Native tests open the instructions screen with the test id and CMS token under request code
    // 69. Other tests open the test URL in CMSWebviewActivity under code 70. Premium users also
    // log a test-attempt event first.
    fun openTest(contentModel: ContentBaseModel) {
        // Test attempted analytics
        if (presenter.isPremium()) {
            AppConstants.logEvent(context, "Test attempted OB")
        }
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

    // Opens the document URL in PdfViewerActivity. An empty URL only shows an "Invalid url."
    // toast, and premium users log a file click either way.
    override fun openDocument(contentBaseModel: ContentBaseModel) {
        // File click analytics
        if (presenter.isPremium()) {
            AppConstants.logEvent(context, "File click student")
        }
        if (!TextUtils.isEmpty(contentBaseModel.url)) {
            startActivity(
                Intent(context, PdfViewerActivity::class.java)
                    .putExtra("PARAM_DOC_URL", contentBaseModel.url)
            )
        } else {
            showToast("Invalid url.")
        }
    }

    // Opens the stats screen for a test with the course id, the test id under PARAM_BATCH_TEST_ID,
    // the content id, the name and the attempts remaining.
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
    // Opens the content detail view with the host's payable amount and the whole content model,
    // under request code 6008.
    override fun openContent(contentBaseModel: ContentBaseModel) {
        Intent(requireContext(), ContentActivity::class.java).apply {
            putExtra("PARAM_IS_DETAIL_VIEW", true)
            putExtra("PARAM_AMOUNT", listener?.getPayableAmount())
            putExtra("PARAM_TITLE", contentBaseModel.name)
            putExtra("PARAM_CONTENT_MODEL", contentBaseModel)
            putExtra("PARAM_COURSE_ID", courseId)
            startActivityForResult(this, 6008)
        }
    }


    // When a message is given, the student sheet is closed and a toast confirms the removal. The
    // overview is fetched again in every case, so the prices shown update.
    override fun onCouponRemoved(code: String, message: String?) {
        if (message != null) {
            couponDialog?.dismiss()
            showToast("Coupon removed")
        }
        presenter.fetchOverview(courseId)
    }

    // Shorthand used by showCourseOverview. requireView makes it throw when called before
    // onCreateView returns or after the view is destroyed.
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /**
     * Binds the fetched course overview to the screen and wires up its actions.
     */
    @SuppressLint("SetTextI18n")
    override fun showCourseOverview(data: OverViewModel?, savedSelectedState: States) {
        // A successful bind puts the data layout back in place of the no-connection panel and ends
        // the shimmer.
        findViewById<LinearLayout>(R.id.ll_data_present).visibility = LinearLayout.VISIBLE
        findViewById<LinearLayout>(R.id.ll_no_connection).visibility = LinearLayout.GONE
        overviewModel = data
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = ShimmerFrameLayout.GONE
        // The host hears onOverviewLoaded only when metadata exists. A null metadata also leaves
        // the featured badge as it was.
        run {
            val metaData = data?.overViewCourseModel?.metadata
            if (metaData != null) {
                listener?.onOverviewLoaded(metaData, data)
                findViewById<ImageView>(R.id.iv_featured_course).visibility = if (metaData.isFeatured == ToggleFlag.YES.value) View.VISIBLE else View.GONE
            }
        }
        if (presenter.isPremium()) {
            trackUxCamEvent(
                "Course Overview Click", courseId, data?.overViewCourseModel?.details?.name.toString()
            )
        }
        val section = data?.overViewCourseModel
        // Becomes -1 when metadata or its flag is missing. Every sign-up gate below passes this
        // value to BaseContract.isRestricted, so that call alone decides restriction.
        val showSignUp = section?.metadata?.showSignUp ?: -1
        val liveCard = section?.liveCard
        bindLiveCard(liveCard)
        val zoomLiveCard = data?.overViewCourseModel?.zoomLiveCard
        updateLiveCard(zoomLiveCard)
        val likes = data?.overViewCourseModel?.likes
        // Likes show only with a non-empty icon and a value that is neither empty nor "0". For
        // example, "0" hides both views, while "12" shows the icon and "12". A null value leaves
        // both views as they were.
        if (StringUtils.isTextNotEmpty(likes?.icon)) {
            if (likes != null) {
                val value = likes.value
                if (value != null) {
                    if (value.isNotEmpty() && value != "0") {
                        findViewById<ImageView>(R.id.iv_likes_icon).visibility = ImageView.VISIBLE
                        findViewById<TextView>(R.id.tv_likes_value).visibility = TextView.VISIBLE
                        ViewStyler.loadImageWithDrawable(
                            findViewById(R.id.iv_likes_icon), likes.icon,
                            ContextCompat.getDrawable(
                                requireContext(), R.drawable.ic_like_placeholder
                            )
                        )
                        findViewById<TextView>(R.id.tv_likes_value).text = value
                    } else {
                        findViewById<ImageView>(R.id.iv_likes_icon).visibility = ImageView.GONE
                        findViewById<TextView>(R.id.tv_likes_value).visibility = TextView.GONE
                    }
                }
            }
        } else {
            findViewById<ImageView>(R.id.iv_likes_icon).visibility = ImageView.GONE
            findViewById<TextView>(R.id.tv_likes_value).visibility = TextView.GONE
        }
        val courseLabel = data?.overViewCourseModel?.label
        // A null label hides both the label container and its text. A label with empty text hides
        // only the text.
        if (courseLabel == null) {
            findViewById<LinearLayout>(R.id.llLabel).visibility =
                LinearLayout.GONE
            findViewById<TextView>(R.id.tv_label_data).visibility = TextView.GONE
        }
        data?.overViewCourseModel?.label?.let { label ->
            if (StringUtils.isTextNotEmpty(label.text)) {
                findViewById<TextView>(R.id.tv_label_data).visibility =
                    TextView.VISIBLE
                findViewById<TextView>(R.id.tv_label_data).text =
                    label.text
                // Text and background colors are applied only when their strings are non-empty.
                // Otherwise the view keeps its current colors.
                if (label.txtColor.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_label_data)
                        .setTextColor(Color.parseColor(label.txtColor))
                }
                if (label.bgColor.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_label_data).setBackgroundColor(
                        Color.parseColor(label.bgColor)
                    )
                }
            } else {
                findViewById<TextView>(R.id.tv_label_data).visibility = TextView.GONE
            }
        }
        val samplingLabel = data?.overViewCourseModel?.samplingLabel
        // The sampling row needs a label with non-empty text. Its text color is set only when
        // txtColor is non-empty.
        if (samplingLabel == null || samplingLabel.text.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_sampling_info).visibility =
                LinearLayout.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_sampling_info).visibility =
                LinearLayout.VISIBLE
            findViewById<TextView>(R.id.tv_sampling_label).text =
                samplingLabel.text
            if (samplingLabel.txtColor.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_sampling_label).setTextColor(
                    Color.parseColor(
                        samplingLabel.txtColor
                    )
                )
            }
        }
        val importInfo = data?.overViewCourseModel?.importInfo
        // A null importInfo leaves ll_import_info as it was. An empty text hides it.
        importInfo?.let {
            if (it.text.isEmpty()) {
                findViewById<LinearLayout>(R.id.ll_import_info).visibility =
                    LinearLayout.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_import_info).visibility =
                    LinearLayout.VISIBLE
                findViewById<TextView>(R.id.tv_import_info).text = importInfo.text
            }
        }
        // Joins each category name and then its subcategory names, each followed by a space.
        // Example: Maths with Algebra and Geometry gives "Maths Algebra Geometry ". A null
        // categories list leaves tv_cat_sub as it was.
        data?.overViewCourseModel?.categories?.let { categories ->
            val tags = StringBuilder()
            for (category in categories) {
                tags.append(category.name + " ")
                category.subCat?.let { subCat ->
                    for (subCategory in subCat) {
                        tags.append(subCategory.name + " ")
                    }
                }
            }
            if (tags.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_cat_sub).visibility = TextView.VISIBLE
                findViewById<TextView>(R.id.tv_cat_sub).text = tags
            } else {
                findViewById<TextView>(R.id.tv_cat_sub).visibility = TextView.GONE
            }
        }
        // states is checked twice. Here a null list hides the selector, and below an empty list
        // hides it while a non-empty one shows it and sets its click.
        if (data?.overViewCourseModel?.states == null) {
            findViewById<LinearLayout>(R.id.ll_state_selection).visibility =
                LinearLayout.GONE
        }
        if (data?.overViewCourseModel?.cardData == null) {
            findViewById<RecyclerView>(R.id.rv_footer).visibility = View.GONE
        } else {
            // cardData items are copied into a new list before being handed to the footer adapter.
            // An empty list hides the footer.
            data.overViewCourseModel?.cardData?.let { cardData ->
                if (cardData.size > 0) {
                    val footerData = ArrayList<CourseFooterModel>()
                    for (item in cardData) {
                        footerData.add(item)
                    }
                    footerAdapter?.setItems(footerData)
                    findViewById<RecyclerView>(R.id.rv_footer).visibility =
                        View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rv_footer).visibility = View.GONE
                }
            }
        }
        val states = data?.overViewCourseModel?.states
        if (states != null) {
            if (!states.isEmpty()) {
                findViewById<LinearLayout>(R.id.ll_state_selection).visibility = LinearLayout.VISIBLE
                // Tapping the state selector sends restricted users to sign-up and otherwise asks
                // the host to go back.
                findViewById<LinearLayout>(R.id.ll_state_selection).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (BaseContract.isRestricted(showSignUp)) {
                            openSignupDeeplink(null)
                        } else {
                            listener?.onBackPressed()
                        }
                    }
                })
            } else {
                findViewById<LinearLayout>(R.id.ll_state_selection).visibility = LinearLayout.GONE
            }
        }
        this.selectedState = savedSelectedState
        // A saved state with an empty name leaves the previous "Purchasing in" text in place.
        if (!TextUtils.isEmpty(this.selectedState?.name)) {
            findViewById<TextView>(R.id.tv_state_selected).text =
                "Purchasing in " + this.selectedState?.name
        }
        // This only turns the web row on. Nothing here hides it, so a later bind without the flag
        // keeps it visible.
        if (data?.overViewCourseModel?.details?.isAvailableOnWeb == ToggleFlag.YES.value) {
            findViewById<LinearLayout>(R.id.ll_view_on_web).visibility = LinearLayout.VISIBLE
        }
        // The cover image falls back to course_placeholder when the thumbnail is missing.
        ViewStyler.loadImage(
            findViewById<ImageView>(R.id.iv_course_cover),
            data?.overViewCourseModel?.details?.thumbnail, R.drawable.course_placeholder
        )
        // With a thumbnail the cover frame's foreground is cleared. Without one, the course name
        // is written on the cover instead.
        if (!TextUtils.isEmpty(data?.overViewCourseModel?.details?.thumbnail)) {
            findViewById<FrameLayout>(R.id.layout_iv_cover).foreground = null
        } else {
            findViewById<TextView>(R.id.tv_cover_course_name).text =
                data?.overViewCourseModel?.details?.name
        }
        findViewById<TextView>(R.id.tv_course_name).text =
            data?.overViewCourseModel?.details?.name
        listener?.onCourseNameLoaded(data?.overViewCourseModel?.details?.name)
        // An empty share URL hides both share buttons, and shareLink keeps its previous value.
        // Otherwise the link is stored and both buttons get click handlers.
        if (TextUtils.isEmpty(data?.overViewCourseModel?.details?.shareUrl)) {
            findViewById<LinearLayout>(R.id.ll_whatsapp_btn).visibility = LinearLayout.GONE
            findViewById<ImageView>(R.id.ll_share_course).visibility = ImageView.GONE
        } else {
            shareLink = data?.overViewCourseModel?.details?.shareUrl
            findViewById<LinearLayout>(R.id.ll_whatsapp_btn).visibility = LinearLayout.VISIBLE
            findViewById<LinearLayout>(R.id.ll_whatsapp_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (presenter.isPremium()) {
                        EventLogger.logStudentEvent(
                            requireContext(),
                            "Share course click student"
                        )
                    } else if (presenter.isTutor()) {
                        EventLogger.logTutorEvent(
                            requireContext(),
                            "Share course click tutor"
                        )
                    }
                    // Both share buttons send the same analytics map except for shareFrom, and
                    // courseStatus is added only when resolveCourseStatus returns a value.
                    val map = HashMap<String, Any>()
                    map["shareFrom"] = "WhatsApp Share"
                    map["courseId"] = courseId
                    map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                    val label = resolveCourseStatus()
                    if (label != null) {
                        map["courseStatus"] = label
                    }
                    CourseEvents.logShareCourse(activity!!, map)
                    ShareHelper.instance().share(
                        isPurchased,
                        data?.overViewCourseModel?.details?.name,
                        data?.overViewCourseModel?.details?.shareUrl, requireContext()
                    )
                }
            })

            // Set only when a share URL exists. It shows the reseller coupons sheet built in
            // onViewReady, expanded with a peek height of 0.
            findViewById<TextView>(R.id.tv_emblem_viewAllCoupons).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    bottomDialog?.show()
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior?.peekHeight = 0
                }
            })

            // The default share uses the share helper overload that takes only the URL, with an
            // empty string when it is missing, and no name or purchase flag.
            findViewById<ImageView>(R.id.ll_share_course).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (presenter.isPremium()) {
                        EventLogger.logStudentEvent(
                            requireContext(),
                            "Share course click student"
                        )
                    } else if (presenter.isTutor()) {
                        EventLogger.logTutorEvent(
                            requireContext(),
                            "Share course click tutor"
                        )
                    }
                    val map = HashMap<String, Any>()
                    map["shareFrom"] = "Default Share"
                    map["courseId"] = courseId
                    map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                    val label = resolveCourseStatus()
                    if (label != null) {
                        map["courseStatus"] = label
                    }
                    CourseEvents.logShareCourse(activity!!, map)
                    ShareHelper.instance().share(
                        data?.overViewCourseModel?.details?.shareUrl ?: "",
                        requireContext()
                    )
                }
            })
        }
        // Share status text is shown as given and hidden when empty.
        if (TextUtils.isEmpty(data?.overViewCourseModel?.details?.shareStatus)) {
            findViewById<TextView>(R.id.tv_share_status).visibility = TextView.GONE
        } else {
            findViewById<TextView>(R.id.tv_share_status).visibility = TextView.VISIBLE
            findViewById<TextView>(R.id.tv_share_status).text =
                data?.overViewCourseModel?.details?.shareStatus
        }
        // When courseExpiresAt is set, it is reformatted from the date_format_Z_gmt pattern to
        // date_format_date_month_year under "Expires At". Otherwise the raw duration text is shown
        // under "Duration".
        if (TextUtils.isEmpty(data?.overViewCourseModel?.details?.courseExpiresAt)) {
            findViewById<TextView>(R.id.tv_timings_label).text = "Duration: "
            findViewById<TextView>(R.id.tv_timings).text =
                data?.overViewCourseModel?.details?.duration
        } else {
            findViewById<TextView>(R.id.tv_timings_label).text = "Expires At: "
            findViewById<TextView>(R.id.tv_timings).text = StringUtils.formatDate(
                data?.overViewCourseModel?.details?.courseExpiresAt,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_date_month_year)
            )
        }
        findViewById<ExpandableTextView>(R.id.tv_course_desc).text =
            data?.overViewCourseModel?.details?.description
        // An empty description hides both the text and the read-more link.
        if (TextUtils.isEmpty(data?.overViewCourseModel?.details?.description)) {
            findViewById<ExpandableTextView>(R.id.tv_course_desc).visibility =
                ExpandableTextView.GONE
            findViewById<TextView>(R.id.tv_read_more).visibility = TextView.GONE
        } else {
            findViewById<ExpandableTextView>(R.id.tv_course_desc).visibility =
                ExpandableTextView.VISIBLE
            // The read-more link appears only when the view's trimmed length is shorter than the
            // full text. Its label follows the current collapsed state.
            if (findViewById<ExpandableTextView>(R.id.tv_course_desc).trimLength < findViewById<ExpandableTextView>(
                    R.id.tv_course_desc
                ).getOriginalLength()
            ) {
                findViewById<TextView>(R.id.tv_read_more).visibility =
                    TextView.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_read_more).visibility =
                    TextView.GONE
            }
            if (findViewById<ExpandableTextView>(R.id.tv_course_desc).isCollapsed) {
                findViewById<TextView>(R.id.tv_read_more).text = "Read More"
            } else {
                findViewById<TextView>(R.id.tv_read_more).text = "Read Less"
            }
            // Restricted users go to sign-up instead of expanding. Otherwise the label is flipped
            // before toggle() runs, so it names the action available after the toggle.
            findViewById<TextView>(R.id.tv_read_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (BaseContract.isRestricted(showSignUp)) {
                        openSignupDeeplink(
                            "Read More Click"
                        )
                    } else {
                        if (findViewById<ExpandableTextView>(R.id.tv_course_desc).isCollapsed) {
                            findViewById<TextView>(R.id.tv_read_more).text =
                                "Read Less"
                        } else {
                            findViewById<TextView>(R.id.tv_read_more).text =
                                "Read More"
                        }
                        findViewById<ExpandableTextView>(R.id.tv_course_desc).toggle()
                    }
                }
            })
        }

        // The resources row only forwards to the host when the user is not restricted. Restricted
        // taps do nothing here.
        findViewById<LinearLayout>(R.id.ll_resources).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!BaseContract.isRestricted(showSignUp)) {
                    listener?.onViewContent()
                }
            }
        })

        // Restricted users see a sign-up prompt in place of the content link, with the arrow
        // hidden. The button below sends them to sign-up.
        if (BaseContract.isRestricted(showSignUp)) {
            findViewById<TextView>(R.id.viewContentText).text =
                "Sign up to see course contents"
            findViewById<ImageView>(R.id.viewContentArrow).visibility = ImageView.GONE
        }
        // Unrestricted taps log an "All Content Button Click" event with the status, when there is
        // one, before the host's onViewContent.
        findViewById<LinearLayout>(R.id.btn_view_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (BaseContract.isRestricted(showSignUp)) {
                    openSignupDeeplink(
                        "Click on Sign Up to see course contents"
                    )
                } else {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "All Content Button Click"
                    map["courseId"] = courseId.toString()
                    map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                    val label = resolveCourseStatus()
                    if (label != null) {
                        map["courseStatus"] = label
                    }
                    CourseEvents.logEvent(requireContext(), map)
                    listener?.onViewContent()
                }
            }
        })
        // All counts must be present; all zero or all positive shows every tile, otherwise empty ones are hidden
        if (data?.overViewCourseModel?.resources?.videos != null &&
            data.overViewCourseModel?.resources?.files != null &&
            data.overViewCourseModel?.resources?.tests != null
        ) {
            if ((data.overViewCourseModel?.resources?.videos!! == 0 && data.overViewCourseModel?.resources?.files!! == 0
                    && data.overViewCourseModel?.resources?.tests!! == 0) || (data.overViewCourseModel?.resources?.videos!! > 0
                    && data.overViewCourseModel?.resources?.files!! > 0 && data.overViewCourseModel?.resources?.tests!! > 0)
            ) {
                findViewById<RelativeLayout>(R.id.video_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.file_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.test_layout).visibility = View.VISIBLE
            } else {
                // Mixed case example: videos 5, files 0 and tests 2 hides only the file tile. The
                // other two keep whatever visibility they had before.
                if (data.overViewCourseModel?.resources?.videos == 0) {
                    findViewById<RelativeLayout>(R.id.video_layout).visibility = View.GONE
                }
                if (data.overViewCourseModel?.resources?.files == 0) {
                    findViewById<RelativeLayout>(R.id.file_layout).visibility = View.GONE
                }
                if (data.overViewCourseModel?.resources?.tests == 0) {
                    findViewById<RelativeLayout>(R.id.test_layout).visibility = View.GONE
                }
            }
        }

        // Counts go into %d with a line break before the label. Example: 12 videos display as "12"
        // above "Videos".
        findViewById<TextView>(R.id.tv_num_videos).text = String.format(
            "%d\nVideos",
            data?.overViewCourseModel?.resources?.videos
        )
        findViewById<TextView>(R.id.tv_num_files).text = String.format(
            "%d\nFiles",
            data?.overViewCourseModel?.resources?.files
        )
        findViewById<TextView>(R.id.tv_num_tests).text = String.format(
            "%d\nTests",
            data?.overViewCourseModel?.resources?.tests
        )
        val videoRestriction = data?.overViewCourseModel?.videoRestrictionModel
        val sampling = data?.overViewCourseModel?.samplingData
        // Restriction info needs one of the two video flags to count as restricted, plus non-empty
        // restriction texts.
        val hasConfiguredVideoRestriction: Boolean =
            (BaseContract.isRestricted(videoRestriction?.isWebVideoAllowed) || BaseContract.isRestricted(
                videoRestriction?.isVideoRestricted
            )) &&
                    !videoRestriction?.restrictionTexts.isNullOrEmpty()
        // Sampling info needs sampling enabled, the hint flag set and a non-empty hint text.
        // Either source is enough to show the info icon.
        val shouldShowInfo = hasConfiguredVideoRestriction ||
                (BaseContract.isRestricted(sampling?.isEnabled) && BaseContract.isRestricted(
                    sampling?.showHint
                ) && !sampling?.hintText.isNullOrEmpty())
        findViewById<TextView>(R.id.iv_video_restriction).visibility =
            BaseContract.toVisibility(shouldShowInfo)
        // The click returns early when shouldShowInfo is false. The sampling hint is added
        // whenever sampling is enabled and the text is non-null, without checking showHint again,
        // and the sheet is built and shown at once.
        findViewById<TextView>(R.id.iv_video_restriction).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!shouldShowInfo) {
                    return
                }
                val texts = ArrayList<String>()
                if (BaseContract.isRestricted(sampling?.isEnabled)) {
                    sampling?.hintText?.let { texts.add(it) }
                }
                showFeatureSheet(
                    videoRestriction?.restrictionTexts ?: emptyList(),
                    texts
                )
            }
        })

        // Without createdBy the faculty label and card are hidden. Otherwise the name, institute
        // and phone are shown, and tapping the phone logs a role event and starts a call.
        if (data?.overViewCourseModel?.createdBy == null) {
            findViewById<LinearLayout>(R.id.ll_faculty_label).visibility = LinearLayout.GONE
            findViewById<LinearLayout>(R.id.ll_faculty).visibility = LinearLayout.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_faculty_label).visibility = LinearLayout.VISIBLE
            findViewById<LinearLayout>(R.id.ll_faculty).visibility = LinearLayout.VISIBLE
            findViewById<TextView>(R.id.tv_faculty_name).text =
                data.overViewCourseModel?.createdBy?.name
            findViewById<TextView>(R.id.tv_coaching_name).text =
                data.overViewCourseModel?.createdBy?.institute
            findViewById<TextView>(R.id.tv_faculty_mobile).text =
                data.overViewCourseModel?.createdBy?.phoneNumber
            findViewById<TextView>(R.id.tv_faculty_mobile).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (presenter.isTutor()) {
                        EventLogger.logTutorEvent(
                            requireContext(),
                            "Reseller call click"
                        )
                    } else {
                        EventLogger.logStudentEvent(
                            requireContext(),
                            "Reseller call click"
                        )
                    }
                    CallHelper.call(
                        requireContext(),
                        data.overViewCourseModel?.createdBy?.phoneNumber
                    )
                }
            })
            // The permissions link appears when createdBy lists at least one shared permission.
            // Its text and the screen mode follow canEditPermissions; with metadata missing, the
            // link keeps its previous text.
            if (data.overViewCourseModel?.createdBy?.sharedPermissions != null
                && data.overViewCourseModel?.createdBy?.sharedPermissions!!.size >= 1
            ) {
                findViewById<TextView>(R.id.tv_view_permissions).visibility = TextView.VISIBLE
                data.overViewCourseModel?.metadata?.let { metaData ->
                    if (metaData.canEditPermissions == ToggleFlag.YES.value) {
                        findViewById<TextView>(R.id.tv_view_permissions).text =
                            "Edit Permissions"
                    } else {
                        findViewById<TextView>(R.id.tv_view_permissions).text =
                            "View Permissions"
                    }
                }
                findViewById<TextView>(R.id.tv_view_permissions).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Two analytics events go out: a dedicated permissions event and a generic
                        // event with the ACTION key. Each gets courseStatus only when one is
                        // resolved.
                        val map = HashMap<String, Any>()
                        map["courseId"] = courseId
                        map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                        val label = resolveCourseStatus()
                        if (label != null) {
                            map["courseStatus"] = label
                        }
                        CourseEvents.logViewPermissions(activity!!, map)
                        val itemsMap = HashMap<String, Any>()
                        itemsMap["ACTION"] = "View permissions click"
                        itemsMap["courseId"] = courseId.toString()
                        itemsMap["courseName"] = data.overViewCourseModel?.details?.name.toString()
                        val label2 = resolveCourseStatus()
                        if (label2 != null) {
                            itemsMap["courseStatus"] = label2
                        }
                        CourseEvents.logEvent(requireContext(), itemsMap)
                        // Both branches start the permissions screen from the host activity with
                        // request code 12323, so the result is delivered to the activity. The
                        // title and the last argument follow the mode: "Edit Permissions" with 1,
                        // "View Permissions" with 0.
                        if ((data.overViewCourseModel?.metadata?.canEditPermissions
                                ?: 0) == ToggleFlag.YES.value
                        ) {
                            activity?.startActivityForResult(
                                data.overViewCourseModel?.details?.name?.let { name ->
                                    CourseResellPermissionsActivity.createIntent(
                                        requireContext(),
                                        courseId,
                                        name,
                                        "Edit Permissions",
                                        data.overViewCourseModel?.createdBy?.sharedPermissions!!,
                                        1
                                    )
                                }, 12323
                            )
                        } else {
                            activity?.startActivityForResult(
                                data.overViewCourseModel?.details?.name?.let { name ->
                                    CourseResellPermissionsActivity.createIntent(
                                        requireContext(),
                                        courseId,
                                        name,
                                        "View Permissions",
                                        data.overViewCourseModel?.createdBy?.sharedPermissions!!,
                                        0
                                    )
                                }, 12323
                            )
                        }
                    }
                })
            } else {
                findViewById<TextView>(R.id.tv_view_permissions).visibility = View.GONE
            }
        }
        run {
            // A null priceDetails hides both the unpurchased panel and the preview panel.
            if (data?.overViewCourseModel?.priceDetails != null) {
                // When isPreview is NO, the unpurchased price panel is shown. Any other value goes
                // to the reseller preview branch when resale pricing and isPriceDetails both
                // exist, and otherwise falls back to the same unpurchased panel.
                if (data.overViewCourseModel?.priceDetails?.isPreview == ToggleFlag.NO.value) {
                    findViewById<LinearLayout>(R.id.ll_un_purchased).visibility =
                        LinearLayout.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_price_preview).visibility =
                        LinearLayout.GONE

                    val coursePrice = data.overViewCourseModel?.priceDetails?.coursePrice
                    val discount = data.overViewCourseModel?.priceDetails?.discount
                    val handlingCharges = data.overViewCourseModel?.priceDetails?.handlingCharges

                    // Course price, discount and handling charges are formatted as they are, with
                    // two decimals. Only the final price is divided by 100, so totalAmount 49900
                    // shows as 499.00 after the rupee_symbol string.
                    findViewById<TextView>(R.id.tv_price).text =
                        String.format("%s%.2f", getString(R.string.rupee_symbol), coursePrice)
                    // Discount shows with a leading minus only when it is above zero. A zero or
                    // null discount hides its row.
                    if (discount != null && discount > 0) {
                        findViewById<TextView>(R.id.tv_discount).text =
                            String.format("-%s%.2f", getString(R.string.rupee_symbol), discount)
                    } else {
                        findViewById<LinearLayout>(R.id.ll_course_discount).visibility =
                            LinearLayout.GONE
                    }
                    if (handlingCharges != null && handlingCharges > 0) {
                        findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility =
                            LinearLayout.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility =
                            LinearLayout.GONE
                    }
                    findViewById<TextView>(R.id.tv_internet_handling_charges).text =
                        String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharges)

                    // Premium users see totalPayableAmount. Other roles see totalAmount, where -1
                    // hides the whole price details section instead of showing an amount.
                    if (presenter.isPremium()) {
                        data.overViewCourseModel?.priceDetails?.let { priceDetails ->
                            val totalPayableAmount = priceDetails.totalPayableAmount
                            findViewById<TextView>(R.id.tv_final_price).text = String.format(
                                "%s%.2f", getString(R.string.rupee_symbol), totalPayableAmount / 100f
                            )
                        }
                    } else {
                        data.overViewCourseModel?.priceDetails?.let { priceDetails ->
                            val totalAmount = priceDetails.totalAmount

                            if (totalAmount == -1L) {
                                findViewById<LinearLayout>(R.id.ll_price_details).visibility =
                                    LinearLayout.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_final_price).text = String.format(
                                    "%s%.2f",
                                    getString(R.string.rupee_symbol),
                                    totalAmount / 100f
                                )
                            }
                        }
                    }

                    if (TextUtils.isEmpty(data.overViewCourseModel?.details?.tncUrl)) {
                        findViewById<TextView>(R.id.tv_t_c).visibility = TextView.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_t_c).visibility = TextView.VISIBLE
                        try {
                            val str = getString(R.string.video_store_t_c)
                            val ss = SpannableString(str)
                            val clickableSpan = object : ClickableSpan() {
                                override fun onClick(textView: View) {
                                    if (presenter.isTutor()) {
                                        EventLogger.logTutorEvent(
                                            requireContext(),
                                            "T&C click store"
                                        )
                                    } else {
                                        EventLogger.logStudentEvent(
                                            requireContext(),
                                            "T&C click store"
                                        )
                                    }
                                    val map = HashMap<String, Any>()
                                    map["courseId"] = courseId
                                    map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                                    val label = resolveCourseStatus()
                                    if (label != null) {
                                        map["courseStatus"] = label
                                    }
                                    CourseEvents.logTncClick(activity!!, map)
                                    CallHelper.open(
                                        requireContext(),
                                        data.overViewCourseModel?.details?.tncUrl
                                    )
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = true
                                    ds.color = ContextCompat.getColor(requireContext(), R.color.link)
                                }
                            }
                            // The span covers characters 40 to 58 of the video_store_t_c string. A
                            // string shorter than 59 characters makes setSpan throw, which the
                            // catch logs, leaving tv_t_c visible without the clickable text.
                            ss.setSpan(clickableSpan, 40, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            findViewById<TextView>(R.id.tv_t_c).text = ss
                            findViewById<TextView>(R.id.tv_t_c).movementMethod =
                                LinkMovementMethod.getInstance()
                            findViewById<TextView>(R.id.tv_t_c).highlightColor = Color.TRANSPARENT

                        } catch (e: Exception) {
                            CallHelper.log(e)
                        }
                    }

                    // priceBreakup takes priority over resalePricing. Either one builds its sheet
                    // into bottomSheet now, and the link only shows that sheet later.
                    if (data.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                        findViewById<TextView>(R.id.tv_resale_pricing).visibility = TextView.VISIBLE
                        findViewById<TextView>(R.id.tv_resale_pricing).text = "Pricing Breakup"
                        showPriceBreakup(data.overViewCourseModel?.priceDetails?.priceBreakup!!)

                        findViewById<TextView>(R.id.tv_resale_pricing).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val map = HashMap<String, Any>()
                                map["courseId"] = courseId
                                map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                                CourseEvents.logPricingBreakupClick(activity!!, map)
                                bottomSheet?.show()
                            }
                        })
                    } else {
                        if (data.overViewCourseModel?.priceDetails?.resalePricing != null) {
                            findViewById<TextView>(R.id.tv_resale_pricing).visibility =
                                TextView.VISIBLE
                            findViewById<TextView>(R.id.tv_resale_pricing).text = "Resale Pricing"
                            showResalePricingSheet(data.overViewCourseModel?.priceDetails?.resalePricing!!)

                            findViewById<TextView>(R.id.tv_resale_pricing).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    bottomSheet?.show()
                                }
                            })
                        } else {
                            findViewById<TextView>(R.id.tv_resale_pricing).visibility =
                                TextView.GONE
                        }
                    }
                } else {
                    // Reseller preview panel: the text depends on whether the price is editable,
                    // and the minimum price and share percent come from resalePricing.
                    if (data.overViewCourseModel?.priceDetails?.resalePricing != null &&
                        data.overViewCourseModel?.priceDetails?.isPriceDetails != null
                    ) {
                        findViewById<LinearLayout>(R.id.ll_price_preview).visibility =
                            LinearLayout.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_un_purchased).visibility =
                            LinearLayout.GONE

                        if (data.overViewCourseModel?.metadata?.isPriceEditable == ToggleFlag.YES.value) {
                            findViewById<TextView>(R.id.tvResellerText).text =
                                "Minimum course price you can sell this for"
                        } else {
                            findViewById<TextView>(R.id.tvResellerText).text =
                                "Course price for your students"
                        }
                        findViewById<TextView>(R.id.tv_min_course_value).text =
                            String.format(
                                "%s%s",
                                getString(R.string.rupee_symbol),
                                data.overViewCourseModel?.priceDetails?.resalePricing?.minPrice
                            )
                        // The %% prints a literal percent sign after the share value. For example,
                        // a share of 30 shows "30%".
                        findViewById<TextView>(R.id.tv_percent_resale_share).text =
                            String.format(
                                "%s%%",
                                data.overViewCourseModel?.priceDetails?.resalePricing?.priceShare
                            )

                        // The resale description row is shown only when the description has text.
                        if (!TextUtils.isEmpty(data.overViewCourseModel?.priceDetails?.resalePricing?.description)) {
                            findViewById<LinearLayout>(R.id.llDescription).visibility =
                                LinearLayout.VISIBLE
                            findViewById<TextView>(R.id.tv_description).text =
                                data.overViewCourseModel?.priceDetails?.resalePricing?.description
                        } else {
                            findViewById<LinearLayout>(R.id.llDescription).visibility =
                                LinearLayout.GONE
                        }

                        if (!TextUtils.isEmpty(data.overViewCourseModel?.priceDetails?.tncUrl)) {
                            try {
                                val str = getString(R.string.t_c_generic_text)
                                val ss = SpannableString(str)
                                val clickableSpan: ClickableSpan =
                                    object : ClickableSpan() {
                                        override fun onClick(textView: View) {
                                            CallHelper.open(
                                                requireContext(),
                                                data.overViewCourseModel?.priceDetails?.tncUrl
                                            )
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            super.updateDrawState(ds)
                                            ds.isUnderlineText = true
                                            ds.color =
                                                ContextCompat.getColor(requireContext(), R.color.link)
                                        }
                                    }
                                // Characters 30 to 49 of t_c_generic_text become the link. The box
                                // starts checked, and the tutor's "Add to my Course" button checks
                                // it before adding.
                                ss.setSpan(clickableSpan, 30, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                findViewById<CheckBox>(R.id.cb_resale_t_c).isChecked = true
                                findViewById<CheckBox>(R.id.cb_resale_t_c).text = ss
                                findViewById<CheckBox>(R.id.cb_resale_t_c).movementMethod =
                                    LinkMovementMethod.getInstance()
                                findViewById<CheckBox>(R.id.cb_resale_t_c).highlightColor =
                                    Color.TRANSPARENT

                            } catch (e: Exception) {
                                CallHelper.log(e)
                            }
                        }

                        // The resale price rows need isPriceDetails to be YES and both coursePrice
                        // and discount to be non-null. A zero discount hides only the discount
                        // row.
                        if (data.overViewCourseModel?.priceDetails?.isPriceDetails == null ||
                            data.overViewCourseModel?.priceDetails?.isPriceDetails != ToggleFlag.YES.value
                        ) {
                            findViewById<LinearLayout>(R.id.ll_resale_price).visibility =
                                LinearLayout.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_resale_price).visibility =
                                LinearLayout.VISIBLE

                            val coursePrice = data.overViewCourseModel?.priceDetails?.coursePrice
                            val discount = data.overViewCourseModel?.priceDetails?.discount

                            if (coursePrice != null && discount != null) {
                                findViewById<TextView>(R.id.tv_price_resale).text =
                                    String.format(
                                        "%s%.2f",
                                        getString(R.string.rupee_symbol),
                                        coursePrice
                                    )
                                if (discount > 0) {
                                    findViewById<TextView>(R.id.tv_discount_resale).text =
                                        String.format(
                                            "%s%.2f",
                                            getString(R.string.rupee_symbol),
                                            discount
                                        )
                                } else {
                                    findViewById<LinearLayout>(R.id.ll_discount_resale).visibility =
                                        LinearLayout.GONE
                                }
                            } else {
                                findViewById<LinearLayout>(R.id.ll_resale_price).visibility =
                                    LinearLayout.GONE
                            }
                        }
                    } else {
                        // Fallback when isPreview is not NO but reseller data is incomplete. It
                        // shows the same unpurchased panel as the NO case, without the
                        // handling-charges row check and with a T&C click that logs no course
                        // event.
                        findViewById<LinearLayout>(R.id.ll_un_purchased).visibility =
                            LinearLayout.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_price_preview).visibility =
                            LinearLayout.GONE

                        val coursePrice = data.overViewCourseModel?.priceDetails?.coursePrice
                        val discount = data.overViewCourseModel?.priceDetails?.discount
                        val handlingCharges = data.overViewCourseModel?.priceDetails?.handlingCharges

                        findViewById<TextView>(R.id.tv_price).text =
                            String.format("%s%.2f", getString(R.string.rupee_symbol), coursePrice)
                        if (discount != null && discount > 0) {
                            findViewById<TextView>(R.id.tv_discount).text =
                                String.format("-%s%.2f", getString(R.string.rupee_symbol), discount)
                        } else {
                            findViewById<LinearLayout>(R.id.ll_course_discount).visibility =
                                LinearLayout.GONE
                        }
                        findViewById<TextView>(R.id.tv_internet_handling_charges).text =
                            String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharges)

                        if (presenter.isPremium()) {
                            data.overViewCourseModel?.priceDetails?.let { priceDetails ->
                                val totalPayableAmount = priceDetails.totalPayableAmount
                                findViewById<TextView>(R.id.tv_final_price).text = String.format(
                                    "%s%.2f",
                                    getString(R.string.rupee_symbol),
                                    totalPayableAmount / 100f
                                )
                            }
                        } else {
                            data.overViewCourseModel?.priceDetails?.let { priceDetails ->
                                val totalAmount = priceDetails.totalAmount

                                if (totalAmount == -1L) {
                                    findViewById<LinearLayout>(R.id.ll_price_details).visibility =
                                        LinearLayout.GONE
                                } else {
                                    findViewById<TextView>(R.id.tv_final_price).text = String.format(
                                        "%s%.2f",
                                        getString(R.string.rupee_symbol),
                                        totalAmount / 100f
                                    )
                                }
                            }
                        }

                        if (TextUtils.isEmpty(data.overViewCourseModel?.details?.tncUrl)) {
                            findViewById<TextView>(R.id.tv_t_c).visibility = TextView.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_t_c).visibility = TextView.VISIBLE
                            try {
                                val str = getString(R.string.video_store_t_c)
                                val ss = SpannableString(str)
                                val clickableSpan = object : ClickableSpan() {
                                    override fun onClick(textView: View) {
                                        if (presenter.isTutor()) {
                                            EventLogger.logTutorEvent(
                                                requireContext(),
                                                "T&C click store"
                                            )
                                        } else {
                                            EventLogger.logStudentEvent(
                                                requireContext(),
                                                "T&C click store"
                                            )
                                        }
                                        CallHelper.open(
                                            requireContext(),
                                            data.overViewCourseModel?.details?.tncUrl
                                        )
                                    }

                                    override fun updateDrawState(ds: TextPaint) {
                                        super.updateDrawState(ds)
                                        ds.isUnderlineText = true
                                        ds.color = ContextCompat.getColor(requireContext(), R.color.link)
                                    }
                                }
                                ss.setSpan(clickableSpan, 40, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                findViewById<TextView>(R.id.tv_t_c).text = ss
                                findViewById<TextView>(R.id.tv_t_c).movementMethod =
                                    LinkMovementMethod.getInstance()
                                findViewById<TextView>(R.id.tv_t_c).highlightColor = Color.TRANSPARENT

                            } catch (e: Exception) {
                                CallHelper.log(e)
                            }
                        }

                        if (data.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                            findViewById<TextView>(R.id.tv_resale_pricing).visibility = TextView.VISIBLE
                            findViewById<TextView>(R.id.tv_resale_pricing).text = "Pricing Breakup"
                            showPriceBreakup(data.overViewCourseModel?.priceDetails?.priceBreakup!!)

                            findViewById<TextView>(R.id.tv_resale_pricing).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    bottomSheet?.show()
                                }
                            })
                        } else {
                            if (data.overViewCourseModel?.priceDetails?.resalePricing != null) {
                                findViewById<TextView>(R.id.tv_resale_pricing).visibility = TextView.VISIBLE
                                findViewById<TextView>(R.id.tv_resale_pricing).text = "Resale Pricing"
                                showResalePricingSheet(data.overViewCourseModel?.priceDetails?.resalePricing!!)

                                findViewById<TextView>(R.id.tv_resale_pricing).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        bottomSheet?.show()
                                    }
                                })
                            } else {
                                findViewById<TextView>(R.id.tv_resale_pricing).visibility =
                                TextView.GONE
                            }
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_un_purchased).visibility =
                    LinearLayout.GONE
                findViewById<LinearLayout>(R.id.ll_price_preview).visibility =
                    LinearLayout.GONE
            }
        }

        // Without a payment summary, the price details list is set up empty and the coupon area is
        // prepared, and restricted users also get the guest price panel. With a summary, the paid
        // amount, purchase date and receipt download are shown instead.
        if (data?.overViewCourseModel?.paymentSummary == null) {
            findViewById<LinearLayout>(R.id.ll_payment_summary).visibility =
                LinearLayout.GONE

            findViewById<RecyclerView>(R.id.rvPriceDetails).layoutManager =
                LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
            val discountList = ArrayList<CouponPriceDetail>()
            // priceDetailsAdapter is recreated on each bind with an empty list. Later coupon
            // callbacks add to the newest instance.
            priceDetailsAdapter = PriceDetailsAdapter(discountList)
            findViewById<RecyclerView>(R.id.rvPriceDetails).adapter = priceDetailsAdapter

            // bindPriceDetails runs only after the adapter exists, because it hands the remaining
            // price lines to priceDetailsAdapter.
            if (BaseContract.isRestricted(showSignUp)) {
                bindPriceDetails()
            }
            // setupCoupons runs on every bind without a payment summary, so each reload builds new
            // coupon sheets and fetches coupons again.
            setupCoupons()
        } else {
            findViewById<LinearLayout>(R.id.ll_payment_summary).visibility =
                LinearLayout.VISIBLE
            // The amount is appended to the rupee symbol as it is, with no formatting or division.
            findViewById<TextView>(R.id.tv_amount_paid).text =
                getString(R.string.rupee_symbol) + "" +
                        data.overViewCourseModel?.paymentSummary?.amount

            val receiptDate = data.overViewCourseModel?.paymentSummary?.receiptDate
            // An empty receipt date leaves the purchase date text as it was.
            if (!TextUtils.isEmpty(receiptDate)) {
                findViewById<TextView>(R.id.tv_date_purchased).text =
                    StringUtils.formatDate(
                        receiptDate,
                        getString(R.string.date_format_Z_gmt),
                        getString(R.string.date_format_date_month_year)
                    )
            }

            findViewById<LinearLayout>(R.id.ll_download_receipt).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val map = HashMap<String, Any>()
                    map["courseId"] = courseId
                    map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                    val label = resolveCourseStatus()
                    if (label != null) {
                        map["courseStatus"] = label
                    }
                    CourseEvents.logDownloadReceipt(activity!!, map)
                    // The receipt URL goes to downloadReceiptFor, which checks permission. A
                    // granted request comes back as another click on this row.
                    downloadReceiptFor(
                        data.overViewCourseModel?.paymentSummary?.receiptUrl
                    )
                }
            })
        }

        // The alert strip is shown only when alert has text.
        if (TextUtils.isEmpty(data?.overViewCourseModel?.alert)) {
            findViewById<LinearLayout>(R.id.ll_alert).visibility = LinearLayout.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_alert).visibility = LinearLayout.VISIBLE
            findViewById<TextView>(R.id.tv_alert).text =
                data?.overViewCourseModel?.alert
        }
        val chatUser = data?.overViewCourseModel?.chatUser
        // The chat row is shown only when chatUser exists. Restricted users are sent to sign-up
        // instead of chat.
        if (chatUser == null) {
            findViewById<LinearLayout>(R.id.ll_chat).visibility = LinearLayout.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_chat).visibility = LinearLayout.VISIBLE
            val participantUser = data?.overViewCourseModel?.chatUser
            findViewById<LinearLayout>(R.id.ll_chat).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (BaseContract.isRestricted(showSignUp)) {
                        openSignupDeeplink("Talk to tutor")
                    } else {
                        val map = HashMap<String, Any>()
                        map["ACTION"] = "Talk to tutor"
                        map["courseId"] = courseId.toString()
                        map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                        val label = resolveCourseStatus()
                        if (label != null) {
                            map["courseStatus"] = label
                        }
                        CourseEvents.logEvent(requireContext(), map)
                        // Chat needs both storage and camera permissions. When either is missing,
                        // request code 1 is used, and onPermissionResult clicks ll_chat again
                        // after a grant so this handler runs a second time.
                        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            hasPermission(Manifest.permission.CAMERA)
                        ) {
                            // The chat user becomes a DbParticipant, and the conversation source
                            // is 3 with the course id as source id.
                            val participant = DbParticipant()
                            participant.setName(
                                participantUser!!.name
                            )
                            participant.setUserId(participantUser.id)
                            participant.setImageUrl(participantUser.imageUrl)
                            startActivity(
                                Intent(requireContext(), ChatWindowActivity::class.java)
                                    .putExtra("Participant_Parcel", participant)
                                    .putExtra("CONVERSATION_SOURCE", 3)
                                    .putExtra("CONVERSATION_SOURCE_ID", courseId)
                            )
                        } else {
                            requestPermissions(
                                1,
                                *presenter.getPermissionRequests(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            )
                        }
                    }
                }
            })
        }

        // isPurchased is refreshed on every bind. A missing metadata counts as not purchased.
        isPurchased =
            data?.overViewCourseModel?.metadata?.isPurchased == ToggleFlag.YES.value
        if (data != null) {
            val contentList = data.overViewCourseModel?.freeContent
            if (contentList != null && contentList.size > 0) {
                // Only the first three items are shown inline
                val showViewAll = contentList.size > 3
                val finalContentList = ArrayList<Any?>()
                // Example: five items give showViewAll true and indices 0 to 2; three items are
                // all added and showViewAll stays false.
                if (showViewAll) {
                    for (i in 0..2) {
                        finalContentList.add(contentList[i])
                    }
                } else {
                    finalContentList.addAll(contentList)
                }

                // The adapter gets the purchase state, the tutor role and the metadata id (0 when
                // missing), and the shared content action handler is attached to it.
                adapter = ContentDetails(
                    requireContext(),
                    finalContentList,
                    this,
                    data.overViewCourseModel?.metadata?.isPurchased == ToggleFlag.YES.value,
                    presenter.isTutor(),
                    data.overViewCourseModel?.metadata?.id ?: 0
                ).apply { setActionHandler(contentActionHandler) }
                findViewById<RecyclerView>(R.id.rvFreeContent).layoutManager =
                    LinearLayoutManager(requireContext())
                findViewById<RecyclerView>(R.id.rvFreeContent).adapter = adapter
                findViewById<LinearLayout>(R.id.llFreeContentContainer).visibility =
                    LinearLayout.VISIBLE

                // The container click is handled by ContentClickListener, which receives
                // showViewAll, this fragment and the overview.
                findViewById<LinearLayout>(R.id.llFreeContentContainer).setOnClickListener(ContentClickListener(showViewAll,this,data))
            }
        }

        // Tutors: the bottom button is chosen in priority order. Selling price not updated gives
        // "Set Selling Price". Not published gives "Publish Course". A preview gives "Add to my
        // Course". Otherwise the bottom button is hidden and the footer actions are shown.
        if (presenter.isTutor()) {
            findViewById<TextView>(R.id.tv_label_amount_payable).text =
                "Student pay"

            if (data != null && data.overViewCourseModel?.metadata?.isResellerUpdated == ToggleFlag.NO.value) {
                findViewById<LinearLayout>(R.id.ll_bottom_btn).visibility =
                    LinearLayout.VISIBLE
                findViewById<LinearLayout>(R.id.llFooterActionContainer).visibility =
                    LinearLayout.GONE

                findViewById<Button>(R.id.btn_bottom).text = "Set Selling Price"
                findViewById<Button>(R.id.btn_bottom).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        listener?.onCheckoutClicked()
                    }
                })
            } else {
                if (data != null && data.overViewCourseModel?.metadata?.isPublished == ToggleFlag.NO.value) {
                    findViewById<LinearLayout>(R.id.ll_bottom_btn).visibility =
                        LinearLayout.VISIBLE
                    findViewById<LinearLayout>(R.id.llFooterActionContainer).visibility =
                        LinearLayout.GONE

                    findViewById<Button>(R.id.btn_bottom).text = "Publish Course"
                    findViewById<Button>(R.id.btn_bottom).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Only tutors who may publish reach the host's onBuyClicked. Others
                            // see the owner-only message through showNoConnection, which replaces
                            // the data layout.
                            if (data.overViewCourseModel?.metadata?.canPublishCourse == ToggleFlag.YES.value) {
                                listener?.onBuyClicked()
                            } else {
                                showNoConnection("Only the owner can publish this Course")
                            }
                        }
                    })
                } else {
                    if (data != null &&
                        data.overViewCourseModel?.priceDetails != null &&
                        data.overViewCourseModel?.priceDetails?.isPreview == ToggleFlag.YES.value
                    ) {
                        findViewById<LinearLayout>(R.id.ll_bottom_btn).visibility =
                            LinearLayout.VISIBLE
                        findViewById<LinearLayout>(R.id.llFooterActionContainer).visibility =
                            LinearLayout.GONE

                        findViewById<Button>(R.id.btn_bottom).text = "Add to my Course"
                        findViewById<Button>(R.id.btn_bottom).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val map = HashMap<String, Any>()
                                map["ACTION"] = "Add to my course click"
                                map["courseId"] = courseId.toString()
                                map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                                val label = resolveCourseStatus()
                                if (label != null) {
                                    map["courseStatus"] = label
                                }
                                CourseEvents.logEvent(requireContext(), map)
                                // The resale T&C box must be checked, and the box is checked when
                                // the resale terms link is set up. An unchecked box shows a
                                // message through showNoConnection instead of adding.
                                if (findViewById<CheckBox>(R.id.cb_resale_t_c).isChecked) {
                                    presenter.onAddToMyCourse(courseId)
                                } else {
                                    showNoConnection("Agree to T&C please...")
                                }
                            }
                        })
                    } else {
                        findViewById<LinearLayout>(R.id.ll_bottom_btn).visibility = LinearLayout.GONE
                        findViewById<LinearLayout>(R.id.llFooterActionContainer).visibility =
                            LinearLayout.VISIBLE
                    }
                }
            }

            // Tutors never see the header actions. The recommend row logs an event and opens
            // RecommendCourseActivity with the metadata id (-1 when missing) and the course name
            // (empty when missing).
            findViewById<LinearLayout>(R.id.llHeaderActionContainer).visibility = LinearLayout.GONE
            findViewById<LinearLayout>(R.id.llRecommendCourse).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Courses Recommend Click"
                    map["courseId"] = courseId.toString()
                    map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                    val label = resolveCourseStatus()
                    if (label != null) {
                        map["courseStatus"] = label
                    }
                    CourseEvents.logEvent(requireContext(), map)
                    startActivity(
                        RecommendCourseActivity.createIntent(
                            requireContext(), data?.overViewCourseModel?.metadata?.id ?: -1,
                            data?.overViewCourseModel?.details?.name ?: "",
                            data?.overViewCourseModel?.metadata?.recommendTitle,
                            data?.overViewCourseModel?.metadata?.recommendMessage
                        )
                    )
                }
            })
        } else {
            // Students and other non-tutor roles: the footer actions are hidden, and the header
            // holds the share and like controls.
            findViewById<TextView>(R.id.tv_label_amount_payable).text =
                "You pay"

            findViewById<LinearLayout>(R.id.llFooterActionContainer).visibility =
                LinearLayout.GONE
            findViewById<LinearLayout>(R.id.llHeaderActionContainer).visibility =
                LinearLayout.VISIBLE

            findViewById<LinearLayout>(R.id.ll_whatsapp_btn_header).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    shareCourse(data?.overViewCourseModel?.details?.name.toString())
                }
            })

            // isLiked -1 leaves the like button without a text change or a click handler. 1 shows
            // "Unlike Course", and any other value shows "Like Course". Clicks are handled by
            // LikeClickListener with the metadata, this fragment, the sign-up flag and the
            // overview.
            data?.overViewCourseModel?.metadata?.let { metaData ->
                if (metaData.isLiked != -1) {
                    if (metaData.isLiked == 1) {
                        findViewById<TextView>(R.id.tvLikeCourse).text = "Unlike Course"
                        findViewById<TextView>(R.id.tvLikeCourse).setTextColor(
                            ContextCompat.getColor(
                                requireContext(), R.color.colorSecondaryText
                            )
                        )
                        findViewById<LinearLayout>(R.id.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r5)
                    } else {
                        findViewById<TextView>(R.id.tvLikeCourse).text = "Like Course"
                        findViewById<TextView>(R.id.tvLikeCourse).setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.green_wp
                            )
                        )
                        findViewById<LinearLayout>(R.id.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_green_r5)
                    }
                    findViewById<LinearLayout>(R.id.llLikeCourse).setOnClickListener(
                        LikeClickListener(metaData, this@CourseOverviewFragment, showSignUp, data)
                    )
                }
            }

            // The bottom button appears only for a preview with price details. Otherwise it is
            // hidden.
            if (data != null &&
                data.overViewCourseModel?.priceDetails != null &&
                data.overViewCourseModel?.priceDetails?.isPreview == ToggleFlag.YES.value
            ) {
                findViewById<LinearLayout>(R.id.ll_bottom_btn).visibility =
                    LinearLayout.VISIBLE

                // A payable amount of 0 or less hides the bottom button. A positive amount is
                // pushed to the host together with recommended-course availability, and the button
                // sends restricted users to sign-up or asks the host to buy.
                if (data.overViewCourseModel?.priceDetails!!.totalPayableAmount > 0L
                ) {
                    val totalPayableAmount = data.overViewCourseModel?.priceDetails!!.totalPayableAmount
                    listener!!.onAmountChanged(totalPayableAmount)
                    val recommendedCourseAvailable =
                        data.overViewCourseModel?.metadata?.isRecommendedCourseAvailable ?: 0
                    listener!!.onRecommendedCourseAvailable(recommendedCourseAvailable == ToggleFlag.YES.value)

                    findViewById<Button>(R.id.btn_bottom).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View) {
                            if (BaseContract.isRestricted(showSignUp)) {
                                openSignupDeeplink("Buy Course")
                            } else {
                                listener!!.onBuyCourse()
                            }
                        }
                    })
                } else {
                    findViewById<LinearLayout>(R.id.ll_bottom_btn).visibility =
                        LinearLayout.GONE
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_bottom_btn).visibility =
                    LinearLayout.GONE
            }
        }
    }

    // Applies the picked coupon by code, with couponSource from the last showCourseCoupon as the
    // source. A coupon without a code does nothing.
    override fun onCouponSelected(couponsModel: CouponsModel) {
        couponsModel.coupon?.code?.let {
            presenter.applyCoupon(it, courseId,couponSource)

        }
    }

    // When a message is given, the student sheet closes and the applied dialog names the code.
    // Coupons are loaded again in every case.
    override fun onCouponResult(code: String, message: String?) {

        if (message != null) {
            couponDialog?.dismiss()
            showCouponAppliedDialog(code)
        }
        presenter.loadCoupons(courseId)
    }
    // The dialog cannot be cancelled, so it closes only through its DONE button and
    // CouponDialogListener. The message quotes the code.
    fun showCouponAppliedDialog(couponCode: String) {
        val message = "Your coupon " + "\"" + couponCode + "\"" + " has been successfully applied."
        val couponAppliedDialog = MessageDialog(requireContext(), 1, R.drawable.ic_blue_circle_tick, "Coupon code Applied!", message, "DONE", CouponDialogListener(),false,"")

        couponAppliedDialog.setCancelable(false)
        if (!couponAppliedDialog.isShowing) {
            couponAppliedDialog.show()
        }
    }

    // Request 1 is chat and 69 is the receipt download. After a grant the matching row is clicked
    // again so its handler runs a second time; a denial shows a message instead.
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        if (requestCode == 1) {
            if (!isGranted)
                showPermissionMessage("Camera and Storage permission required for Chat functionality!")
            else
                requireView().findViewById<LinearLayout>(R.id.ll_chat).performClick()

        }
        if (requestCode == 69) {
            if (!isGranted)
                showPermissionMessage("Storage permission required for downloading receipt !!")
            else
                requireView().findViewById<LinearLayout>(R.id.ll_download_receipt).performClick()
        }
    }

    // Used both for real connection failures and for short messages from other flows. Either way
    // the data layout is hidden until the next showCourseOverview.
    override fun showNoConnection(message: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_data_present)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_no_connection)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_connection_msg)?.text = message
    }


    // Stores the chosen state and updates the label only when the name is non-empty.
    fun showSelectedState(state: GetOverviewModel.States) {
        selectedState = state
        if (state.name.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_state_selected).text = "Purchasing in ${state.name}"
        }
    }

    // With totalAttempts -1, a test without scoredMarks opens and one with marks shows stats.
    // Otherwise, remaining below total sends tutors to the test and others to stats. Example:
    // total 3 with 1 left goes to stats for a student, and 3 left opens the test.
    override fun setupAttemptsAction(contentBaseModel: ContentBaseModel, showRetake: Boolean) {
        if (contentBaseModel.totalAttempts == -1) {
            if (contentBaseModel.scoredMarks == null) {
                openTest(contentBaseModel)
            } else {
                openTestStats(contentBaseModel)
            }
        } else {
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

    // Redeems only when both the code and the redeem id are present. Anything else is ignored
    // without a message.
    override fun redeemCoupon(couponsModel: CouponsModel) {
        couponsModel.coupon?.let {
            if (it.code != null && it.redeemId != null) {
                presenter.redeemCoupon(it.code!!, it.redeemId!!)
            }
        }
    }

    // Binds the card inside ll_live_stream, or hides it when the card is null. The CTA text can
    // switch at a scheduled time, and eligibility decides whether taps open the deeplink or
    // showLiveCardSheet.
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
                        // For this screen value, paramOne is read as a start time in milliseconds
                        // and compared with the current time; an empty value is written back into
                        // the deeplink as "0".
                        if (it.screen == "AGORA_SCHEDULED") {
                            if (TextUtils.isEmpty(it.paramOne))
                                it.paramOne = "0"
                            try {
                                val current = Calendar.getInstance().timeInMillis
                                val scheduledTime = it.paramOne!!.toLong()

                                // Update the action once the scheduled start time (paramOne) is reached
                                var delay = scheduledTime - current
                                // Example: paramOne "0" gives a large negative delay, which is
                                // clamped to 1 ms, so the update runs almost at once. A time 60000
                                // ms ahead waits a minute. A non-numeric paramOne makes toLong
                                // throw; the exception is logged and nothing is posted.
                                if (delay < 0)
                                    delay = 1
                                Handler().postDelayed({
                                    tvGoLive.visibility = View.VISIBLE
                                    textTitle.visibility = View.VISIBLE
                                    // Premium users get the join wording and tutors the go-live
                                    // wording. For any other role both views are only made
                                    // visible, keeping their current text.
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
                    if (liveCard.isLiveClassEligible == ToggleFlag.YES.value) {
                        action?.deeplink?.let {
                            // When isExistingSession is YES, its value is written as text into
                            // paramThree of the card's own deeplink object before it opens.
                            if (action?.isExistingSession == ToggleFlag.YES.value) {
                                it.paramThree = action.isExistingSession.toString()
                            }
                            DeeplinkHandler.open(requireContext(), it, null)
                        }

                    } else {

                        // Users not eligible for the live class are sent to showLiveCardSheet
                        // instead of the deeplink, both from the button and from the card.
                        showLiveCardSheet(liveCard)
                    }
                }

            } else {
                tvGoLive.visibility = View.GONE
            }

            // Card taps open the deeplink without setting paramThree, and do nothing when the card
            // has no CTA.
            llCard.setOnClickListener {
                if (action != null) {
                    if (liveCard.isLiveClassEligible == ToggleFlag.YES.value) {
                        action?.deeplink?.let {
                            DeeplinkHandler.open(requireContext(), it, null)
                        }

                    } else {

                        showLiveCardSheet(liveCard)
                    }
                }
            }
            // The bottom emblem needs text. Its icon loads only when iconUrl is set and falls back
            // to the clock drawable.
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
                // The label text color falls back to white when the emblem color is missing. A bad
                // background color is logged by the catch and leaves the tint unchanged.
                textLabel.tintText(color, "#FFFFFF")
                try {
                    val bgColor = liveCard.emblem2?.bgColor
                    llLabel.background.tintBackground(Color.parseColor(bgColor))
                } catch (ex: Exception) {
                    ex.log()
                }
            } else {
                llLabel.visibility = View.GONE
            }
            // The right action area hides only when the user cannot edit and there is no second
            // emblem.
            if (liveCard.canEdit!= ToggleFlag.YES.value && liveCard.emblem2==null){
                llRightAction.visibility=View.GONE
            }else{
                llRightAction.visibility=View.VISIBLE
            }

            // The dots hide only when none of the edit, delete or start-new rights are YES. This
            // overrides the canEdit-only choice made earlier.
            if (liveCard.canEdit!= ToggleFlag.YES.value && liveCard.canDelete!=ToggleFlag.YES.value && liveCard.canStartnew!=ToggleFlag.YES.value){

                ivDots.visibility=View.GONE
            }else{

                ivDots.visibility=View.VISIBLE
            }
        } else {
            requireView().findViewById<View>(R.id.ll_live_stream).visibility = View.GONE
        }

    }

    // Slides a view horizontally over 250 ms by multiples of its own width. Example: from 0 to 1,
    // a 300 px wide view moves from 0 to 300 px right; a width of 0 before layout gives no
    // movement.
    fun animateView(v: View, start: Float, end: Float) {
        val animator = ValueAnimator.ofFloat(start, end)
        animator.duration = 250
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val floatval = animation.animatedValue as Float
                val width = v.width
                v.translationX = width * floatval
            }
        })
        animator.start()
    }


    // Builds the resale pricing sheet into bottomSheet without showing it, replacing any earlier
    // sheet. The pricing link shows it later.
    fun showResalePricingSheet(resalePricingModel: ResalePricingModel) {
        bottomSheet = BottomSheetDialog(activity!!)
        var sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_resale_pricing, null)
        // The price shows as the rupee_symbol string, a space, the minimum price and "/-". The
        // share value is followed by a literal percent sign.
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


    // Builds the info sheet into bottomSheet and shows it at once. It replaces any pricing sheet
    // stored there, so the pricing link then opens this sheet.
    private fun showFeatureSheet(
        videoPermissions: List<String>,
        content: List<String>
    ) {
        activity?.let { activity ->
            bottomSheet = BottomSheetDialog(activity)
            val sheetView =
                layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)

            val recyclerView = sheetView.findViewById<RecyclerView>(R.id.recycler_recipients)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.itemAnimator = DefaultItemAnimator()

            // Example: two restriction texts and one hint give a video header, two rows, a spacer,
            // the preview feature header and one row. With only one kind of text there is no
            // spacer.
            val items: MutableList<Any> = ArrayList()
            if (videoPermissions.isNotEmpty()) {
                items.add(HeaderItem("Video Permission"))
                videoPermissions.forEach { items.add(TextItem(it)) }
            }
            if (content.isNotEmpty()) {
                if (items.isNotEmpty()) {
                    items.add(SpacerItem())
                }
                items.add(HeaderItem("Preview Course Feature"))
                content.forEach { items.add(TextItem(it)) }
            }
            recyclerView.adapter = RecipientAdapter(items)
            val btnDone = sheetView.findViewById<TextView>(R.id.tv_done)

            btnDone.setOnClickListener {
                bottomSheet?.dismiss()
            }
            bottomSheet?.setContentView(sheetView)
            bottomSheet?.show()
        }
    }

    // Builds the price breakup sheet into bottomSheet without showing it. Selling price, your
    // share and owner share are shown as given with "/-" after them.
    private fun showPriceBreakup(priceBreakupModel: PriceBreakupModel) {
        bottomSheet = BottomSheetDialog(activity!!)
        val view = layoutInflater.inflate(
            R.layout.layout_bottom_sheet_pricing_breakup,
            null
        )
        val tvSellingPrice = view.findViewById<TextView>(R.id.tv_selling_price)
        tvSellingPrice.text = String.format(
            "%s %s/-",
            resources.getString(R.string.rupee_symbol),
            priceBreakupModel.sellingPrice
        )
        val tvYourShare = view.findViewById<TextView>(R.id.tv_your_share)
        tvYourShare.text = String.format(
            "%s %s/-",
            resources.getString(R.string.rupee_symbol),
            priceBreakupModel.yourShare
        )
        val tvOwnerShare = view.findViewById<TextView>(R.id.tv_owner_share)
        tvOwnerShare.text = String.format(
            "%s %s/-",
            resources.getString(R.string.rupee_symbol),
            priceBreakupModel.ownerShare
        )
        // Any handling-charge text beginning with "0", such as "0" or "0.00", hides that row.
        if (priceBreakupModel.handlingCharges.startsWith("0")) {
            view.findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility =
                View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility =
                View.VISIBLE
            val tvHandlingCharges =
                view.findViewById<TextView>(R.id.tv_internet_handling_charges)
            tvHandlingCharges.text = String.format(
                "%s %s/-",
                resources.getString(R.string.rupee_symbol),
                priceBreakupModel.handlingCharges
            )
        }
        val btnDone = view.findViewById<TextView>(R.id.btn_done)
        btnDone.setOnClickListener { bottomSheet?.dismiss() }
        bottomSheet?.setContentView(view)
    }

    // Count and duration limits count as restrictions only when present and not -1, and these
    // flags go to the JW player. The player is chosen by videoType prefix: embedded video, hosted
    // video through the online player, and anything else through JWPlayerActivity.
    override fun onVideoClicked(contentBaseModel: ContentBaseModel) {
        val isCountRestricted = contentBaseModel.videoMaxCount != null && contentBaseModel.videoMaxCount != -1
        val isDurationRestricted =
            contentBaseModel.videoMaxDuration != null && contentBaseModel.videoMaxDuration != -1L
        if (presenter.isTutor()) {
            Analytics.logTutorEvent(context, "Video Clicked")
        } else {
            Analytics.logEvent(context, "Video Clicked")
        }
        if (presenter.isPremium()) {
            Analytics.logEvent(context, "Video play student")
        }
        // The embedded-video path passes only the id taken from the URL, with suggestions hidden,
        // and starts without a result code.
        if (contentBaseModel.videoType.startsWith(VideoType.YOUTUBE.type)) {
            startActivity(
                Intent(context, PlayVideoActivity::class.java)
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", courseId.toString())
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra("PARAM_VIDEO_ID", VideoUtils.getVideoId(contentBaseModel.url))
            )
        } else if (contentBaseModel.videoType.startsWith(VideoType.EXO_HOSTED.type)) {
            val lastSeek = contentBaseModel.lastSeek
            val durationInMiliSecond = contentBaseModel.getDurationInMiliSecond()
            // A finished video starts again from the beginning
            if (lastSeek != null && lastSeek == durationInMiliSecond) {
                contentBaseModel.lastSeek = 0L
            }
            // The course id is written onto the content model itself before it is handed to the
            // player intent, under request code 71.
            contentBaseModel.courseId = courseId
            startActivityForResult(
                OnlineExoPlayerActivity.newIntent(
                    requireContext(), contentBaseModel, 1
                ), 71
            )
        } else {
            // Passes the key, display fields, ids, restriction flags, last seek, allowed duration
            // and sampling settings. The URL extra is added only when non-empty.
            val intent = Intent(getContext(), JWPlayerActivity::class.java)
                .putExtra("PARAM_KEY", contentBaseModel.vidKey)
                .putExtra("PARAM_TITLE", contentBaseModel.name)
                .putExtra("PARAM_DESC", contentBaseModel.description)
                .putExtra("PARAM_THUMBNAIL", contentBaseModel.thumbnailUrl)
                .putExtra("PARAM_WATERMARK_LOGO", contentBaseModel.watermarkUrl)
                .putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                .putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_IS_COUNT_RESTRICTED", isCountRestricted)
                .putExtra("PARAM_IS_DURATION_RESTRICTED", isDurationRestricted)
                .putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek)
                .putExtra("PARAM_RESTRICT_DURATION", contentBaseModel.videoDurationAvailable)
                .putExtra(
                    "PARAM_SAMPLING_ENABLED",
                    contentBaseModel.isSamplingEnabled == ToggleFlag.YES.value
                )
                .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)

            if (!TextUtils.isEmpty(contentBaseModel.url)) {
                intent.putExtra("PARAM_URL", contentBaseModel.url)
            }
            startActivityForResult(intent, 71)
        }
    }

    // Forwards a changed course from the presenter to the footer adapter by id.
    override fun onCourseChanged(courseId: Int, courseList: CourseListModel.CourseList) {
        footerAdapter?.updateCourse(courseId, courseList)
    }


    // Handles both starting and stopping an offline download for one content item. Stopping asks
    // for confirmation first, and DownloadDialogListener receives the dialog, content id, this
    // fragment, the stop flag, the model and the download component.
    override fun onDownloadClicked(contentBaseModel: ContentBaseModel, stopDownload: Boolean) {
        val component = (activity?.application as ValmeraApplication).getAppComponent(true)
        val contentId = contentBaseModel.id
        if (stopDownload) {
            val confirmationDialog = ConfirmationDialog.newInstance(
                "NO",
                "YES",
                "Are you sure you want to cancel this offline download ?",
                null
            )
            confirmationDialog.setListener(
                DownloadDialogListener(
                    confirmationDialog,
                    contentId,
                    this,
                    stopDownload,
                    contentBaseModel,
                    component
                )
            )
            confirmationDialog.show(childFragmentManager, "DD");
        } else {
            // The check is against false, not a negation, so a null messageHelper skips this case
            // and the "on disk" case below. Only the status-0 case can then still start a
            // download.
            if (messageHelper?.isDownloaded(Uri.parse(contentBaseModel.url)) == false) {
                // Not on disk and status -1: the item is marked downloading, registered with the
                // presenter and handed to messageHelper as an .m3u8 download, and the method
                // returns.
                if (presenter.getDownloadStatus(contentId.toString()) == -1) {
                    presenter.markAsDownloading(contentId.toString())
                    presenter.startDownload(contentBaseModel, courseId)
                    messageHelper?.startDownload(
                        childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8",
                        component, false
                    )
                    return
                }
            }

            // Already on disk but status -1: the model's status becomes STATUS_ON_DEVICE and only
            // the presenter records it. No new transfer starts.
            if (messageHelper?.isDownloaded(Uri.parse(contentBaseModel.url)) == true) {
                if (presenter.getDownloadStatus(contentId.toString()) == -1) {
                    contentBaseModel.setStatus(ContentPresenterImpl.STATUS_ON_DEVICE)
                    presenter.startDownload(contentBaseModel, courseId);
                    return
                }
            }
            // Not on disk while the status says on device: the same steps as a fresh download run
            // again.
            if (messageHelper?.isDownloaded(Uri.parse(contentBaseModel.url)) == false) {
                if (presenter.getDownloadStatus(contentId.toString()) == ContentPresenterImpl.STATUS_ON_DEVICE) {
                    presenter.markAsDownloading(contentId.toString())
                    presenter.startDownload(contentBaseModel, courseId)
                    messageHelper?.startDownload(
                        childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8",
                        component,  false
                    )
                    return
                }
            }
            // A stopped download resumes through the presenter and messageHelper without
            // markAsDownloading. This is reached only when none of the earlier cases returned.
            if (presenter.getDownloadStatus(contentId.toString()) == ContentPresenterImpl.STATUS_STOPPED) {
                presenter.startDownload(contentBaseModel, courseId)
                messageHelper?.startDownload(
                    childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", component,
                    false
                )
            }
        }
    }

    // Copies every field of the session into GoLiveActivity extras. isHost is not used when
    // building the intent.
    override fun startLiveSession(
        liveSession: LiveSession,
        isHost: Boolean
    ) {
        val intent = Intent(requireContext(), GoLiveActivity::class.java)
        intent.putExtra("EXTRA_USER_ID", liveSession.uid)
        intent.putExtra("EXTRA_CHANNEL_NAME", liveSession.channelName)
        intent.putExtra("EXTRA_APP_ID", liveSession.appId)
        intent.putExtra("EXTRA_RTC_TOKEN", liveSession.agoraId)
        intent.putExtra("EXTRA_RTM_TOKEN", liveSession.chatId)
        intent.putExtra("EXTRA_TITLE", liveSession.title)
        intent.putExtra("EXTRA_NAME", liveSession.tutorName)
        intent.putExtra("EXTRA_DURATION", liveSession.expectedDuration)
        intent.putExtra("EXTRA_LIVE_SESSION_ID", liveSession.liveSessionId)
        intent.putExtra("EXTRA_ENTITY_TYPE", liveSession.entityType)
        intent.putExtra("EXTRA_ENTITY_ID", liveSession.entityId)
        intent.putExtra(
            "EXTRA_CAMERA_PROFILE_MOBILE",
            liveSession.cameraProfileMobile
        )
        intent.putExtra("EXTRA_LOW_QUALITY", liveSession.lowQuality)
        intent.putExtra("EXTRA_ORIENTATION_MODE", liveSession.orientationMode)
        intent.putExtra("EXTRA_IS_LIVE_PRO", liveSession.showVideo)
        startActivity(intent)
    }

    // Binds the premium coupon label and price panel, then reports the coupon state to the host. A
    // null model or null data stops at once, and a label without text hides llCouponAssigned.
    override fun showCourseCoupon(model: CourseCouponsModel?) {
        model?.let { mainData ->
            if (mainData.data == null) return

            if (mainData.data?.label?.text == null) {
                llCouponAssigned.visibility = View.GONE
            }


            // Code and source come from the label. A missing label sets both to null, which the
            // end of this method turns into empty strings.
            couponCode = mainData.data?.label?.text
            couponSource = mainData.data?.label?.redeemId

            if (mainData.data?.label == null) {
                couponCode = null
                couponSource = null
            }

            tvCouponCode.text = mainData.data?.label?.text
            // The link text falls back to "APPLY" when linkText is missing, and the colors fall
            // back to the default hex when missing.
            val actionText = mainData.data?.label?.linkText ?: "APPLY"
            tvCouponAction.setTextWithColor(mainData.data?.label?.linkTextColor, "#009AE0")
            val label = mainData.data?.label

            // Secondary text and the another-coupon link appear only together, when secondaryText
            // is present.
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

            // Price details come from the first coupon only. The last entry is the payable total,
            // and the rest go to priceDetailsAdapter.addItems. Example: [Price, Coupon, Total]
            // puts Total in the payable row and sends Price and Coupon to the adapter.
            mainData.data?.couponsList?.getOrNull(0)?.priceDetails?.let { priceDetails ->
                llStudentPriceDetails.visibility = View.VISIBLE
                llTutorPriceDetails.visibility = View.GONE
                val list = mutableListOf<CouponPriceDetail>().apply {
                    for (i in 0 until priceDetails.size - 1) {
                        add(priceDetails[i])
                    }
                }
                val finalAmountObj = priceDetails[priceDetails.size - 1]
                tvStudentAmountPayable.text = finalAmountObj.label
                tvStudentAmountPayableAmount.text = finalAmountObj.value
                priceDetailsAdapter?.addItems(list)

            }
            // Only the exact texts "APPLY" and "CANCEL" act; any other link text makes the tap do
            // nothing. APPLY sends the label's redeem id, or an empty string, to the host, and
            // CANCEL asks the host to refresh.
            tvCouponAction.setOnClickListener {

                when(actionText) {
                    "APPLY" -> {
                        listener?.onCouponApplied(label?.redeemId ?: "")
                    }

                    "CANCEL" -> {
                        listener?.onRefresh()
                    }
                }

            }


            // A submit button pushes its value, 0 when missing, to the host as the new amount and
            // sets the bottom button text again.
            if (mainData.data?.label?.submitButton != null) {
                listener!!.onAmountChanged(mainData.data?.label?.submitButton?.value ?: 0L)
                btn_bottom.text = mainData.data?.label?.submitButton?.text
            }

            // Example: text "NEW20" with a redeem id gives couponApplied 1 and reports "NEW20". A
            // missing text gives 0 with empty code and source, and the host still receives both
            // callbacks.
            if (couponSource != null && couponCode != null) {
                couponApplied = 1
            } else {
                couponApplied = 0
                couponCode = ""
                couponSource = ""
            }

            listener!!.onCouponApplied(couponSource)
            listener!!.onCourseAction(couponApplied, couponCode)

        }

    }

    // Receives coupon pages. fullRefresh replaces content and later pages are appended. Tutors
    // fill the horizontal row and price panel, and premium users fill the student sheet's heading,
    // code input and list.
    override fun showCourseCoupons(fullRefresh: Boolean, model: CourseCouponsModel?) {
        presenter.setLoading(false)
        model?.let { modelData ->
            if (presenter.isTutor()) {

                if (fullRefresh) {

                    // A label without text hides the assigned-coupon row. Otherwise the image
                    // falls back to the promo tag drawable and the link color falls back to the
                    // default hex.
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
                        // Same split as showCourseCoupon: the last price entry of the first coupon
                        // fills the payable row, and the rest go to priceDetailsAdapter.
                        couponsList.getOrNull(0)?.priceDetails?.let { priceDetails ->
                            llStudentPriceDetails.visibility = View.VISIBLE
                            llTutorPriceDetails.visibility = View.GONE
                            val list = mutableListOf<CouponPriceDetail>().apply {
                                for (i in 0 until priceDetails.size - 1) {
                                    add(priceDetails[i])
                                }
                            }
                            val finalAmountObj = priceDetails[priceDetails.size - 1]
                            tvStudentAmountPayable.text = finalAmountObj.label
                            tvStudentAmountPayableAmount.text = finalAmountObj.value
                            priceDetailsAdapter?.addItems(list)

                        }
                    }
                } else {
                    // A later page is handed to the row adapter as it is; a null list is passed
                    // through unchanged.
                    couponListAdapter?.addCoupons(modelData.data?.couponsList)

                }
            } else if (presenter.isPremium()) {
                if (fullRefresh) {
                    couponHeadingView?.text = modelData.data?.label?.text
                    // The cursor is placed after the applied code, or at 0 when there is none.
                    couponCodeInput?.setText(modelData.data?.label?.code)
                    couponCodeInput?.setSelection(modelData.data?.label?.code?.length ?: 0)
                    couponActionView?.text = modelData.data?.label?.linkText
                    couponActionView?.let { actionView ->
                        actionView.setTextWithColor(modelData.data?.label?.linkTextColor,"#989898")
                        // When the sheet was never built, the action link creates a new empty
                        // dialog and a new adapter before showing.
                        actionView.setOnClickListener {
                            if (couponDialog == null) {
                                couponDialog = BottomSheetDialog(requireContext())
                                bottomAdapter = CouponSelectionHandler(requireContext(), this)
                            }
                            couponDialog?.show()
                        }

                        // previousText is the applied code as text, or "null" when the code is
                        // missing. The watcher shows couponAppliedText while the input matches it
                        // exactly and puts back the normal link text and color otherwise.
                        val previousText = modelData.data?.label?.code.toString()

                        couponActionView?.let { linkView ->
                            couponCodeInput?.addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable?) {
                                    if (!s.isNullOrEmpty() && previousText == s.toString())
                                        linkView.text = modelData.data?.label?.couponAppliedText
                                    else {
                                        linkView.text = modelData.data?.label?.linkText
                                        linkView.setTextWithColor(modelData.data?.label?.linkTextColor,"#989898")

                                    }

                                }

                                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                                }

                                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                                }

                            })
                        }

                    }

                    // Coupons reach the sheet's adapter only when the sheet dialog exists, for
                    // both full lists and later pages.
                    if (couponDialog != null) {
                        bottomAdapter?.updateCoupons(modelData.data?.couponsList)

                    }
                } else {
                    if (couponDialog != null) {
                        bottomAdapter?.addCoupons(modelData.data?.couponsList)

                    }
                }

            }
        }
    }

    override fun showContent(contentBaseModel: ContentBaseModel) {

    }

    // Same last-entry split as the other coupon binders, for one chosen coupon. Price details with
    // no entries make the total lookup throw.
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

    // Sends the event through the injected uxCamSingleton with courseId, and adds courseName only
    // when it is non-null.
    fun trackUxCamEvent(event: String, courseId: Int, courseName: String?) {
        val properties = hashMapOf<String, Any>("courseId" to courseId)
        courseName?.let {
            properties["courseName"] = it
        }
        uxCamSingleton.trackEvent(event, properties)
    }

}
