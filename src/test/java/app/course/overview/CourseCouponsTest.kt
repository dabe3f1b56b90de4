/*
 * Drives the course page's coupon features against a local BackendServer whose data is the default
 * set plus ten extra coupons for course 1001. A student applies a coupon from the sheet, gets the
 * applied dialog and the lower payable amount, and a repeat apply is refused. A guest sees the
 * price rows, the tutor's strip loads a second page on scroll, and a redeemed coupon leaves the
 * strip. The server starts once per class, and its URL reaches the app through the api.base.url
 * system property before any test opens the page.
 */
package app.course.overview

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.UserType
import backend.BackendServer
import co.hodor.drzer.R
import com.google.gson.JsonParser
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Student coupons and the tutor's coupon strip, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CourseCouponsTest : CoursePageTest() {

    /**
     * Points CoursePageTest's helpers (sign-in, request log, courseGets) at this class's server.
     */
    override val server get() = backend

    companion object {
        lateinit var backend: BackendServer

        // The stand-in's data plus ten coupons for course 1001, so its coupons fill more than
        // one page (the page is ten coupons).
        @BeforeClass @JvmStatic
        fun startServer() {
            // Parsed as an object so its coupons array can be extended before the server reads it.
            val data = JsonParser.parseString(BackendServer.DEFAULT_DATA.toFile().readText()).asJsonObject
            // For i from 1 to 10, this adds code EXTRA{i}, redeem id RD-X-{i} and flatOff i×100,
            // all for course 1001. For example, i=3 gives EXTRA3 with flatOff 300. With the data's
            // own coupons, course 1001 then counts 12, which is one full page of ten plus two.
            for (i in 1..10) data.getAsJsonArray("coupons").add(JsonParser.parseString(
                """{"code":"EXTRA$i","redeemId":"RD-X-$i","courseIds":[1001],"flatOff":${i * 100},"title":"Extra $i"}"""))
            // The edited data goes to a temp file that is removed when the JVM exits, because the
            // server is built from a file path.
            val file = File.createTempFile("backend-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            // The address is read back from the server through url(), not built from a fixed port.
            backend = BackendServer(file.toPath()).start(0)
            System.setProperty("api.base.url", backend.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            backend.stop()
            // Cleared so later test classes do not inherit this class's server address.
            System.clearProperty("api.base.url")
        }
    }

    /**
     * Returns whichever dialog was shown last at the moment of the call, so tests keep an earlier
     * dialog in a val before opening another.
     */
    private fun sheet() = ShadowDialog.getLatestDialog()
    /**
     * row() lays the list out first, so the action view of that position exists.
     */
    private fun action(list: RecyclerView, position: Int) = row(list, position).findViewById<TextView>(R.id.tv_coupon_action)

    // The page's coupon, the coupon sheet, apply, and a second apply the stand-in refuses.
    @Test
    fun studentsAppliedCouponShowsTheAppliedDialogAndTheNewPayableAmount() {
        open(1002, STUDENT, UserType.STUDENT)
        await { text(R.id.tvCouponCode) == "STORE20" }
        assertEquals("APPLY", text(R.id.tvCouponAction))
        // ₹203.80 is 20% of ₹1019.00.
        assertEquals("Save ₹203.80 with 20% off store courses", text(R.id.tvCouponText))
        assertEquals("₹1019.00", text(R.id.tvStudentAmountPayableAmount))
        assertEquals("Buy now for ₹1019.00", text(R.id.btn_bottom))

        tap(R.id.tvAnotherCoupon)
        val coupons = sheet().findViewById<RecyclerView>(R.id.recyclerStudentBottomSheet)
        // The sheet's list fills asynchronously, so the test waits for both coupons.
        await { coupons.adapter!!.itemCount == 2 }
        assertEquals("2 coupons for this course", sheet().findViewById<TextView>(R.id.tvStudentBSHeading).text.toString())
        assertEquals("PHYSICS10", row(coupons, 0).findViewById<TextView>(R.id.tv_coupon_code).text.toString())
        // Kept before the click, because after apply sheet() returns the applied dialog instead.
        val couponSheet = sheet()
        action(coupons, 0).performClick()
        await { text(R.id.tvCouponAction) == "CANCEL" }
        assertFalse(couponSheet.isShowing)
        assertTrue(sheet().isShowing)
        assertEquals("Coupon code Applied!", dialogText(R.id.tv_dialog_title))
        assertEquals("Your coupon \"PHYSICS10\" has been successfully applied.", dialogText(R.id.tv_dialog_message))
        // ₹917.10 is ₹1019.00 minus ₹101.90, the PHYSICS10 discount the guest test also shows as a
        // price row.
        assertEquals("₹917.10", text(R.id.tvStudentAmountPayableAmount))
        assertEquals("Buy now for ₹917.10", text(R.id.btn_bottom))
        // Closes the applied dialog, so the next sheet opened becomes the latest dialog.
        sheet().findViewById<View>(R.id.btn_dialog_positive).performClick()

        // Applying it again: the stand-in refuses, the sheet stays and no applied dialog shows.
        tap(R.id.tvAnotherCoupon)
        val applied = sheet()
        await { coupons.adapter!!.itemCount == 2 }
        // A refusal changes nothing on screen, so the test waits on the request log: at least
        // three more requests after this count.
        val calls = server.requests().size
        action(coupons, 0).performClick()
        await { server.requests().size >= calls + 3 }
        assertTrue(applied.isShowing)
        // Identity check: no new dialog replaced the sheet.
        assertTrue(sheet() === applied)
    }

    // A restricted user sees the first coupon's price rows and the buy label, or only the label
    // when the course has no coupons.
    @Test
    fun guestSeesTheCouponPriceDetailsAndTheBuyLabel() {
        open(1002, GUEST, UserType.GUEST)
        assertTrue(shown(R.id.llStudentPriceDetails))
        // The payable amount includes the first coupon's discount, while the button label keeps
        // the undiscounted ₹1019.00.
        assertEquals("₹917.10", text(R.id.tvStudentAmountPayableAmount))
        assertEquals("Buy now for ₹1019.00", text(R.id.btn_bottom))
        assertFalse(shown(R.id.ll_promo_code))
        val rows = view(R.id.rvPriceDetails) as RecyclerView
        // Row 1 is the discount row, and there are two rows in all.
        assertEquals("-₹101.90", row(rows, 1).findViewById<TextView>(R.id.tv_price_value).text.toString())
        assertEquals(2, rows.adapter!!.itemCount)
        // open() builds a fresh activity. Course 1003 has no coupons, so the price rows are
        // hidden.
        open(1003, GUEST, UserType.GUEST)
        assertFalse(shown(R.id.llStudentPriceDetails))
        assertEquals("Buy now for ₹499.00", text(R.id.btn_bottom))
    }

    // The strip shows the first page and asks for the next once its last coupon is in view.
    @Test
    fun tutorsCouponStripLoadsItsNextPageOnScroll() {
        open(1001, TUTOR, UserType.TUTOR)
        val strip = view(R.id.rv_coupon_display) as RecyclerView
        await { strip.adapter!!.itemCount == 10 }
        // The header gives the full count of 12 even though only the first ten are loaded.
        assertEquals("12 coupons for this course", text(R.id.tvCouponCode))
        assertEquals("VIEW ALL", text(R.id.tvCouponAction))
        // The strip gets a real size, so scrollBy can move it and bring its last item into view.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 1000, 300)
        // An oversized scroll jumps to the end, bringing the tenth coupon into view and requesting
        // the next page.
        strip.scrollBy(1_000_000, 0)
        await { strip.adapter!!.itemCount == 12 }
        strip.scrollBy(1_000_000, 0)
        // With all 12 loaded, further scrolls must send no more POST /cams/graph-api requests. The
        // short sleeps give any extra request time to reach the server.
        val asked = server.requests().count { it == "POST /cams/graph-api" }
        repeat(5) { Thread.sleep(20); strip.scrollBy(1_000_000, 0) }
        assertEquals(asked, server.requests().count { it == "POST /cams/graph-api" })
    }

    // Redeem (onCouponRemoved): the coupon leaves the tutor's strip.
    @Test
    fun redeemedCouponLeavesTheStrip() {
        open(1002, TUTOR, UserType.TUTOR)
        val strip = view(R.id.rv_coupon_display) as RecyclerView
        await { strip.adapter!!.itemCount == 2 }
        // For the tutor, a strip row's action reads REDEEM instead of APPLY.
        val redeem = action(strip, 0)
        assertEquals("REDEEM", redeem.text.toString())
        redeem.performClick()
        // The header switches to the singular form once one coupon is left.
        await { text(R.id.tvCouponCode) == "1 coupon for this course" }
        assertEquals("Coupon removed", ShadowToast.getTextOfLatestToast())
        // The strip is looked up again, and STORE20 now sits at position 0.
        assertEquals("STORE20", row(view(R.id.rv_coupon_display) as RecyclerView, 0).findViewById<TextView>(R.id.tv_coupon_code).text.toString())
    }
}
