package app.course.overview

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.MetaData
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity
import co.valmera.app.ui.custom.ExpandableTextView
import co.hodor.drzer.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.common.BaseFragment
import app.analytics.UxCamTracker
import app.course.overview.ViewIds
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

class CourseOverviewFragment : BaseFragment(), ContentView,
    ContentDetailsListener, CouponListAdapterListener, CouponSelectionListener {
    var listener: Listener? = null
    var adapter: ContentDetails? = null
    var shareLink: String? = null
    var overviewModel: OverViewModel? = null
    var footerAdapter: CourseFooterAdapter? = null
    var isLoading = false

    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    @Inject
    lateinit var analytics: UxCamTracker

    var titleView: TextView? = null
    var priceDetailsAdapter: PriceDetailsAdapter? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    var bottomSheetView: View? = null
    var selectedState: States? = null
    var contentActionHandler: ContentActionHandler? = null
    var courseId = -1
    var isFirstLoad = true

    interface Listener {
        fun onBackPressed()
        fun onOverviewLoaded(metaData: MetaData?, data: OverViewModel?)
        fun onCheckoutClicked()
        fun onBuyCourse()
        fun getCourseId(): Long
        fun onBackPressed2()
        fun onCheckoutClicked2()
        fun onAmountChanged(newPriceValue: Long)
        fun onLoadingChanged(loading: Boolean)
        fun onBuyClicked()
        fun onAddToCourse()
        fun onMessage(text: String?)
        fun onCouponApplied(courseId: String?)
        fun onRefresh()
        fun onAnotherCouponClicked()
        fun onCourseAction(id: Int, name: String)
    }

    companion object Factory {
        fun newInstance(courseId: Int, disableViews: Boolean): CourseOverviewFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val coursesListingFragment = CourseOverviewFragment()
            coursesListingFragment.arguments = bundle
            return coursesListingFragment
        }
    }

    /**
     * Binds the fetched course overview to the screen and wires up its actions.
     */
    @SuppressLint("SetTextI18n")
    override fun showCourseOverview(data: OverViewModel?, savedSelectedState: States) {
        // The data layout and the no-connection layout are swapped here, so the screen shows
        // content whenever this method runs.
        findViewById<LinearLayout>(ViewIds.ll_data_present).visibility = LinearLayout.VISIBLE
        findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = LinearLayout.GONE
        overviewModel = data
        findViewById<ShimmerFrameLayout>(ViewIds.shimmer_view_container).c()
        findViewById<ShimmerFrameLayout>(ViewIds.shimmer_view_container).visibility = ShimmerFrameLayout.GONE
        val overViewModel = data
        run {
            val metaData = overViewModel?.overViewCourseModel?.metadata
            if (metaData != null) {
                // The host is notified only when metadata exists, so a model without metadata
                // never reaches onOverviewLoaded.
                listener?.onOverviewLoaded(metaData, data)
                findViewById<ImageView>(ViewIds.iv_featured_course).visibility = if (metaData.isFeatured == ToggleFlag.YES.value) View.VISIBLE else View.GONE
            }
        }
        if (presenter.isPremium()) {
            trackUxCamEvent(
                "Course Overview Click", courseId, data?.overViewCourseModel?.details?.name.toString()
            )
        }
        val section = data?.overViewCourseModel
        // When metadata is missing, -1 is passed to every isRestricted check below. Each sign-up
        // gate in this method reads this one value.
        val showSignUp = section?.metadata?.showSignUp ?: -1
        val liveCard = section?.liveCard
        bindLiveCard(liveCard)
        val zoomLiveCard = data?.overViewCourseModel?.zoomLiveCard
        updateLiveCard(zoomLiveCard)
        val likes = data?.overViewCourseModel?.likes
        if (StringUtils.isTextNotEmpty(likes?.icon)) {
            if (likes != null) {
                val value = likes.value
                if (value != null) {
                    // A like count of "0" or an empty one hides the likes views. If the icon
                    // exists but the value is null, their visibility is left unchanged.
                    if (value.isNotEmpty() && value != "0") {
                        findViewById<ImageView>(ViewIds.iv_likes_icon).visibility = ImageView.VISIBLE
                        findViewById<TextView>(ViewIds.tv_likes_value).visibility = TextView.VISIBLE
                        ViewStyler.loadImageWithDrawable(
                            findViewById(ViewIds.iv_likes_icon), likes.icon,
                            ContextCompat.getDrawable(
                                requireContext(), R.drawable.ic_like_placeholder
                            )
                        )
                        findViewById<TextView>(ViewIds.tv_likes_value).text = value
                    } else {
                        findViewById<ImageView>(ViewIds.iv_likes_icon).visibility = ImageView.GONE
                        findViewById<TextView>(ViewIds.tv_likes_value).visibility = TextView.GONE
                    }
                }
            }
        } else {
            findViewById<ImageView>(ViewIds.iv_likes_icon).visibility = ImageView.GONE
            findViewById<TextView>(ViewIds.tv_likes_value).visibility = TextView.GONE
        }
        val courseLabel = data?.overViewCourseModel?.label
        // A missing label hides the whole label row. A label with empty text hides only the text
        // view and leaves the row's visibility as it was.
        if (courseLabel == null) {
            findViewById<LinearLayout>(ViewIds.llLabel).visibility =
                LinearLayout.GONE
            findViewById<TextView>(ViewIds.tv_label_data).visibility = TextView.GONE
        }
        data?.overViewCourseModel?.label?.let { label ->
            if (StringUtils.isTextNotEmpty(label.text)) {
                findViewById<TextView>(ViewIds.tv_label_data).visibility =
                    TextView.VISIBLE
                findViewById<TextView>(ViewIds.tv_label_data).text =
                    label.text
                // Colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB". An
                // empty string skips the colour change.
                if (label.txtColor.isNotEmpty()) {
                    findViewById<TextView>(ViewIds.tv_label_data)
                        .setTextColor(Color.parseColor(label.txtColor))
                }
                if (label.bgColor.isNotEmpty()) {
                    findViewById<TextView>(ViewIds.tv_label_data).setBackgroundColor(
                        Color.parseColor(label.bgColor)
                    )
                }
            } else {
                findViewById<TextView>(ViewIds.tv_label_data).visibility = TextView.GONE
            }
        }
        val samplingLabel = data?.overViewCourseModel?.samplingLabel
        if (samplingLabel == null || samplingLabel.text.isEmpty()) {
            findViewById<LinearLayout>(ViewIds.ll_sampling_info).visibility =
                LinearLayout.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.ll_sampling_info).visibility =
                LinearLayout.VISIBLE
            findViewById<TextView>(ViewIds.tv_sampling_label).text =
                samplingLabel.text
            if (samplingLabel.txtColor.isNotEmpty()) {
                findViewById<TextView>(ViewIds.tv_sampling_label).setTextColor(
                    Color.parseColor(
                        samplingLabel.txtColor
                    )
                )
            }
        }
        val importInfo = data?.overViewCourseModel?.importInfo
        importInfo?.let {
            if (it.text.isEmpty()) {
                findViewById<LinearLayout>(ViewIds.ll_import_info).visibility =
                    LinearLayout.GONE
            } else {
                findViewById<LinearLayout>(ViewIds.ll_import_info).visibility =
                    LinearLayout.VISIBLE
                findViewById<TextView>(ViewIds.tv_import_info).text = importInfo.text
            }
        }
        data?.overViewCourseModel?.categories?.let { categories ->
            val tags = StringBuilder()
            for (category in categories) {
                // Each category name is followed by its subcategory names, each with a trailing
                // space. For example, "Math" with subcategories "Algebra" and "Geometry" gives
                // "Math Algebra Geometry ".
                tags.append(category.name + " ")
                category.subCat?.let { subCat ->
                    for (subCategory in subCat) {
                        tags.append(subCategory.name + " ")
                    }
                }
            }
            if (tags.isNotEmpty()) {
                findViewById<TextView>(ViewIds.tv_cat_sub).visibility = TextView.VISIBLE
                findViewById<TextView>(ViewIds.tv_cat_sub).text = tags
            } else {
                findViewById<TextView>(ViewIds.tv_cat_sub).visibility = TextView.GONE
            }
        }
        // A null states list hides the selector here. An empty list is hidden in the later check,
        // and a non-empty one makes it clickable.
        if (data?.overViewCourseModel?.states == null) {
            findViewById<LinearLayout>(ViewIds.ll_state_selection).visibility =
                LinearLayout.GONE
        }
        if (data?.overViewCourseModel?.cardData == null) {
            findViewById<RecyclerView>(ViewIds.rv_footer).visibility = View.GONE
        } else {
            data.overViewCourseModel?.cardData?.let { cardData ->
                if (cardData.size > 0) {
                    val footerData = ArrayList<CourseFooterModel>()
                    for (item in cardData) {
                        footerData.add(item)
                    }
                    footerAdapter?.setItems(footerData)
                    findViewById<RecyclerView>(ViewIds.rv_footer).visibility =
                        View.VISIBLE
                } else {
                    findViewById<RecyclerView>(ViewIds.rv_footer).visibility = View.GONE
                }
            }
        }
        val states = data?.overViewCourseModel?.states
        if (states != null) {
            if (!states.isEmpty()) {
                findViewById<LinearLayout>(ViewIds.ll_state_selection).visibility = LinearLayout.VISIBLE
                findViewById<LinearLayout>(ViewIds.ll_state_selection).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Restricted users are sent to sign-up. Otherwise the click goes to the
                        // host's onBackPressed, which returns to state selection.
                        if (BaseContract.isRestricted(showSignUp)) {
                            openSignupDeeplinkFor(this@CourseOverviewFragment, null)
                        } else {
                            getListener(this@CourseOverviewFragment)?.onBackPressed()
                        }
                    }
                })
            } else {
                findViewById<LinearLayout>(ViewIds.ll_state_selection).visibility = LinearLayout.GONE
            }
        }
        // The saved state replaces any previous selection. The "Purchasing in" text is updated
        // only when that state has a name.
        this.selectedState = savedSelectedState
        if (!TextUtils.isEmpty(this.selectedState?.name)) {
            findViewById<TextView>(ViewIds.tv_state_selected).text =
                "Purchasing in " + this.selectedState?.name
        }
        // The web view row is only ever made visible here. When the course is not available on
        // web, the row keeps its earlier visibility.
        if (data?.overViewCourseModel?.details?.isAvailableOnWeb == 1) {
            findViewById<LinearLayout>(ViewIds.ll_view_on_web).visibility = LinearLayout.VISIBLE
        }
        ViewStyler.loadImage(
            findViewById<ImageView>(ViewIds.iv_course_cover),
            data?.overViewCourseModel?.details?.thumbnail, R.drawable.course_placeholder
        )
        // The cover foreground is cleared only when a thumbnail exists. Without a thumbnail, the
        // course name is written over the placeholder cover.
        if (!TextUtils.isEmpty(data?.overViewCourseModel?.details?.thumbnail)) {
            findViewById<FrameLayout>(ViewIds.layout_iv_cover).foreground = null
        } else {
            findViewById<TextView>(ViewIds.tv_cover_course_name).text =
                data?.overViewCourseModel?.details?.name
        }
        findViewById<TextView>(ViewIds.tv_course_name).text =
            data?.overViewCourseModel?.details?.name
        listener?.onMessage(data?.overViewCourseModel?.details?.name)
        // Without a share URL, both share entries are hidden. The coupon click handler is then
        // never attached either, because it is set only inside the else branch.
        if (TextUtils.isEmpty(data?.overViewCourseModel?.details?.shareUrl)) {
            findViewById<LinearLayout>(ViewIds.ll_whatsapp_btn).visibility = LinearLayout.GONE
            findViewById<ImageView>(ViewIds.ll_share_course).visibility = ImageView.GONE
        } else {
            shareLink = data?.overViewCourseModel?.details?.shareUrl
            findViewById<LinearLayout>(ViewIds.ll_whatsapp_btn).visibility = LinearLayout.VISIBLE
            findViewById<LinearLayout>(ViewIds.ll_whatsapp_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (presenter().isPremium()) {
                        EventLogger.logStudentEvent(
                            requireContext(),
                            "Share course click student"
                        )
                    } else if (presenter().isTutor()) {
                        EventLogger.logTutorEvent(
                            requireContext(),
                            "Share course click tutor"
                        )
                    }
                    val map = HashMap<String, Any>()
                    map["shareFrom"] = "WhatsApp Share"
                    map["courseId"] = getCourseId(this@CourseOverviewFragment)
                    map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                    val label = getCourseStatusLabel(this@CourseOverviewFragment)
                    if (label != null) {
                        map["courseStatus"] = label
                    }
                    CourseEvents.logShareCourse(activity!!, map)
                    ShareHelper.instance().share(
                        isCouponLoading(this@CourseOverviewFragment),
                        data?.overViewCourseModel?.details?.name,
                        data?.overViewCourseModel?.details?.shareUrl, requireContext()
                    )
                }
            })

            findViewById<TextView>(ViewIds.tv_emblem_viewAllCoupons).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getBottomDialog(this@CourseOverviewFragment)?.show()
                    getBottomSheetBehavior(this@CourseOverviewFragment)?.e(3)
                    getBottomSheetBehavior(this@CourseOverviewFragment)?.c(0)
                }
            })

            findViewById<ImageView>(ViewIds.ll_share_course).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (presenter().isPremium()) {
                        EventLogger.logStudentEvent(
                            requireContext(),
                            "Share course click student"
                        )
                    } else if (presenter().isTutor()) {
                        EventLogger.logTutorEvent(
                            requireContext(),
                            "Share course click tutor"
                        )
                    }
                    val map = HashMap<String, Any>()
                    map["shareFrom"] = "Default Share"
                    map["courseId"] = getCourseId(this@CourseOverviewFragment)
                    map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                    val label = getCourseStatusLabel(this@CourseOverviewFragment)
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
        if (TextUtils.isEmpty(data?.overViewCourseModel?.details?.shareStatus)) {
            findViewById<TextView>(ViewIds.tv_share_status).visibility = TextView.GONE
        } else {
            findViewById<TextView>(ViewIds.tv_share_status).visibility = TextView.VISIBLE
            findViewById<TextView>(ViewIds.tv_share_status).text =
                data?.overViewCourseModel?.details?.shareStatus
        }
        // An expiry date takes precedence over duration. It is reformatted from the GMT pattern to
        // the day-month-year pattern.
        if (TextUtils.isEmpty(data?.overViewCourseModel?.details?.courseExpiresAt)) {
            findViewById<TextView>(ViewIds.tv_timings_label).text = "Duration: "
            findViewById<TextView>(ViewIds.tv_timings).text =
                data?.overViewCourseModel?.details?.duration
        } else {
            findViewById<TextView>(ViewIds.tv_timings_label).text = "Expires At: "
            findViewById<TextView>(ViewIds.tv_timings).text = StringUtils.formatDate(
                data?.overViewCourseModel?.details?.courseExpiresAt,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_date_month_year)
            )
        }
        findViewById<ExpandableTextView>(ViewIds.tv_course_desc).text =
            data?.overViewCourseModel?.details?.description
        if (TextUtils.isEmpty(data?.overViewCourseModel?.details?.description)) {
            findViewById<ExpandableTextView>(ViewIds.tv_course_desc).visibility =
                ExpandableTextView.GONE
            findViewById<TextView>(ViewIds.tv_read_more).visibility = TextView.GONE
        } else {
            findViewById<ExpandableTextView>(ViewIds.tv_course_desc).visibility =
                ExpandableTextView.VISIBLE
            // "Read more" appears only when the trimmed text is shorter than the full description.
            if (findViewById<ExpandableTextView>(ViewIds.tv_course_desc).trimLength < findViewById<ExpandableTextView>(
                    ViewIds.tv_course_desc
                ).getOriginalLength()
            ) {
                findViewById<TextView>(ViewIds.tv_read_more).visibility =
                    TextView.VISIBLE
            } else {
                findViewById<TextView>(ViewIds.tv_read_more).visibility =
                    TextView.GONE
            }
            if (findViewById<ExpandableTextView>(ViewIds.tv_course_desc).isExpanded) {
                findViewById<TextView>(ViewIds.tv_read_more).text = "Read More"
            } else {
                findViewById<TextView>(ViewIds.tv_read_more).text = "Read Less"
            }
            findViewById<TextView>(ViewIds.tv_read_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (BaseContract.isRestricted(showSignUp)) {
                        openSignupDeeplinkFor(
                            this@CourseOverviewFragment,
                            "Read More Click"
                        )
                    } else {
                        if (findViewById<ExpandableTextView>(ViewIds.tv_course_desc).isExpanded) {
                            findViewById<TextView>(ViewIds.tv_read_more).text =
                                "Read Less"
                        } else {
                            findViewById<TextView>(ViewIds.tv_read_more).text =
                                "Read More"
                        }
                        findViewById<ExpandableTextView>(ViewIds.tv_course_desc).collapse()
                    }
                }
            })
        }

        findViewById<LinearLayout>(ViewIds.ll_resources).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When restricted, this click does nothing; there is no redirect to sign-up.
                if (!BaseContract.isRestricted(showSignUp)) {
                    getListener(this@CourseOverviewFragment)?.onAnotherCouponClicked()
                }
            }
        })

        if (BaseContract.isRestricted(showSignUp)) {
            findViewById<TextView>(ViewIds.viewContentText).text =
                "Sign up to see course contents"
            findViewById<ImageView>(ViewIds.viewContentArrow).visibility = ImageView.GONE
        }
        findViewById<LinearLayout>(ViewIds.btn_view_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (BaseContract.isRestricted(showSignUp)) {
                    openSignupDeeplinkFor(
                        this@CourseOverviewFragment,
                        "Click on Sign Up to see course contents"
                    )
                } else {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "All Content Button Click"
                    map["courseId"] = getCourseId(this@CourseOverviewFragment).toString()
                    map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                    val label = getCourseStatusLabel(this@CourseOverviewFragment)
                    if (label != null) {
                        map["courseStatus"] = label
                    }
                    CourseEvents.logEvent(requireContext(), map)
                    getListener(this@CourseOverviewFragment)?.onAnotherCouponClicked()
                }
            }
        })
        // All counts must be present; all zero or all positive shows every tile, otherwise empty ones are hidden
        if (data?.overViewCourseModel?.resources?.videos != null &&
            data.overViewCourseModel?.resources?.files != null &&
            data.overViewCourseModel?.resources?.tests != null
        ) {
            // When the counts are mixed, only the zero tiles are hidden here. Tiles with a
            // positive count keep whatever visibility they already had. For example, videos=3,
            // files=0, tests=2 hides only the file tile.
            if (((data.overViewCourseModel?.resources?.videos ?: throw NullPointerException()) == 0 && (data.overViewCourseModel?.resources?.files
                    ?: throw NullPointerException()) == 0 && (data.overViewCourseModel?.resources?.tests
                    ?: throw NullPointerException()) == 0) || ((data.overViewCourseModel?.resources?.videos
                    ?: throw NullPointerException()) > 0 && (data.overViewCourseModel?.resources?.files
                    ?: throw NullPointerException()) > 0 && (data.overViewCourseModel?.resources?.tests
                    ?: throw NullPointerException()) > 0)
            ) {
                findViewById<RelativeLayout>(ViewIds.video_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.file_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.test_layout).visibility = View.VISIBLE
            } else {
                if (data.overViewCourseModel?.resources?.videos == 0) {
                    findViewById<RelativeLayout>(ViewIds.video_layout).visibility = View.GONE
                }
                if (data.overViewCourseModel?.resources?.files == 0) {
                    findViewById<RelativeLayout>(ViewIds.file_layout).visibility = View.GONE
                }
                if (data.overViewCourseModel?.resources?.tests == 0) {
                    findViewById<RelativeLayout>(ViewIds.test_layout).visibility = View.GONE
                }
            }
        }

        // The three counts are always formatted, even when the tiles were left unchanged above
        // because a count was missing.
        findViewById<TextView>(ViewIds.tv_num_videos).text = String.format(
            "%d\nVideos",
            data?.overViewCourseModel?.resources?.videos
        )
        findViewById<TextView>(ViewIds.tv_num_files).text = String.format(
            "%d\nFiles",
            data?.overViewCourseModel?.resources?.files
        )
        findViewById<TextView>(ViewIds.tv_num_tests).text = String.format(
            "%d\nTests",
            data?.overViewCourseModel?.resources?.tests
        )
        val videoRestriction = data?.overViewCourseModel?.videoRestrictionModel
        val sampling = data?.overViewCourseModel?.samplingData
        // The info icon appears when a video restriction has non-empty texts, or when sampling is
        // enabled with a hint and non-empty hint text.
        val hasConfiguredVideoRestriction: Boolean =
            (BaseContract.isRestricted(videoRestriction?.isWebVideoAllowed) || BaseContract.isRestricted(
                videoRestriction?.isVideoRestricted
            )) &&
                    !videoRestriction?.restrictionTexts.isNullOrEmpty()
        val shouldShowInfo = hasConfiguredVideoRestriction ||
                (BaseContract.isRestricted(sampling?.isEnabled) && BaseContract.isRestricted(
                    sampling?.showHint
                ) && !sampling?.hintText.isNullOrEmpty())
        findViewById<TextView>(ViewIds.iv_video_restriction).visibility =
            BaseContract.toVisibility(shouldShowInfo)
        findViewById<TextView>(ViewIds.iv_video_restriction).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!shouldShowInfo) {
                    return
                }
                val texts = ArrayList<String>()
                // The sampling hint is included only while sampling is enabled. The restriction
                // texts are always passed on, or an empty list when there are none.
                if (BaseContract.isRestricted(sampling?.isEnabled)) {
                    sampling?.hintText?.let { texts.add(it) }
                }
                onCouponsLoaded(
                    this@CourseOverviewFragment,
                    videoRestriction?.restrictionTexts ?: emptyList(),
                    texts
                )
            }
        })

        if (data?.overViewCourseModel?.createdBy == null) {
            findViewById<LinearLayout>(ViewIds.ll_faculty_label).visibility = LinearLayout.GONE
            findViewById<LinearLayout>(ViewIds.ll_faculty).visibility = LinearLayout.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.ll_faculty_label).visibility = LinearLayout.VISIBLE
            findViewById<LinearLayout>(ViewIds.ll_faculty).visibility = LinearLayout.VISIBLE
            findViewById<TextView>(ViewIds.tv_faculty_name).text =
                data.overViewCourseModel?.createdBy?.name
            findViewById<TextView>(ViewIds.tv_coaching_name).text =
                data.overViewCourseModel?.createdBy?.institute
            findViewById<TextView>(ViewIds.tv_faculty_mobile).text =
                data.overViewCourseModel?.createdBy?.phoneNumber
            findViewById<TextView>(ViewIds.tv_faculty_mobile).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (presenter().isTutor()) {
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
            // The permissions link needs at least one shared permission. canEditPermissions equal
            // to 1 selects edit mode, and every other value opens the screen read-only.
            if (data.overViewCourseModel?.createdBy?.sharedPermissions != null
                && (data.overViewCourseModel?.createdBy?.sharedPermissions
                    ?: throw NullPointerException()).size >= 1
            ) {
                findViewById<TextView>(ViewIds.tv_view_permissions).visibility = TextView.VISIBLE
                data.overViewCourseModel?.metadata?.let { metaData ->
                    if (metaData.canEditPermissions == 1) {
                        findViewById<TextView>(ViewIds.tv_view_permissions).text =
                            "Edit Permissions"
                    } else {
                        findViewById<TextView>(ViewIds.tv_view_permissions).text =
                            "View Permissions"
                    }
                }
                findViewById<TextView>(ViewIds.tv_view_permissions).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val map = HashMap<String, Any>()
                        map["courseId"] = getCourseId(this@CourseOverviewFragment)
                        map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                        val label = getCourseStatusLabel(this@CourseOverviewFragment)
                        if (label != null) {
                            map["courseStatus"] = label
                        }
                        CourseEvents.logViewPermissions(activity!!, map)
                        val itemsMap = HashMap<String, Any>()
                        itemsMap["ACTION"] = "View permissions click"
                        itemsMap["courseId"] = getCourseId(this@CourseOverviewFragment).toString()
                        itemsMap["courseName"] = data.overViewCourseModel?.details?.name.toString()
                        val label2 = getCourseStatusLabel(this@CourseOverviewFragment)
                        if (label2 != null) {
                            itemsMap["courseStatus"] = label2
                        }
                        CourseEvents.logEvent(requireContext(), itemsMap)
                        if ((data.overViewCourseModel?.metadata?.canEditPermissions
                                ?: 0) == 1
                        ) {
                            // Both branches use the same request code and differ only in title and
                            // mode flag. If the course name is null, the intent argument is null.
                            activity?.startActivityForResult(
                                data.overViewCourseModel?.details?.name?.let { name ->
                                    CourseResellPermissionsActivity.createIntent(
                                        requireContext(),
                                        getCourseId(this@CourseOverviewFragment),
                                        name,
                                        "Edit Permissions",
                                        data.overViewCourseModel?.createdBy?.sharedPermissions
                                            ?: throw NullPointerException(),
                                        1
                                    )
                                }, 12323
                            )
                        } else {
                            activity?.startActivityForResult(
                                data.overViewCourseModel?.details?.name?.let { name ->
                                    CourseResellPermissionsActivity.createIntent(
                                        requireContext(),
                                        getCourseId(this@CourseOverviewFragment),
                                        name,
                                        "View Permissions",
                                        data.overViewCourseModel?.createdBy?.sharedPermissions
                                            ?: throw NullPointerException(),
                                        0
                                    )
                                }, 12323
                            )
                        }
                    }
                })
            } else {
                findViewById<TextView>(ViewIds.tv_view_permissions).visibility = View.GONE
            }
        }
        run {
            if (data?.overViewCourseModel?.priceDetails != null) {
                // isPreview equal to NO selects the purchase layout. Any other value goes to the
                // preview branch, and that branch falls back to the same purchase layout when
                // resale data is incomplete.
                if (data.overViewCourseModel?.priceDetails?.isPreview == ToggleFlag.NO.value) {
                    findViewById<LinearLayout>(ViewIds.ll_un_purchased).visibility =
                        LinearLayout.VISIBLE
                    findViewById<LinearLayout>(ViewIds.ll_price_preview).visibility =
                        LinearLayout.GONE

                    val coursePrice = data.overViewCourseModel?.priceDetails?.coursePrice
                    val discount = data.overViewCourseModel?.priceDetails?.discount
                    val handlingCharges = data.overViewCourseModel?.priceDetails?.handlingCharges

                    findViewById<TextView>(ViewIds.tv_price).text =
                        String.format("%s%.2f", getString(R.string.rupee_symbol), coursePrice)
                    if (discount != null && discount > 0) {
                        findViewById<TextView>(ViewIds.tv_discount).text =
                            String.format("-%s%.2f", getString(R.string.rupee_symbol), discount)
                    } else {
                        findViewById<LinearLayout>(ViewIds.ll_course_discount).visibility =
                            LinearLayout.GONE
                    }
                    if (handlingCharges != null && handlingCharges > 0) {
                        findViewById<LinearLayout>(ViewIds.ll_internet_handling_charges).visibility =
                            LinearLayout.VISIBLE
                    } else {
                        findViewById<LinearLayout>(ViewIds.ll_internet_handling_charges).visibility =
                            LinearLayout.GONE
                    }
                    findViewById<TextView>(ViewIds.tv_internet_handling_charges).text =
                        String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharges)

                    if (presenter.isPremium()) {
                        data.overViewCourseModel?.priceDetails?.let { priceDetails ->
                            val totalPayableAmount = priceDetails.totalPayableAmount
                            // totalPayableAmount is held in hundredths of the currency unit, so
                            // 49900 displays as ₹499.00. coursePrice, discount and handlingCharges
                            // above are printed as they arrive, without this division.
                            findViewById<TextView>(ViewIds.tv_final_price).text = String.format(
                                "%s%.2f", getString(R.string.rupee_symbol), totalPayableAmount / 100f
                            )
                        }
                    } else {
                        data.overViewCourseModel?.priceDetails?.let { priceDetails ->
                            val totalAmount = priceDetails.totalAmount

                            // A totalAmount of -1 hides the whole price details block instead of
                            // printing a price. This check applies only to non-premium users.
                            if (totalAmount == -1L) {
                                findViewById<LinearLayout>(ViewIds.ll_price_details).visibility =
                                    LinearLayout.GONE
                            } else {
                                findViewById<TextView>(ViewIds.tv_final_price).text = String.format(
                                    "%s%.2f",
                                    getString(R.string.rupee_symbol),
                                    totalAmount / 100f
                                )
                            }
                        }
                    }

                    if (TextUtils.isEmpty(data.overViewCourseModel?.details?.tncUrl)) {
                        findViewById<TextView>(ViewIds.tv_t_c).visibility = TextView.GONE
                    } else {
                        findViewById<TextView>(ViewIds.tv_t_c).visibility = TextView.VISIBLE
                        try {
                            val str = getString(R.string.video_store_t_c)
                            val ss = SpannableString(str)
                            val clickableSpan = object : ClickableSpan() {
                                override fun onClick(textView: View) {
                                    if (presenter().isTutor()) {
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
                                    map["courseId"] = getCourseId(this@CourseOverviewFragment)
                                    map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                                    val label = getCourseStatusLabel(this@CourseOverviewFragment)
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
                            // The clickable span covers characters 40 up to, but not including, 59
                            // of R.string.video_store_t_c. If that text changes, these offsets
                            // must move with it. Offsets beyond the string's length make setSpan
                            // throw. The catch below then logs the error and the text, link and
                            // movement method are never set.
                            ss.setSpan(clickableSpan, 40, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            findViewById<TextView>(ViewIds.tv_t_c).text = ss
                            findViewById<TextView>(ViewIds.tv_t_c).movementMethod =
                                LinkMovementMethod.getInstance()
                            findViewById<TextView>(ViewIds.tv_t_c).highlightColor = Color.TRANSPARENT

                        } catch (e: Exception) {
                            CallHelper.log(e)
                        }
                    }

                    // A price breakup takes precedence over resale pricing. The two share the
                    // tv_resale_pricing view, so only one label and one click handler can be
                    // active.
                    if (data.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                        findViewById<TextView>(ViewIds.tv_resale_pricing).visibility = TextView.VISIBLE
                        findViewById<TextView>(ViewIds.tv_resale_pricing).text = "Pricing Breakup"
                        showPriceBreakup(data.overViewCourseModel?.priceDetails?.priceBreakup!!)

                        findViewById<TextView>(ViewIds.tv_resale_pricing).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val map = HashMap<String, Any>()
                                map["courseId"] = getCourseId(this@CourseOverviewFragment)
                                map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                                CourseEvents.logPricingBreakupClick(activity!!, map)
                                getCancelDialog(this@CourseOverviewFragment)?.show()
                            }
                        })
                    } else {
                        if (data.overViewCourseModel?.priceDetails?.resalePricing != null) {
                            findViewById<TextView>(ViewIds.tv_resale_pricing).visibility =
                                TextView.VISIBLE
                            findViewById<TextView>(ViewIds.tv_resale_pricing).text = "Resale Pricing"
                            showResalePricingSheet(data.overViewCourseModel?.priceDetails?.resalePricing!!)

                            findViewById<TextView>(ViewIds.tv_resale_pricing).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    getCancelDialog(this@CourseOverviewFragment)?.show()
                                }
                            })
                        } else {
                            findViewById<TextView>(ViewIds.tv_resale_pricing).visibility =
                                TextView.GONE
                        }
                    }
                } else {
                    // The resale preview needs both resalePricing and isPriceDetails to be
                    // present. If either is missing, the purchase layout below is rendered
                    // instead, even though isPreview is not NO.
                    if (data.overViewCourseModel?.priceDetails?.resalePricing != null &&
                        data.overViewCourseModel?.priceDetails?.isPriceDetails != null
                    ) {
                        findViewById<LinearLayout>(ViewIds.ll_price_preview).visibility =
                            LinearLayout.VISIBLE
                        findViewById<LinearLayout>(ViewIds.ll_un_purchased).visibility =
                            LinearLayout.GONE

                        if (data.overViewCourseModel?.metadata?.isPriceEditable == 1) {
                            findViewById<TextView>(ViewIds.tvResellerText).text =
                                "Minimum course price you can sell this for"
                        } else {
                            findViewById<TextView>(ViewIds.tvResellerText).text =
                                "Course price for your students"
                        }
                        findViewById<TextView>(ViewIds.tv_min_course_value).text =
                            String.format(
                                "%s%s",
                                getString(R.string.rupee_symbol),
                                data.overViewCourseModel?.priceDetails?.resalePricing?.resellerMinimumPrice
                            )
                        findViewById<TextView>(ViewIds.tv_percent_resale_share).text =
                            String.format(
                                "%s%%",
                                data.overViewCourseModel?.priceDetails?.resalePricing?.resellerShare
                            )

                        if (!TextUtils.isEmpty(data.overViewCourseModel?.priceDetails?.resalePricing?.description)) {
                            findViewById<LinearLayout>(ViewIds.llDescription).visibility =
                                LinearLayout.VISIBLE
                            findViewById<TextView>(ViewIds.tv_description).text =
                                data.overViewCourseModel?.priceDetails?.resalePricing?.description
                        } else {
                            findViewById<LinearLayout>(ViewIds.llDescription).visibility =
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
                                // The span covers characters 30 up to, but not including, 50 of
                                // R.string.t_c_generic_text, and is tied to that text in the same
                                // way. If setSpan throws, the checkbox is neither pre-checked nor
                                // given the linked text.
                                ss.setSpan(clickableSpan, 30, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                // The checkbox starts checked. "Add to my Course" goes ahead only
                                // while it stays checked; otherwise the user is asked to agree to
                                // the T&C.
                                findViewById<CheckBox>(ViewIds.cb_resale_t_c).isChecked = true
                                findViewById<CheckBox>(ViewIds.cb_resale_t_c).text = ss
                                findViewById<CheckBox>(ViewIds.cb_resale_t_c).movementMethod =
                                    LinkMovementMethod.getInstance()
                                findViewById<CheckBox>(ViewIds.cb_resale_t_c).highlightColor =
                                    Color.TRANSPARENT

                            } catch (e: Exception) {
                                CallHelper.log(e)
                            }
                        }

                        // The resale price rows show only when isPriceDetails is exactly YES. A
                        // null or any other value hides them.
                        if (data.overViewCourseModel?.priceDetails?.isPriceDetails == null ||
                            data.overViewCourseModel?.priceDetails?.isPriceDetails != ToggleFlag.YES.value
                        ) {
                            findViewById<LinearLayout>(ViewIds.ll_resale_price).visibility =
                                LinearLayout.GONE
                        } else {
                            findViewById<LinearLayout>(ViewIds.ll_resale_price).visibility =
                                LinearLayout.VISIBLE

                            val coursePrice = data.overViewCourseModel?.priceDetails?.coursePrice
                            val discount = data.overViewCourseModel?.priceDetails?.discount

                            // The resale price needs both coursePrice and discount. If either is
                            // missing, the whole resale price block is hidden, not just the empty
                            // row.
                            if (coursePrice != null && discount != null) {
                                findViewById<TextView>(ViewIds.tv_price_resale).text =
                                    String.format(
                                        "%s%.2f",
                                        getString(R.string.rupee_symbol),
                                        coursePrice
                                    )
                                if (discount > 0) {
                                    findViewById<TextView>(ViewIds.tv_discount_resale).text =
                                        String.format(
                                            "%s%.2f",
                                            getString(R.string.rupee_symbol),
                                            discount
                                        )
                                } else {
                                    findViewById<LinearLayout>(ViewIds.ll_discount_resale).visibility =
                                        LinearLayout.GONE
                                }
                            } else {
                                findViewById<LinearLayout>(ViewIds.ll_resale_price).visibility =
                                    LinearLayout.GONE
                            }
                        }
                    } else {
                        findViewById<LinearLayout>(ViewIds.ll_un_purchased).visibility =
                            LinearLayout.VISIBLE
                        findViewById<LinearLayout>(ViewIds.ll_price_preview).visibility =
                            LinearLayout.GONE

                        val coursePrice = data.overViewCourseModel?.priceDetails?.coursePrice
                        val discount = data.overViewCourseModel?.priceDetails?.discount
                        val handlingCharges = data.overViewCourseModel?.priceDetails?.handlingCharges

                        findViewById<TextView>(ViewIds.tv_price).text =
                            String.format("%s%.2f", getString(R.string.rupee_symbol), coursePrice)
                        if (discount != null && discount > 0) {
                            findViewById<TextView>(ViewIds.tv_discount).text =
                                String.format("-%s%.2f", getString(R.string.rupee_symbol), discount)
                        } else {
                            findViewById<LinearLayout>(ViewIds.ll_course_discount).visibility =
                                LinearLayout.GONE
                        }
                        findViewById<TextView>(ViewIds.tv_internet_handling_charges).text =
                            String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharges)

                        if (presenter.isPremium()) {
                            data.overViewCourseModel?.priceDetails?.let { priceDetails ->
                                val totalPayableAmount = priceDetails.totalPayableAmount
                                findViewById<TextView>(ViewIds.tv_final_price).text = String.format(
                                    "%s%.2f",
                                    getString(R.string.rupee_symbol),
                                    totalPayableAmount / 100f
                                )
                            }
                        } else {
                            data.overViewCourseModel?.priceDetails?.let { priceDetails ->
                                val totalAmount = priceDetails.totalAmount

                                if (totalAmount == -1L) {
                                    findViewById<LinearLayout>(ViewIds.ll_price_details).visibility =
                                        LinearLayout.GONE
                                } else {
                                    findViewById<TextView>(ViewIds.tv_final_price).text = String.format(
                                        "%s%.2f",
                                        getString(R.string.rupee_symbol),
                                        totalAmount / 100f
                                    )
                                }
                            }
                        }

                        if (TextUtils.isEmpty(data.overViewCourseModel?.details?.tncUrl)) {
                            findViewById<TextView>(ViewIds.tv_t_c).visibility = TextView.GONE
                        } else {
                            findViewById<TextView>(ViewIds.tv_t_c).visibility = TextView.VISIBLE
                            try {
                                val str = getString(R.string.video_store_t_c)
                                val ss = SpannableString(str)
                                val clickableSpan = object : ClickableSpan() {
                                    override fun onClick(textView: View) {
                                        if (presenter().isTutor()) {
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
                                findViewById<TextView>(ViewIds.tv_t_c).text = ss
                                findViewById<TextView>(ViewIds.tv_t_c).movementMethod =
                                    LinkMovementMethod.getInstance()
                                findViewById<TextView>(ViewIds.tv_t_c).highlightColor = Color.TRANSPARENT

                            } catch (e: Exception) {
                                CallHelper.log(e)
                            }
                        }

                        if (data.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                            findViewById<TextView>(ViewIds.tv_resale_pricing).visibility = TextView.VISIBLE
                            findViewById<TextView>(ViewIds.tv_resale_pricing).text = "Pricing Breakup"
                            showPriceBreakup(data.overViewCourseModel?.priceDetails?.priceBreakup!!)

                            findViewById<TextView>(ViewIds.tv_resale_pricing).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    getCancelDialog(this@CourseOverviewFragment)?.show()
                                }
                            })
                        } else {
                            if (data.overViewCourseModel?.priceDetails?.resalePricing != null) {
                                findViewById<TextView>(ViewIds.tv_resale_pricing).visibility = TextView.VISIBLE
                                findViewById<TextView>(ViewIds.tv_resale_pricing).text = "Resale Pricing"
                                showResalePricingSheet(data.overViewCourseModel?.priceDetails?.resalePricing!!)

                                findViewById<TextView>(ViewIds.tv_resale_pricing).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        getCancelDialog(this@CourseOverviewFragment)?.show()
                                    }
                                })
                            } else {
                                findViewById<TextView>(ViewIds.tv_resale_pricing).visibility =
                                TextView.GONE
                            }
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(ViewIds.ll_un_purchased).visibility =
                    LinearLayout.GONE
                findViewById<LinearLayout>(ViewIds.ll_price_preview).visibility =
                    LinearLayout.GONE
            }
        }

        // With no payment summary, the course is treated as unpaid. A fresh empty adapter is
        // attached, and coupons are set up. bindPriceDetails runs only for restricted users.
        if (data?.overViewCourseModel?.paymentSummary == null) {
            findViewById<LinearLayout>(ViewIds.ll_payment_summary).visibility =
                LinearLayout.GONE

            findViewById<RecyclerView>(ViewIds.rvPriceDetails).layoutManager =
                LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
            val discountList = ArrayList<CouponPriceDetail>()
            priceDetailsAdapter = PriceDetailsAdapter(discountList)
            findViewById<RecyclerView>(ViewIds.rvPriceDetails).adapter = priceDetailsAdapter

            if (BaseContract.isRestricted(showSignUp)) {
                bindPriceDetails()
            }
            setupCoupons()
        } else {
            findViewById<LinearLayout>(ViewIds.ll_payment_summary).visibility =
                LinearLayout.VISIBLE
            // The paid amount is concatenated as it arrives, without the division by 100 used for
            // the final price.
            findViewById<TextView>(ViewIds.tv_amount_paid).text =
                getString(R.string.rupee_symbol) + "" +
                        data.overViewCourseModel?.paymentSummary?.amount

            val receiptDate = data.overViewCourseModel?.paymentSummary?.receiptDate
            // An empty receipt date leaves the purchase date text untouched.
            if (!TextUtils.isEmpty(receiptDate)) {
                findViewById<TextView>(ViewIds.tv_date_purchased).text =
                    StringUtils.formatDate(
                        receiptDate,
                        getString(R.string.date_format_Z_gmt),
                        getString(R.string.date_format_date_month_year)
                    )
            }

            findViewById<LinearLayout>(ViewIds.ll_download_receipt).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val map = HashMap<String, Any>()
                    map["courseId"] = getCourseId(this@CourseOverviewFragment)
                    map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                    val label = getCourseStatusLabel(this@CourseOverviewFragment)
                    if (label != null) {
                        map["courseStatus"] = label
                    }
                    CourseEvents.logDownloadReceipt(activity!!, map)
                    downloadReceiptFor(
                        this@CourseOverviewFragment,
                        data.overViewCourseModel?.paymentSummary?.receiptUrl
                    )
                }
            })
        }

        if (TextUtils.isEmpty(data?.overViewCourseModel?.alert)) {
            findViewById<LinearLayout>(ViewIds.ll_alert).visibility = LinearLayout.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.ll_alert).visibility = LinearLayout.VISIBLE
            findViewById<TextView>(ViewIds.tv_alert).text =
                data?.overViewCourseModel?.alert
        }
        val chatUser = data?.overViewCourseModel?.chatUser
        if (chatUser == null) {
            findViewById<LinearLayout>(ViewIds.ll_chat).visibility = LinearLayout.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.ll_chat).visibility = LinearLayout.VISIBLE
            val participantUser = data?.overViewCourseModel?.chatUser
            findViewById<LinearLayout>(ViewIds.ll_chat).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (BaseContract.isRestricted(showSignUp)) {
                        openSignupDeeplinkFor(this@CourseOverviewFragment, "Talk to tutor")
                    } else {
                        val map = HashMap<String, Any>()
                        map["ACTION"] = "Talk to tutor"
                        map["courseId"] = getCourseId(this@CourseOverviewFragment).toString()
                        map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                        val label = getCourseStatusLabel(this@CourseOverviewFragment)
                        if (label != null) {
                            map["courseStatus"] = label
                        }
                        CourseEvents.logEvent(requireContext(), map)
                        // Chat opens only when both storage and camera permissions are granted.
                        // Otherwise both are requested with request code 1, and the click must be
                        // repeated.
                        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            hasPermission(Manifest.permission.CAMERA)
                        ) {
                            val participant = DbParticipant()
                            participant.setName(
                                (participantUser ?: throw NullPointerException()).name
                            )
                            participant.setUserId(participantUser.id)
                            participant.setImageUrl(participantUser.imageUrl)
                            startActivity(
                                Intent(requireContext(), ChatWindowActivity::class.java)
                                    .putExtra("Participant_Parcel", participant)
                                    .putExtra("CONVERSATION_SOURCE", 3)
                                    .putExtra("CONVERSATION_SOURCE_ID", getCourseId(this@CourseOverviewFragment))
                            )
                        } else {
                            requestPermissions(
                                1,
                                *presenter().getPermissionRequests(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            )
                        }
                    }
                }
            })
        }

        // isLoading mirrors whether the course is purchased (isPurchased == YES).
        isLoading =
            data?.overViewCourseModel?.metadata?.isPurchased == ToggleFlag.YES.value
        if (data != null) {
            val contentList = data.overViewCourseModel?.freeContent
            if (contentList != null && contentList.size > 0) {
                // Only the first three items are shown inline
                val showViewAll = contentList.size > 3
                val finalContentList = ArrayList<Any?>()
                if (showViewAll) {
                    for (i in 0..2) {
                        finalContentList.add(contentList[i])
                    }
                } else {
                    finalContentList.addAll(contentList)
                }

                adapter = ContentDetails(
                    requireContext(),
                    finalContentList,
                    this,
                    data.overViewCourseModel?.metadata?.isPurchased == ToggleFlag.YES.value,
                    presenter.isTutor(),
                    data.overViewCourseModel?.metadata?.id ?: 0
                ).apply { setActionHandler(contentActionHandler) }
                findViewById<RecyclerView>(ViewIds.rvFreeContent).layoutManager =
                    LinearLayoutManager(requireContext())
                findViewById<RecyclerView>(ViewIds.rvFreeContent).adapter = adapter
                findViewById<LinearLayout>(ViewIds.llFreeContentContainer).visibility =
                    LinearLayout.VISIBLE

                findViewById<LinearLayout>(ViewIds.llFreeContentContainer).setOnClickListener(ContentClickListener(showViewAll,this,data))
            }
        }

        if (presenter.isTutor()) {
            findViewById<TextView>(ViewIds.tv_label_amount_payable).text =
                "Student pay"

            // The tutor bottom button is chosen in a fixed priority: first "Set Selling Price"
            // while the reseller price is not updated, then "Publish Course" while the course is
            // unpublished, then "Add to my Course" for previews. Otherwise the footer actions are
            // shown.
            if (data != null && data.overViewCourseModel?.metadata?.isResellerUpdated == 0) {
                findViewById<LinearLayout>(ViewIds.ll_bottom_btn).visibility =
                    LinearLayout.VISIBLE
                findViewById<LinearLayout>(ViewIds.llFooterActionContainer).visibility =
                    LinearLayout.GONE

                findViewById<Button>(ViewIds.btn_bottom).text = "Set Selling Price"
                findViewById<Button>(ViewIds.btn_bottom).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        getListener(this@CourseOverviewFragment)?.onCheckoutClicked()
                    }
                })
            } else {
                if (data != null && data.overViewCourseModel?.metadata?.isPublished == 0) {
                    findViewById<LinearLayout>(ViewIds.ll_bottom_btn).visibility =
                        LinearLayout.VISIBLE
                    findViewById<LinearLayout>(ViewIds.llFooterActionContainer).visibility =
                        LinearLayout.GONE

                    findViewById<Button>(ViewIds.btn_bottom).text = "Publish Course"
                    findViewById<Button>(ViewIds.btn_bottom).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Publishing is allowed only when canPublishCourse is 1. Anyone else
                            // gets a message instead of the publish callback.
                            if (data.overViewCourseModel?.metadata?.canPublishCourse == 1) {
                                getListener(this@CourseOverviewFragment)?.onBuyClicked()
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
                        findViewById<LinearLayout>(ViewIds.ll_bottom_btn).visibility =
                            LinearLayout.VISIBLE
                        findViewById<LinearLayout>(ViewIds.llFooterActionContainer).visibility =
                            LinearLayout.GONE

                        findViewById<Button>(ViewIds.btn_bottom).text = "Add to my Course"
                        findViewById<Button>(ViewIds.btn_bottom).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val map = HashMap<String, Any>()
                                map["ACTION"] = "Add to my course click"
                                map["courseId"] = getCourseId(this@CourseOverviewFragment).toString()
                                map["courseName"] = data.overViewCourseModel?.details?.name.toString()
                                val label = getCourseStatusLabel(this@CourseOverviewFragment)
                                if (label != null) {
                                    map["courseStatus"] = label
                                }
                                CourseEvents.logEvent(requireContext(), map)
                                if (findViewById<CheckBox>(ViewIds.cb_resale_t_c).isChecked) {
                                    presenter().onAddToMyCourse(getCourseId(this@CourseOverviewFragment))
                                } else {
                                    showNoConnection("Agree to T&C please...")
                                }
                            }
                        })
                    } else {
                        findViewById<LinearLayout>(ViewIds.ll_bottom_btn).visibility = LinearLayout.GONE
                        findViewById<LinearLayout>(ViewIds.llFooterActionContainer).visibility =
                            LinearLayout.VISIBLE
                    }
                }
            }

            // Tutors never see the header actions. Non-tutors see them and never see the footer
            // actions.
            findViewById<LinearLayout>(ViewIds.llHeaderActionContainer).visibility = LinearLayout.GONE
            findViewById<LinearLayout>(ViewIds.llRecommendCourse).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Courses Recommend Click"
                    map["courseId"] = getCourseId(this@CourseOverviewFragment).toString()
                    map["courseName"] = data?.overViewCourseModel?.details?.name.toString()
                    val label = getCourseStatusLabel(this@CourseOverviewFragment)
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
            findViewById<TextView>(ViewIds.tv_label_amount_payable).text =
                "You pay"

            findViewById<LinearLayout>(ViewIds.llFooterActionContainer).visibility =
                LinearLayout.GONE
            findViewById<LinearLayout>(ViewIds.llHeaderActionContainer).visibility =
                LinearLayout.VISIBLE

            findViewById<LinearLayout>(ViewIds.ll_whatsapp_btn_header).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    shareViaWhatsApp(data?.overViewCourseModel?.details?.name.toString())
                }
            })

            data?.overViewCourseModel?.metadata?.let { metaData ->
                if (metaData.isLiked != -1) {
                    if (metaData.isLiked == 1) {
                        findViewById<TextView>(ViewIds.tvLikeCourse).text = "Unlike Course"
                        findViewById<TextView>(ViewIds.tvLikeCourse).setTextColor(
                            ContextCompat.getColor(
                                requireContext(), R.color.colorSecondaryText
                            )
                        )
                        findViewById<LinearLayout>(ViewIds.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r5)
                    } else {
                        findViewById<TextView>(ViewIds.tvLikeCourse).text = "Like Course"
                        findViewById<TextView>(ViewIds.tvLikeCourse).setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.green_wp
                            )
                        )
                        findViewById<LinearLayout>(ViewIds.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_green_r5)
                    }
                    findViewById<LinearLayout>(ViewIds.llLikeCourse).setOnClickListener(
                        LikeClickListener(metaData, this@CourseOverviewFragment, showSignUp, data)
                    )
                }
            }

            if (data != null &&
                data.overViewCourseModel?.priceDetails != null &&
                data.overViewCourseModel?.priceDetails?.isPreview == ToggleFlag.YES.value
            ) {
                findViewById<LinearLayout>(ViewIds.ll_bottom_btn).visibility =
                    LinearLayout.VISIBLE

                // The buy button gets a click handler only when the payable amount is above zero.
                // A zero or negative amount hides the bottom button. The listener must be set at
                // this point, because the !! throws otherwise.
                if ((data.overViewCourseModel?.priceDetails
                        ?: throw NullPointerException()).totalPayableAmount > 0L
                ) {
                    val totalPayableAmount = (data.overViewCourseModel?.priceDetails
                        ?: throw NullPointerException()).totalPayableAmount
                    listener!!.onAmountChanged(totalPayableAmount)
                    val recommendedCourseAvailable =
                        data.overViewCourseModel?.metadata?.isRecommendedCourseAvailable ?: 0
                    // The loading callback receives whether a recommended course is available, not
                    // a network state.
                    listener!!.onLoadingChanged(recommendedCourseAvailable == ToggleFlag.YES.value)

                    findViewById<Button>(ViewIds.btn_bottom).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View) {
                            if (BaseContract.isRestricted(showSignUp)) {
                                openSignupDeeplinkFor(this@CourseOverviewFragment, "Buy Course")
                            } else {
                                getListener(this@CourseOverviewFragment)!!.onBuyCourse()
                            }
                        }
                    })
                } else {
                    findViewById<LinearLayout>(ViewIds.ll_bottom_btn).visibility =
                        LinearLayout.GONE
                }
            } else {
                findViewById<LinearLayout>(ViewIds.ll_bottom_btn).visibility =
                    LinearLayout.GONE
            }
        }
    }

}
