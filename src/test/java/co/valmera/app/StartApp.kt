/*
 * Signs a user in with the OTP the server holds for them, then opens the batch page through
 * Robolectric and waits until the page settles. It then saves a PNG of the window and prints the
 * logged requests and the visible texts. The course and user come from system properties and
 * default to 1001 and 919800000002. The server and api.base.url are set before the app's
 * view-model factory is used. The finally block stops the server and clears the property even when
 * a step fails.
 */
package co.valmera.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.Resource
import app.common.ResourceStatus
import app.course.overview.CourseOverviewFragment
import backend.BackendServer
import co.hodor.drzer.R
import co.valmera.app.ui.base.BottomSheetBaseActivityViewModel as SessionViewModel
import co.valmera.app.ui.common.login.otp.VerificationEvent
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: runs the app in its host, Robolectric, against the backend stand-in.
 *   mvn -B -o test -Dtest=StartApp -Dcourse=1001 -Duser=919800000002 -Dsurefire.failIfNoSpecifiedTests=false
 * Signs the user (a mobile number from backend-data.json) in through the app's OTP path, opens
 * OnlineBatchDetailActivity for the course, writes a screenshot under target/screens and prints the
 * texts on the screen. Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp-xhdpi")
class StartApp {

    @Test fun start() {
        val courseId = System.getProperty("course", "1001").toInt()
        val mobile = System.getProperty("user", "919800000002")
        val server = BackendServer().start(0)
        System.setProperty("api.base.url", server.url())
        try {
            val app = RuntimeEnvironment.getApplication() as ValmeraApplication
            val session = app.component.viewModelFactory().create(SessionViewModel::class.java)
            var login: Resource<VerificationEvent>? = null
            // removePrefix drops only a leading 91, while server.otp looks the user up by the full
            // number.
            session.verifyUser(mobile.removePrefix("91"), server.otp(mobile), 0, System.currentTimeMillis(), 1)
                .observeForever { login = it }
            // LOADING is delivered first, so waiting for any other status means waiting for the
            // result.
            idleUntil { login?.status != ResourceStatus.LOADING }
            // Any other event, such as one for a user who has not signed up, stops the run here
            // with the error.
            check(login?.data is VerificationEvent.AccessTokenEvent) { "Sign-in of $mobile failed: ${login?.error}" }

            val intent = Intent(app, OnlineBatchDetailActivity::class.java)
                .putExtra(CourseOverviewFragment.PARAM_COURSE_ID, courseId)
            val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get()
            val root = activity.window.decorView
            // Either the data layout or the no-connection layout ends the wait, so a failed load
            // is captured too.
            idleUntil { root.findViewById<View>(R.id.ll_data_present)?.isShown == true || root.findViewById<View>(R.id.ll_no_connection)?.isShown == true }
            // The page's follow-up requests (coupons) come after the overview: idle until they stop.
            var seen = -1
            // The condition holds only when two checks about 300 ms apart see the same request
            // count. Because seen starts at -1, the first check always fails, and idleUntil's
            // 20-second limit still applies.
            idleUntil { (server.requests().size == seen).also { seen = server.requests().size; Thread.sleep(300) } }

            // The qualifiers give a 411 × 1200 dp screen at xhdpi, which is 2 px per dp, so 822 ×
            // 2400 px.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Without a basedir property the file goes under the working directory.
            val png = File(System.getProperty("basedir", "."), "target/screens/course-$courseId-$mobile.png")
            png.parentFile.mkdirs()
            // The quality argument does not matter for PNG, which is lossless.
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Requests: " + server.requests())
            println("Screenshot: " + png.absolutePath)
            println("Texts on the screen:")
            texts(root).forEach { println("  $it") }
        } finally {
            server.stop()
            System.clearProperty("api.base.url")
        }
    }

    /**
     * Alternates between checking the condition and running the main looper's queued tasks, and
     * fails after 20 seconds. The sleep gives background threads, such as network calls, time to
     * post their results.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Walks depth first in child order. A view that is not shown hides its whole subtree, since
     * isShown also checks the ancestors. Blank texts are dropped after trimming.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
