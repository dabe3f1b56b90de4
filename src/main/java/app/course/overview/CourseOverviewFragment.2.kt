package app.course.overview

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.hodor.drzer.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import core.app.main.data.analytics.CourseAnalytics
import app.analytics.UxCamTracker
import app.common.BaseFragment
import app.common.EntryPoint
import core.app.main.ui.screens.chat.helpers.MessageHelper
import core.app.main.ui.screens.store.course.details.ContentDetailsAdapter
import core.app.main.ui.screens.store.course.overview.coupons.CouponItem
import app.course.overview.CouponListAdapter
import core.app.main.ui.screens.store.course.overview.coupons.ResellerCoupon
import core.app.main.ui.screens.store.course.overview.coupons.ResellerCouponAdapter
import core.app.main.utils.CrashLogger
import core.app.main.utils.DeeplinkHandler
import core.app.main.utils.ExceptionLogger
import core.app.main.utils.ShareHelper
import core.app.main.utils.events.CourseUpdatedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

/**
 * This fragment shows a course overview, coupon sheets and a footer list. It reloads on socket
 * download events and on course-update bus events. Host callbacks go through Listener.
 */
class CourseOverviewFragment : BaseFragment(), ContentView, ContentDetailsAdapter.ContentDetailsListener,
    CouponListHelper.CouponListAdapterListener, CouponSelectionHelper.CouponSelectionListener {

    interface Listener {
        fun onCouponsRequested()

        fun onCouponApplied(code: String?)

        fun onAnotherCouponClicked()

        fun onCouponRemoved()

        fun onShareClicked()

        fun onContentClicked()

        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData?, overview: GetOverviewModel.OverViewModel?)

        fun onCouponSelected(position: Int, code: String?)

        fun onPriceUpdated(price: Long)

        fun onContentTabSelected()

        fun setBuyVisible(visible: Boolean)

        fun onCourseLoaded()

        fun onCourseShared()

        fun getSelectedPrice(): Long

        fun onBuyClicked()

        fun onCouponCodeEntered(code: String?)
    }

    companion object {
        /**
         * Only the course id is put into the arguments bundle.
         */
        fun newInstance(courseId: Int, isFromChoice: Boolean): CourseOverviewFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isLoading = false

    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    @Inject
    lateinit var analytics: UxCamTracker

    var couponsDialog: BottomSheetDialog? = null
    private lateinit var couponCodeInput: EditText

    private lateinit var titleView: TextView

    private lateinit var priceDetailsAdapter: PriceDetailsAdapter
    private var bottomDialog: BottomSheetDialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var listener: Listener? = null

    private var bottomSheetView: View? = null
    private var selectedState: GetOverviewModel.States? = null
    private lateinit var appComponent: MessageHelper

    private var disposables: CompositeDisposable? = null
    private var courseId = -1
    private var isFirstLoad = true
    private var footerAdapter: CourseFooterAdapter? = null
    private var shareLink: String? = null

    fun showCouponsDialog() {
        // The fragment must be attached, or context!! throws.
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

        val adapter = CouponListAdapter(list)
        availableCoupons?.adapter = adapter

        val button = inflate.findViewById<Button>(R.id.button)
        button.setOnClickListener {
            couponsDialog?.dismiss()
        }
    }

    fun setupFooter() {
        val layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val list = ArrayList<CourseFooterModel>()
        footerAdapter = CourseFooterAdapter(list, object : CourseFooterAdapter.Listener {
            override fun onActionRequired(pos : Int,action: String?) {
                // A null action is ignored, and nothing reaches the presenter.
                action?.let {
                    presenter.onFooterActionRequired(pos,it)
                }
            }

            override fun onTapped(course: CourseBaseModel) {
                startActivity(Intent(context, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_NAME", course.name).putExtra("PARAM_COURSE_ID", course.id))

            }
        })
        // This needs the fragment's view to exist, so call it only after the view is created.
        val rvFooter = view!!.findViewById<RecyclerView>(R.id.rv_footer)
        rvFooter.layoutManager = layoutManager
        rvFooter.adapter = footerAdapter
        // Nested scrolling is off so the footer list scrolls with its parent instead of on its
        // own.
        rvFooter.isNestedScrollingEnabled = false

    }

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


        val adapter = ResellerCouponAdapter(list)
        availableCoupons?.adapter = adapter
        // The behavior is taken from the sheet's parent container, not the inflated view. Setting
        // it to STATE_HIDDEN means the sheet starts collapsed out of sight even when the dialog is
        // shown.
        bottomSheetBehavior =  BottomSheetBehavior.from(contentView)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        val button = contentView.findViewById<ImageView>(R.id.button)
        button.setOnClickListener {
            bottomDialog?.dismiss()
        }
    }

    private fun downloadReceiptFor(shareLink: String?) {
        // A null or empty link gives the same message, and no service is started.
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
            // Request code 69 is what identifies this storage-permission result when it comes
            // back. The download only runs on a later call once the permission is granted.
            askPermissions(
                69,
                *permissions
            )
        }
    }

    private fun shareCourse(courseName: String?) {

        val map = HashMap<String, Any>()
        map["courseId"] = courseId
        map["courseName"] = courseName.toString()
        // A user who is neither student nor tutor gets no ACTION entry and no crash-log action,
        // but the event is still logged.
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
        // The course status is added only when it is non-null.
        getCourseLiveStatus()?.let {
            map["courseStatus"] = it
        }
        CourseAnalytics.logShareCourse(requireContext(),map)

        // Analytics is logged before this check, so a share click is recorded even when the link
        // is null or empty and nothing is sent.
        shareLink?.takeIf { it.isNotEmpty() }?.let {
            ShareHelper.getInstance().sendPreviewLinkWithAppStrink(
                isLoading,
                courseName,
                it,
                requireContext()
            )
        }
    }

    private fun openSignupDeeplink(source: String?) {

        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_BOTTOMSHEET"
        deeplinkModel.paramOne = EntryPoint.SIGNUP.alias
        // Only the exact source "Buy Course" picks the buy-now text. Any other source, null
        // included, gets the know-more text.
        if(source == "Buy Course") deeplinkModel.paramTwo = getString(R.string.buy_now_guest)
        else deeplinkModel.paramTwo = getString(R.string.know_more_guest)
        deeplinkModel.paramSource = source

        DeeplinkHandler.launchIntent(requireContext(),deeplinkModel,null)

    }

    override fun reloadOverview() {
       // Reloads can arrive from the bus before initViews has injected the presenter. Without this
       // check the lateinit access would throw, so such early reloads are dropped.
       if (::presenter.isInitialized) {
           presenter.getOverview(courseId,isFirstLoad)
           // The first-load flag is true only for the first call that reaches the presenter. Every
           // later reload, including those from socket and bus events, passes false.
           isFirstLoad = false
           setDataChanged(true)
       }
    }

    fun initViews(view: View) {
        setUnBinder(ButterKnife.bind(this, view))
        getFragmentComponent().inject(this)
        presenter.onAttach(this)
        setupLoader(view as ViewGroup)
        appComponent = (activity?.application as ValmeraApplication).getMessageHelper()
    }

    override fun onViewReady(view: View) {

        // This fragment needs the arguments from newInstance. If the bundle exists but has no
        // course id, getInt returns 0, not the -1 initial value.
        courseId = arguments!!.getInt("PARAM_COURSE_ID")

        showResellerCouponsDialog()

        m.b.i0.a.b()

        // Both subscriptions go into this container, and it is replaced each time the view becomes
        // ready.
        disposables = CompositeDisposable()
        // Socket events are subscribed on the io scheduler but handled on the main thread, because
        // the handlers touch adapters and views. The empty error handler means an error ends this
        // subscription without a crash and nothing is logged.
        if (disposables != null) disposables!!.add((getBaseApplication() as ValmeraApplication).getSocketEvents()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event: BaseSocketEvent?->
                    if (event is DownloadSocketEvent) {
                        // A download event with a null id causes no refresh at all.
                        if (event.id != null) {
                            contentAdapter?.notifyDataSetChanged()
                        }
                    } else if (event is DownloadUpdateSocketEvent) {
                        if (event.isDeleted) {
                            try {
                                // Any exception from the reload is caught and logged here, so a
                                // failed reload does not reach the subscriber.
                                reloadOverview()
                            } catch (ex: Exception){
                                ExceptionLogger.log(ex)
                            }
                        } else {
                            contentAdapter?.notifyDataSetChanged()
                        }
                    }
                },
                {   }))


        (disposables)?.let {
            val disposable  = (getBaseApplication() as ValmeraApplication).getRxBus().toObservable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        // Any other bus event is ignored. A course update triggers a full overview
                        // reload.
                        if(it is CourseUpdatedEvent){
                            reloadOverview()
                        }
                    },{
                    }
                )
            it.add(disposable)
        }
        // The listener must already be set when the view is ready. If it is null, the !! throws
        // here, before the footer is set up.
        listener!!.onBuyClicked()
        setupFooter()
    }

    private fun showLiveCardSheet(card: BatchDetailsModel.LiveCard) {

        val bottomSheetDialog = BottomSheetDialog(context!!)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btnPurchase = view.findViewById<Button>(R.id.btn_purchase)
        val btnGoBack = view.findViewById<TextView>(R.id.btn_go_back)
        val title = view.findViewById<TextView>(R.id.title_tv)
        val description = view.findViewById<TextView>(R.id.description_tv)
        title.text= "Live Classes"
        description.text = card.eligibilityText
        // Only the value 1 offers recharge. Any other value shows a single OK button with the
        // go-back button removed.
        if(card.showRechargeButton == 1){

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
            // This repeats the check above, so OK with any other value just closes the sheet.
            if(card.showRechargeButton == 1){
                startActivity(Intent(requireContext(), SmsRechargeActivity::class.java).putExtra("live",true))
            }
            bottomSheetDialog.dismiss()
        }

        // Content is set after all the views are configured, and the dialog is shown right away.
        // Each call creates a new dialog.
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()

    }

}
