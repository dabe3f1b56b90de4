package app.course.overview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BaseFragment
import app.course.content.ContentDetails
import app.dialogs.ConfirmationDialog
import app.download.AppComponent
import app.utils.Analytics
import app.utils.AppConstants.VideoType
import app.utils.VideoUtils
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.PriceBreakupModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.hodor.drzer.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

// Fragment that shows a course's overview: the feature and price sheets, and the video,
// download and live session launch handlers.
class CourseOverviewFragment :
        BaseFragment(),
        ContentView,
        ContentDetails.ContentDetailsListener, CouponListAdapter.CouponListAdapterListener,
    CouponSelectionHandler.CouponSelectionListener
{
    private var footerAdapter: FooterAdapter? = null
    private var appComponent: AppComponent? = null
    private var titleView : TextView? = null
    // -1 means no course has been set. It is passed as-is to the players and to startDownload.
    private var courseId = -1
    private var bottomSheet: BottomSheetDialog? = null
    @Inject
    lateinit var presenter: ContentPresenter<ContentView>
    private var adapter2: CouponListAdapter? = null

    interface Listener {
        fun onBackPressed()
        fun onRefresh()
        fun onCheckoutClicked()
        fun onCheckoutCancelled()
        fun onBuyClicked()
        fun onAddToCourse()
        fun onCouponApplied(code : String)
        fun onAnotherCouponClicked()
        fun onCouponRemoved()
        fun onAmountChanged(amount:Long)
        fun onLoadingChanged( isLoading: Boolean)
        fun onMessage(message :String)
        fun getCourseId():Long
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData, overviewModel: GetOverviewModel.OverViewModel)
        fun onBuyCourse()
        fun onCourseAction(courseId:Int, courseType:String?)

    }
    companion object Factory {
        /**
         * Only courseId is stored in the arguments; firstLoad is accepted but not put into the
         * bundle.
         */
        fun newInstance(
                courseId: Int,
                firstLoad: Boolean
        ): CourseOverviewFragment {
            val args = Bundle()
            args.putInt("PARAM_COURSE_ID", courseId)

            val fragment = CourseOverviewFragment()
            fragment.arguments = args
            return fragment
        }

    }


    private fun showFeatureSheet(
        videoPermissions: List<String>,
        content: List<String>
    ) {
        activity?.let { activity ->
            bottomSheet = BottomSheetDialog(activity)
            val sheetView =
                layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)

            val recyclerView = sheetView.findViewById(R.id.recycler_recipients) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.itemAnimator = DefaultItemAnimator()

            // Items are built in a fixed order: the permission header and rows, then a spacer only
            // when both groups exist, then the feature header and rows. With both lists empty the
            // sheet opens with only the Done button.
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

    private fun showPriceBreakup(priceBreakupModel: PriceBreakupModel) {
        // This needs the fragment to be attached: activity!! throws otherwise. The feature sheet
        // instead does nothing when detached.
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
        // Handling charges are hidden when the string starts with "0". This is a text check, so
        // "0.50" is also hidden while "00" or "5" are treated by their first character only.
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
        // The sheet is built here but not shown. A caller must call show on bottomSheet
        // afterwards.
        bottomSheet?.setContentView(view)
    }

    // The count and duration limits count as set only when the value is neither null nor -1. So -1
    // from the model means "no limit", the same as a missing value.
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
        // videoType is matched by prefix, and YouTube is checked before hosted playback. Any type
        // not matched by either prefix falls through to the JW player.
        if (contentBaseModel.videoType.startsWith(VideoType.YOUTUBE.type)) {
            startActivity(
                Intent(context, PlayVideoActivity::class.java)
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", courseId.toString())
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra("PARAM_VIDEO_ID", VideoUtils.getVideoId(contentBaseModel.getUrl()))
            )
        } else if (contentBaseModel.videoType.startsWith(VideoType.EXO_HOSTED.type)) {
            // When the saved position equals the full length in milliseconds, it is reset to 0
            // before the model is handed to the player. An unfinished video keeps its position.
            val lastSeek = contentBaseModel.lastSeek
            val durationInMiliSecond = contentBaseModel.getDurationInMiliSecond()
            // A finished video starts again from the beginning
            if (lastSeek != null && lastSeek == durationInMiliSecond) {
                contentBaseModel.lastSeek = 0L
            }
            // The model carries this fragment's course id into the player, since only the model is
            // passed in the intent.
            contentBaseModel.courseId = courseId
            startActivityForResult(
                OnlineExoPlayerActivity.newIntent(
                    requireContext(), contentBaseModel, 1
                ), 71
            )
        } else {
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
                    contentBaseModel.isSamplingEnabled == 1
                )
                .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)

            // PARAM_URL is added only for a non-empty url. A player that reads it gets no extra at
            // all, rather than an empty string.
            if (!TextUtils.isEmpty(contentBaseModel.url)) {
                intent.putExtra("PARAM_URL", contentBaseModel.url)
            }
            // Both player paths use request code 71, so a result handler cannot tell the hosted
            // player from the JW player by code alone.
            startActivityForResult(intent, 71)
        }
    }

    override fun onCourseChanged(courseId: Int, courseList: CourseListModel.CourseList) {
        footerAdapter?.updateCourse(courseId, courseList)
    }


    // Three cases run in turn. A stop request asks for confirmation first. A new or stopped
    // download that is not on disk is marked and started both in the presenter and on disk. One
    // already on disk with no record is given status 3 in the presenter only. Each started case
    // returns so that later checks cannot start it a second time.
    override fun onDownloadClicked(contentBaseModel: ContentBaseModel, stopdownload: Boolean) {
        val component = (activity?.application as ValmeraApplication).getAppComponent(true)
        val contentId = contentBaseModel.id
        if (stopdownload) {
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
                    stopdownload,
                    contentBaseModel,
                    component
                )
            )
            confirmationDialog.show(childFragmentManager, "DD");
        } else {
            // The check is against false, not a negation, so a null appComponent skips this case
            // and the "on disk" case below. Only the status-0 case can then still start a
            // download.
            if (appComponent?.isDownloaded(Uri.parse(contentBaseModel.getUrl())) == false) {
                if (presenter.getDownloadStatus(contentId.toString()) == -1) {
                    presenter.markAsDownloading(contentId.toString())
                    presenter.startDownload(contentBaseModel, courseId)
                    appComponent?.startDownload(
                        childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.getUrl()), ".m3u8",
                        component, false
                    )
                    return
                }
            }

            // A file already on disk gets status 3 and a presenter record, with no new disk
            // download. The status-3 case below then treats it as needing a download only when the
            // file is gone.
            if (appComponent?.isDownloaded(Uri.parse(contentBaseModel.getUrl())) == true) {
                if (presenter.getDownloadStatus(contentId.toString()) == -1) {
                    contentBaseModel.setStatus(3)
                    presenter.startDownload(contentBaseModel, courseId);
                    return
                }
            }
            if (appComponent?.isDownloaded(Uri.parse(contentBaseModel.getUrl())) == false) {
                if (presenter.getDownloadStatus(contentId.toString()) == 3) {
                    presenter.markAsDownloading(contentId.toString())
                    presenter.startDownload(contentBaseModel, courseId)
                    appComponent?.startDownload(
                        childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.getUrl()), ".m3u8",
                        component,  false
                    )
                    return
                }
            }
            // Status 0 is handled whether or not the file is on disk. No markAsDownloading call
            // comes first here, unlike the -1 and 3 cases above.
            if (presenter.getDownloadStatus(contentId.toString()) == 0) {
                presenter.startDownload(contentBaseModel, courseId)
                appComponent?.startDownload(
                    childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.getUrl()), ".m3u8", component,
                    false
                )
            }
        }
    }

    // Every session field is copied into GoLiveActivity extras; isHost is not passed on.
    override fun startLiveSession(
        liveSession: LiveSession,
        isHost: Boolean
    ) {
        val intent = Intent(requireContext(), GoLiveActivity::class.java)
        intent.putExtra("EXTRA_USER_ID", liveSession.uid)
        intent.putExtra("EXTRA_CHANNEL_NAME", liveSession.channelName)
        intent.putExtra("EXTRA_APP_ID", liveSession.appId)
        // The RTC token extra is filled from agoraId and the RTM token from chatId.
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


}
