/*
 * Runs the course page as tutor, student or guest against a local BackendServer started once for
 * the class with its default data. Each test calls the inherited open(), which signs in, stores
 * the token and user type, and waits for either the data or the no-connection layout. It then
 * asserts on views, dialogs, toasts, started intents and services, and the server's request log.
 * The request log accumulates across the class's tests, so most checks compare counts taken before
 * and after an action rather than totals.
 */
package app.course.overview

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.UserType
import app.utils.events.CourseUpdatedEvent
import backend.BackendServer
import co.hodor.drzer.R
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import io.reactivex.subjects.Subject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The course page (OnlineBatchDetailActivity + CourseOverviewFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CourseOverviewFragmentTest : CoursePageTest() {

    /**
     * Points the inherited helpers at the class-wide server.
     */
    override val server get() = backend

    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // Built with no data path, so it serves its default data.
            backend = BackendServer().start(0)
            System.setProperty("api.base.url", backend.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            backend.stop()
            System.clearProperty("api.base.url")
        }
    }

    /**
     * Lays out the free-content list and returns the row at that position.
     */
    private fun content(position: Int) = row(view(R.id.rvFreeContent) as RecyclerView, position)

    @Test
    fun launchShowsNamePriceAndLikeLabelFromTheStandIn() {
        open(1002, STUDENT, UserType.STUDENT)
        assertEquals("Physics Crash Course", text(R.id.tv_course_name))
        assertEquals("₹999.00", text(R.id.tv_price))
        assertEquals("₹1019.00", text(R.id.tv_final_price))
        assertEquals("Like Course", text(R.id.tvLikeCourse))
        // The title comes from the loaded course, not from the "course" name that open() puts in
        // the intent.
        assertEquals("Physics Crash Course", activity.title)
        // The description is folded under "Read More" until that is tapped.
        assertEquals("Read More", text(R.id.tv_read_more))
        // Only lengths are checked: 151 characters folded, 177 expanded.
        assertEquals(151, text(R.id.tv_course_desc).length)
        tap(R.id.tv_read_more)
        assertEquals("Read Less", text(R.id.tv_read_more))
        assertEquals(177, text(R.id.tv_course_desc).length)
    }

    @Test
    fun unknownCourseShowsTheNoConnectionMessage() {
        // Course 4242 is absent from the data, so the error layout and its message show instead of
        // the course.
        open(4242, STUDENT, UserType.STUDENT)
        assertTrue(shown(R.id.ll_no_connection))
        assertEquals("Course not found", text(R.id.tv_no_connection_msg))
    }

    // The reload after the like shows the stand-in's new count.
    @Test
    fun likeFlipsTheLabelAndTheStandInsLike() {
        open(1001, STUDENT, UserType.STUDENT)
        // As loaded, course 1001 is already liked by this student, with 12 likes.
        assertEquals("Unlike Course", text(R.id.tvLikeCourse))
        assertEquals("12", text(R.id.tv_likes_value))
        tap(R.id.llLikeCourse)
        // The count comes back from a reload after the like request, so the test waits for it.
        await { text(R.id.tv_likes_value) == "11" }
        assertEquals("Like Course", text(R.id.tvLikeCourse))
        tap(R.id.llLikeCourse)
        await { text(R.id.tv_likes_value) == "12" }
        assertEquals("Unlike Course", text(R.id.tvLikeCourse))
        // Exactly two like requests, one for each tap.
        assertEquals(2, server.requests().count { it == "POST /v2/course/like/update" })
    }

    @Test
    fun pricingBreakupSheetShowsTheSharesFromTheStandIn() {
        open(1001, TUTOR, UserType.TUTOR)
        assertEquals("Pricing Breakup", text(R.id.tv_resale_pricing))
        tap(R.id.tv_resale_pricing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // ₹413.10 is 90% of the ₹459.00 selling price.
        assertEquals("₹ 459.00/-", dialogText(R.id.tv_selling_price))
        assertEquals("₹ 413.10/-", dialogText(R.id.tv_your_share))
        assertEquals("₹ 0.00/-", dialogText(R.id.tv_owner_share))
        assertEquals("₹ 10.00/-", dialogText(R.id.tv_internet_handling_charges))
    }

    @Test
    fun videoRestrictionInfoSheetListsTheRestrictionsAndTheSamplingHint() {
        open(1001, STUDENT, UserType.STUDENT)
        tap(R.id.iv_video_restriction)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_recipients)
        // Measuring and laying out creates the child views that are read next.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        // A child that is not a TextView maps to an empty string, which is the fourth expected
        // entry.
        val texts = (0 until list.childCount).map { (list.getChildAt(it) as? TextView)?.text?.toString() ?: "" }
        assertEquals(listOf("Video Permission", "Each video can be watched 3 times", "Videos play only in the app", "",
            "Preview Course Feature", "Free preview: the first 2 minutes of each video"), texts)
    }

    @Test
    fun scheduledLiveCardRelabelsOnceItsTimeHasPassed() {
        open(1001, STUDENT, UserType.STUDENT)
        val card = view(R.id.ll_live_stream)
        // Advances the main looper's clock by one millisecond, running tasks posted with a delay
        // up to then, so the card's relabel shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals("JOIN NOW", card.findViewById<TextView>(R.id.tv_go_live).text.toString())
        assertEquals("Click on Join Now to join the Live class", card.findViewById<TextView>(R.id.tv_live_text).text.toString())
    }

    @Test
    fun liveCardOpensItsDeeplinkForEligibleUsersAndTheSheetForOthers() {
        // Without a registered handler for the valmera scheme, the ACTION_VIEW deeplinks would
        // resolve to no screen.
        acceptDeeplinks()
        open(1001, STUDENT, UserType.STUDENT)
        view(R.id.ll_live_stream).findViewById<View>(R.id.tv_go_live).performClick()
        // paramTwo carries the course id and paramSource is "course".
        assertEquals("valmera://AGORA_SCHEDULED?paramOne=1767225600000&paramTwo=1001&paramSource=course", started().dataString)
        tap(R.id.ll_zoom_live)
        assertEquals("valmera://ZOOM_LIVE?paramOne=0&paramTwo=1001&paramSource=course", started().dataString)

        open(1001, GUEST, UserType.GUEST)
        view(R.id.ll_live_stream).findViewById<View>(R.id.tv_go_live).performClick()
        // For a guest, no activity starts; the info sheet opens instead.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("Live Classes", dialogText(R.id.title_tv))
        assertEquals("Live classes are for students who bought this course", dialogText(R.id.description_tv))
        assertEquals("OK", dialogText(R.id.btn_purchase))
    }

    @Test
    fun startLiveSessionOpensGoLive() {
        open(1001, TUTOR, UserType.TUTOR)
        // Called directly on the fragment, not through a view. Each LiveSession field maps to one
        // extra: channelName, agoraId as the RTC token, chatId as the RTM token, and
        // liveSessionId.
        fragment().startLiveSession(LiveSession().apply { channelName = "c-1001"; agoraId = "rtc"; chatId = "rtm"; liveSessionId = 5 }, true)
        val intent = started()
        assertEquals(GoLiveActivity::class.java.name, intent.component!!.className)
        assertEquals("c-1001", intent.getStringExtra("EXTRA_CHANNEL_NAME"))
        assertEquals("rtc", intent.getStringExtra("EXTRA_RTC_TOKEN"))
        assertEquals("rtm", intent.getStringExtra("EXTRA_RTM_TOKEN"))
        assertEquals(5, intent.getIntExtra("EXTRA_LIVE_SESSION_ID", 0))
    }

    @Test
    fun freeContentOpensByTypeWithTheCourseId() {
        open(1001, STUDENT, UserType.STUDENT)
        content(0).performClick()
        started().let {
            assertEquals(PlayVideoActivity::class.java.name, it.component!!.className)
            // The course id travels here as a String, while the content screen takes it as an Int.
            // Reading it with the other getter would give null or 0.
            assertEquals("1001", it.getStringExtra("PARAM_SOURCE_ID"))
            assertEquals("local0000001", it.getStringExtra("PARAM_VIDEO_ID"))
        }
        content(1).performClick()
        started().let {
            assertEquals(OnlineExoPlayerActivity::class.java.name, it.component!!.className)
            // The clicked item goes to the player as a serialized model that carries the course
            // id.
            val content = it.getSerializableExtra("PARAM_CONTENT_MODEL") as ContentBaseModel
            assertEquals(7002, content.id)
            assertEquals(1001, content.courseId)
        }
        content(2).performClick()
        // The PDF address is built from the server's URL, so it follows the port that is actually
        // used.
        assertEquals(server.url() + "media/content/7003.pdf", started().also {
            assertEquals(PdfViewerActivity::class.java.name, it.component!!.className)
        }.getStringExtra("PARAM_DOC_URL"))
        // Four free items: three are listed, and the block opens the whole content.
        tap(R.id.llFreeContentContainer)
        started().let {
            assertEquals(ContentActivity::class.java.name, it.component!!.className)
            assertEquals(1001, it.getIntExtra("PARAM_COURSE_ID", 0))
            assertEquals(1, it.getIntExtra("PARAM_IS_FREE_CONTENT", 0))
        }
    }

    // The listed rows hold no test (the stand-in's test is the fourth item), so the test item is
    // handed to the fragment as its row would hand it.
    @Test
    fun testOpensItsInstructionsWhileNoAttemptIsUsedAndItsStatsOnceOneIs() {
        open(1001, STUDENT, UserType.STUDENT)
        // Item 3 of the loaded free content is the test.
        val test = fragment().overviewModel!!.overViewCourseModel!!.freeContent!![3]
        // As loaded, the test opens its stats. After numberOfAttemptsRemaining is set to 3, the
        // same call opens the instructions instead.
        fragment().setupAttemptsAction(test, true)
        started().let {
            assertEquals(StoreTestStatsActivity::class.java.name, it.component!!.className)
            assertEquals(8001, it.getIntExtra("PARAM_BATCH_TEST_ID", 0))
            assertEquals(1001, it.getIntExtra("PARAM_COURSE_ID", 0))
        }
        test.numberOfAttemptsRemaining = 3
        fragment().setupAttemptsAction(test, true)
        started().let {
            assertEquals(InstructionsActivity::class.java.name, it.component!!.className)
            assertEquals(8001, it.getIntExtra("PARAM_TEST_ID", 0))
            // The CMS value is built from the test id.
            assertEquals("cms-8001", it.getStringExtra("PARAM_CMS_ACT"))
        }
        // Unlimited attempts: the stats once the test has a score.
        test.totalAttempts = -1
        fragment().setupAttemptsAction(test, true)
        assertEquals(StoreTestStatsActivity::class.java.name, started().component!!.className)
    }

    // A buyer's download is saved and its row then reads "Downloaded"; a failed one (an id the
    // stand-in lacks, handed to the fragment as a row would hand it) can be started again.
    @Test
    fun downloadOfAHostedVideoIsSavedAndAFailedOneStartsAgain() {
        open(1001, STUDENT, UserType.STUDENT)
        // Row 1 is the hosted video 7002.
        val download = content(1).findViewById<TextView>(R.id.tv_download)
        assertEquals("Download", download.text.toString())
        download.performClick()
        await { content(1).findViewById<TextView>(R.id.tv_download).text.toString() == "Downloaded" }
        // single() requires exactly one file in the downloads folder. The assertion message prints
        // the saved text if the check fails.
        val saved = File(app.filesDir, "downloads").listFiles()!!.single().readText()
        assertTrue(saved, saved.contains("#EXTINF:900.0,Linear equations"))
        // Id 9999 is absent from the server, so fetching its playlist fails.
        val missing = ContentBaseModel().apply { id = 9999; url = server.url() + "media/content/9999.m3u8" }
        for (attempt in 1..2) {
            fragment().onDownloadClicked(missing, false)
            await { fragment().presenter.getDownloadStatus("9999") == 0 }
            // Each attempt fetches the playlist again, so the request count equals the attempt
            // number: a failed download can be retried.
            assertEquals(attempt, server.requests().count { it == "GET /media/content/9999.m3u8" })
        }
    }

    @Test
    fun shareSendsTheCourseLink() {
        open(1001, STUDENT, UserType.STUDENT)
        val link = server.url() + "share/course/1001"
        tap(R.id.ll_whatsapp_btn_header)
        started().let {
            // Targets WhatsApp by package instead of going through a chooser.
            assertEquals("com.whatsapp", it.`package`)
            // The course name in the message comes from the server data, and the app name from
            // resources.
            assertEquals("I have joined Algebra Foundations on ${activity.getString(R.string.app_name)}: $link",
                it.getStringExtra(Intent.EXTRA_TEXT))
        }
        tap(R.id.ll_share_course)
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent, whose text is only the link.
        assertEquals(link, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun downloadReceiptAsksForStorageThenStartsTheService() {
        open(1001, STUDENT, UserType.STUDENT)
        assertEquals("₹449.00", text(R.id.tv_amount_paid))
        tap(R.id.ll_download_receipt)
        // Only write-storage is requested for the receipt.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answerPermissions(false)
        assertEquals("Storage permission required for downloading receipt !!", ShadowToast.getTextOfLatestToast())
        // After a denial, the toast shows and no service starts.
        assertNull(shadowOf(app).nextStartedService)
        tap(R.id.ll_download_receipt)
        answerPermissions(true)
        val url = shadowOf(app).nextStartedService.getBundleExtra("param_bundle")!!.getString("param_download_url")
        assertEquals(server.url() + "media/receipts/1001-102.txt", url)
        // The message reuses the no-connection text view.
        assertEquals("Receipt is being downloaded!!\nCheck notification", text(R.id.tv_no_connection_msg))
    }

    @Test
    fun receiptServiceSavesTheReceiptTheStandInServes() {
        // Granted beforehand, so the tap starts the service without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open(1001, STUDENT, UserType.STUDENT)
        tap(R.id.ll_download_receipt)
        // The service is created from the intent the activity sent and run once, with flags 0 and
        // start id 1.
        Robolectric.buildService(DownloadPaymentReceiptService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val file = File(app.filesDir, "receipts/1001-102.txt")
        // Saving finishes asynchronously, so the test waits for the toast.
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.receipt_saved, file.path), ShadowToast.getTextOfLatestToast())
        assertTrue(file.readText().contains("Amount paid: 449.00"))
    }

    @Test
    fun tutorAddsAnotherTutorsCourseOnceTheTermsAreAccepted() {
        // Course 1002 belongs to another tutor, so the bottom button offers to add it to this
        // tutor's library.
        open(1002, TUTOR, UserType.TUTOR)
        assertEquals("₹799", text(R.id.tv_min_course_value))
        assertEquals("25%", text(R.id.tv_percent_resale_share))
        assertEquals("Add to my Course", text(R.id.btn_bottom))
        val terms = view(R.id.cb_resale_t_c) as android.widget.CheckBox
        // With the terms unchecked, the tap only shows the message and sends no add request.
        terms.isChecked = false
        tap(R.id.btn_bottom)
        assertEquals("Agree to T&C please...", text(R.id.tv_no_connection_msg))
        terms.isChecked = true
        val gets = courseGets(1002)
        tap(R.id.btn_bottom)
        // A successful add is followed by exactly one reload of the course.
        await { courseGets(1002) == gets + 1 }
        assertTrue("POST /v2/course/shared/addCourseToLibrary" in server.requests())
        // Now in the tutor's library, the course offers its resale pricing sheet.
        await { text(R.id.tv_resale_pricing) == "Resale Pricing" }
        tap(R.id.tv_resale_pricing)
        assertEquals("₹ 799/-", dialogText(R.id.tv_price))
        assertEquals("25%", dialogText(R.id.tv_discount))
    }

    @Test
    fun ownerEditsResellPermissionsAndRecommendsTheCourse() {
        open(1001, TUTOR, UserType.TUTOR)
        assertEquals("Edit Permissions", text(R.id.tv_view_permissions))
        tap(R.id.tv_view_permissions)
        // Opened for a result. The mode and course id travel as Int extras.
        shadowOf(activity).nextStartedActivityForResult.let {
            assertEquals(12323, it.requestCode)
            assertEquals(1, it.intent.getIntExtra("PARAM_MODE", 0))
            assertEquals(1001, it.intent.getIntExtra("PARAM_COURSE_ID", 0))
        }
        tap(R.id.llRecommendCourse)
        started().let {
            // The course name and the fixed message travel as extras.
            assertEquals("Algebra Foundations", it.getStringExtra("PARAM_TITLE"))
            assertEquals("I recommend this course to you", it.getStringExtra("PARAM_MESSAGE"))
        }
    }

    @Test
    fun chatAsksForCameraAndStorageThenOpensTheTutorsChat() {
        open(1001, STUDENT, UserType.STUDENT)
        tap(R.id.ll_chat)
        // Compared as sets, so the order of the request does not matter.
        assertEquals(setOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toSet())
        answerPermissions(false)
        assertEquals("Camera and Storage permission required for Chat functionality!", ShadowToast.getTextOfLatestToast())
        // Drains every started intent until none is left, and checks that none of them opens the
        // chat.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component?.className == ChatWindowActivity::class.java.name })
        tap(R.id.ll_chat)
        answerPermissions(true)
        started().let {
            assertEquals(ChatWindowActivity::class.java.name, it.component!!.className)
            assertEquals(1001, it.getIntExtra("CONVERSATION_SOURCE_ID", 0))
            // CONVERSATION_SOURCE_ID is the course id.
            assertEquals(3, it.getIntExtra("CONVERSATION_SOURCE", 0))
        }
    }

    @Test
    fun restrictedUserIsSentToSignUp() {
        acceptDeeplinks()
        open(1001, GUEST, UserType.GUEST)
        tap(R.id.llLikeCourse)
        // A guest's like is turned into a sign-up deeplink. paramTwo is URL-encoded, and
        // paramSource names the action.
        assertEquals("valmera://UTIL_BOTTOMSHEET?paramOne=signup&paramTwo=Sign%20up%20to%20know%20more&paramSource=Like%20Course",
            started().dataString)
        tap(R.id.btn_bottom)
        assertEquals("valmera://UTIL_BOTTOMSHEET?paramOne=signup&paramTwo=Sign%20up%20to%20buy%20this%20course&paramSource=Buy%20Course",
            started().dataString)
    }

    @Test
    fun termsLinkAndFacultyNumberOpenTheirIntents() {
        open(1002, STUDENT, UserType.STUDENT)
        val terms = view(R.id.tv_t_c) as TextView
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        assertEquals(server.url() + "media/tnc.html", started().dataString)
        tap(R.id.tv_faculty_mobile)
        started().let {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+919800000099", it.dataString)
        }
    }

    // Socket and bus events reach the fragment once its subscriptions are in place.
    @Test
    fun downloadEventsRefreshTheListAndUpdatesReload() {
        open(1001, STUDENT, UserType.STUDENT)
        // Cast to Subject so the test can ask whether anything is subscribed yet.
        val events = app.getSocketEvents().toObservable() as Subject<*>
        val bus = app.getRxBus().toObservable() as Subject<*>
        // Posting before the fragment subscribes could go unseen, so the test first waits for
        // observers on both streams.
        await { events.hasObservers() && bus.hasObservers() }
        var refreshed = 0
        // Counts whole-list refreshes of the fragment's adapter.
        fragment().adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { refreshed++ }
        })
        app.getSocketEvents().post(DownloadSocketEvent("7002"))
        app.getSocketEvents().post(DownloadSocketEvent(null))
        app.getSocketEvents().post(DownloadUpdateSocketEvent(false))
        // Together the three posts give exactly two list refreshes.
        await { refreshed == 2 }
        val gets = courseGets(1001)
        app.getSocketEvents().post(DownloadUpdateSocketEvent(true))
        // An update event with true triggers one course reload.
        await { courseGets(1001) == gets + 1 }
        app.getRxBus().send(CourseUpdatedEvent())
        await { courseGets(1001) == gets + 2 }
        // The two reloads add no further onChanged call on the adapter observed here.
        assertEquals(2, refreshed)
    }
}
