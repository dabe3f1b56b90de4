package app.course.overview

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.UserType
import app.di.DataModule
import app.prefs.SharedPreferencesStore
import backend.BackendServer
import co.hodor.drzer.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens the course page (OnlineBatchDetailActivity) as a user of the backend stand-in and reads it. */
abstract class CoursePageTest {

    abstract val server: BackendServer

    val app get() = RuntimeEnvironment.getApplication() as ValmeraApplication
    lateinit var activity: OnlineBatchDetailActivity

    // The user is logged in as the app keeps a login: the token and the user type in its preferences.
    fun open(courseId: Int, mobile: String, type: UserType) {
        // The same preferences file name the app gets from DataModule. A fresh sign-in lets one
        // test switch users between opens.
        SharedPreferencesStore(app, DataModule().providePrefFileName()).apply {
            setAccessToken(server.signIn(mobile).token)
            setUserType(type.value)
        }
        val intent = Intent(app, OnlineBatchDetailActivity::class.java)
            .putExtra(CourseOverviewFragment.PARAM_COURSE_ID, courseId).putExtra("PARAM_COURSE_NAME", "course")
        // setup() runs create, start and resume. The course then loads asynchronously, so wait for
        // data or the no-connection layout.
        activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get()
        await { shown(R.id.ll_data_present) || shown(R.id.ll_no_connection) }
    }

    // Runs the main looper until the condition holds (answers arrive there from Rx).
    fun await(condition: () -> Boolean) {
        // A 10-second limit. check() then throws IllegalStateException("timed out").
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Runs the main-thread tasks posted so far. The sleep below gives background work time
            // between rounds.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun view(id: Int): View = activity.findViewById(id)
    fun text(id: Int) = (view(id) as TextView).text.toString()
    fun shown(id: Int) = view(id).visibility == View.VISIBLE
    fun tap(id: Int) = check(view(id).performClick())
    /**
     * Assumes the course fragment is the first fragment in the manager.
     */
    fun fragment() = activity.supportFragmentManager.fragments[0] as CourseOverviewFragment
    /**
     * Pops one intent per call. With none left, the non-null return type throws.
     */
    fun started(): Intent = shadowOf(activity).nextStartedActivity
    fun courseGets(id: Int) = server.requests().count { it == "GET /v2/course/$id" }
    fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    // A list's row at the position, once the list is laid out.
    fun row(list: RecyclerView, position: Int): View {
        // Unspecified measure and a tall layout, so rows get bound. An unbound position is null,
        // and !! throws.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    // Lets deeplinks (valmera://SCREEN?params) resolve to a screen, as the full app's screens would.
    fun acceptDeeplinks() {
        val screen = ComponentName(app, "deeplink.Screen")
        // A component with a VIEW filter for the valmera scheme, so those intents resolve to an
        // activity.
        shadowOf(app.packageManager).addActivityIfNotPresent(screen)
        shadowOf(app.packageManager).addIntentFilterForActivity(screen,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("valmera") })
    }

    // Answers the app's permission request as the system's permission screen does.
    fun answerPermissions(granted: Boolean) {
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        // Granted on the application too, so later permission checks agree with the answer.
        if (granted) shadowOf(app).grantPermissions(*asked)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Returns the answer through the request's own intent, with the name and result extras the
        // system's permission screen sends back.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { result }))
        // Lets the result callbacks run before the test reads their effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * Mobiles for server.signIn. The UserType is stored separately by open.
         */
        const val TUTOR = "919800000001"
        const val STUDENT = "919800000002"
        const val GUEST = "919800000004"
    }
}
