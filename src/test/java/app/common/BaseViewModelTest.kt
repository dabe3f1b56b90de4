/*
 * Robolectric tests of BaseViewModel against a BackendServer that is started once for the class
 * and reached through the api.base.url property. Each test logs in by copying a server session's
 * tokens into the data manager and triggers a view-model call. It then pumps the main looper until
 * the expected Action arrives and compares the server's request log with the calls it expects. The
 * server and its log live for the whole class, so tests compare only the requests after a saved
 * count.
 */
package app.common

import android.os.Looper.getMainLooper
import app.common.BaseViewModel.Actions.Action
import app.constants.LoggedInMode
import app.constants.UserType
import backend.BackendServer
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import com.clevertap.android.sdk.CleverTapAPI
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import java.io.IOException
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Account and session work of the common view model, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    companion object {
        /**
         * Shared by every test in the class, so its request log and sessions build up across
         * tests.
         */
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun start() {
            server = BackendServer().start(0)
            System.setProperty("api.base.url", server.url())
        }

        @AfterClass @JvmStatic fun stop() {
            server.stop()
            // Cleared so later test classes do not point at the stopped server.
            System.clearProperty("api.base.url")
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as ValmeraApplication
    /**
     * JUnit makes a new instance for each test, so each test builds its own view model on first
     * use, after api.base.url is set.
     */
    private val vm: BaseViewModel by lazy { app.component.viewModelFactory().create(BaseViewModel::class.java) }
    private val dm get() = vm.dataManager
    /**
     * The observer attaches on first access. An actions.clear() before a call therefore also
     * subscribes before the call runs.
     */
    private val actions by lazy { mutableListOf<Action>().also { list -> vm.getActions().observeForever { list += it } } }
    private val topics = FirebaseMessaging.getInstance()

    /**
     * Polls every 10 ms for up to 10 s. Each round idles the main looper so that results posted to
     * the main thread are delivered.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(getMainLooper()).idle()
        }
    }

    /**
     * Returns the newest match. An older action of the same type already in the list ends the wait
     * at once.
     */
    private inline fun <reified A : Action> awaitAction(): A {
        await { actions.any { it is A } }
        return actions.filterIsInstance<A>().last()
    }

    /**
     * Fakes a logged-in premium tutor with id 101, using the tokens of a real server session so
     * authenticated requests pass.
     */
    private fun loginTutor(): BackendServer.Session {
        val session = server.signIn("919800000001")
        dm.accessToken = session.token
        dm.refreshToken = session.refreshToken
        dm.setLoginMode(LoggedInMode.MODE_LOGGED_IN)
        dm.setUserId(101)
        dm.setUserType(UserType.TUTOR.value)
        dm.setPremiumType("premium")
        return session
    }

    @Test fun feeTaxFetchOn401RefreshesTheTokenAndRepeats() {
        val session = loginTutor()
        server.expireToken(session.token)
        actions.clear()
        val before = server.requests().size
        // -1 means no tax is known yet, and the request log below shows this call also starts the
        // fetch.
        assertEquals(-1f, vm.getFeeTax())
        assertEquals(18f, awaitAction<Action.ShowFeeSettings>().feeSettingsModel.feeSettings.tax)
        // The expired token gets a 401, one refresh follows, and the fetch is repeated once with
        // the new token.
        assertEquals(listOf("GET /fees/settings", "POST /users/refreshAccessToken", "GET /fees/settings"),
            server.requests().drop(before))
        assertNotEquals(session.token, dm.accessToken)
        // The first failure still emits ShowTaxError even though the repeated fetch succeeds.
        assertTrue(actions.any { it is Action.ShowTaxError })
        assertEquals(18f, vm.getFeeTax())
        assertTrue(vm.isLoggedIn)
    }

    @Test fun failedRefreshLogsOutToLogin() {
        server.expireToken(loginTutor().token)
        // The server does not know this refresh token, so the refresh after the 401 fails.
        dm.refreshToken = "rt-unknown"
        vm.fetchFeeSettings(-1)
        awaitAction<Action.NavigateToLogin>()
        assertEquals("You have been logged out.\nLogin again please", actions.filterIsInstance<Action.ShowMessage>().last().message)
        assertFalse(vm.isLoggedIn)
        // A failed refresh ends the session: the login flag and the access token are both cleared.
        assertNull(dm.accessToken)
    }

    @Test fun otherErrorsShowTheServerMessageOrTheirKind() {
        loginTutor()
        val before = server.requests().size
        // 999 has no fee settings on the server, so the text shown is the "message" of the JSON
        // error body.
        vm.fetchFeeSettings(999)
        assertEquals("No fee settings for tutor 999", awaitAction<Action.ShowError>().message)
        // A non-401 error is neither refreshed nor repeated.
        assertEquals(listOf("GET /fees/settings"), server.requests().drop(before))
        assertEquals(-1f, dm.feeTax)
        // Without a server message, the text is chosen by the error's kind, and null gets the
        // generic text.
        vm.handleError(RetrofitException.networkError(IOException("down")))
        assertEquals("Error connecting, please try again", (actions.last() as Action.ShowError).message)
        vm.handleError(null)
        assertEquals("Something went wrong, please try again", (actions.last() as Action.ShowError).message)
    }

    @Test fun refreshConfigSavesOrgDetailsAndTheToolbarDeeplink() {
        loginTutor()
        assertNull(vm.getDeeplink())
        actions.clear()
        vm.refreshConfig()
        awaitAction<Action.ShowOrgDetails>()
        // Loading is shown once before the config fetch and hidden once after it.
        assertEquals(listOf(true, false), actions.filterIsInstance<Action.ShowLoading>().map { it.loading })
        val link = vm.getDeeplink()!!
        assertEquals("COURSE_STORE", link.screen)
        assertEquals("1001", link.paramOne)
        // The organization from the config response is saved and readable through vm.organization.
        assertEquals(1, vm.organization!!.isStoreEnabled)
    }

    @Test fun ezCredLeadIsShownAndItsErrorAsMessage() {
        loginTutor()
        val before = server.requests().size
        // 9001 is an instalment the server knows, so a ShowLead follows after one POST.
        vm.createLead(9001)
        awaitAction<Action.ShowLead>()
        assertEquals(listOf("POST /v2/fees/ezCred/lead/create"), server.requests().drop(before))
        vm.createLead(1)
        // For an unknown instalment, the server's message arrives as ShowMessage rather than
        // ShowError.
        assertEquals("Instalment not found", awaitAction<Action.ShowMessage>().message)
    }

    @Test fun registerFcmTokenRegistersTheTokenAndSubscribesTheRoleTopics() {
        loginTutor()
        // Resets the topics to just "unregistered_user", which the expected set below no longer
        // contains.
        topics.getSubscribedTopics().forEach { topics.unsubscribeFromTopic(it) }
        topics.subscribeToTopic("unregistered_user")
        vm.registerFcmToken("valmera")
        await { dm.isFcmTokenSent }
        val token = dm.deviceToken!!
        // The set covers the org topics and the tutor topics, and the pro_ topics follow from the
        // premium type set at login.
        assertEquals(setOf("valmera", "valmera_all", "wl_all", "tutors", "valmera_tutors", "pro_tutors",
            "valmera_pro_tutors", "wl_tutors", "wl_pro_tutors"), topics.getSubscribedTopics())
        assertEquals(token, Freshchat.getInstance(app).pushRegistrationToken)
        assertEquals(token, CleverTapAPI.getDefaultInstance(app).fcmRegistrationId)
        // The repeat call must not add a POST /users/devices; the count is compared right after it
        // returns.
        val registered = server.requests().count { it == "POST /users/devices" }
        vm.registerFcmToken("valmera")
        assertEquals(registered, server.requests().count { it == "POST /users/devices" })
    }

    @Test fun performLogoutClearsTheUserAndLeavesThePushTopics() {
        loginTutor()
        // Gives the view model an organization, so the null check below shows that logout clears
        // it.
        dm.setOrganizationJson("{}")
        val joined = listOf("valmera", "valmera_all", "wl_all", "tutors", "valmera_tutors", "wl_tutors")
        joined.forEach { topics.subscribeToTopic(it) }
        actions.clear()
        vm.performLogout(false, true)
        // The session is cleared first, then the cache, then the login screen is shown, in this
        // order.
        assertEquals(listOf("ClearSession", "ClearCache", "NavigateToLogin"), actions.map { it.javaClass.simpleName })
        assertTrue(topics.getSubscribedTopics().none { it in joined })
        assertFalse(vm.isLoggedIn)
        assertEquals(-1, dm.userId)
        assertNull(dm.accessToken)
        assertNull(vm.organization)
        // CleverTap's profile identity is reset to "-1".
        assertEquals("-1", CleverTapAPI.getDefaultInstance(app).profile["Identity"])
    }

    @Test fun parentKeepsAValidSelectedChildElseTakesTheFirst() {
        val parent = Gson().fromJson("""{"parentId":701,"children":[{"studentId":601},{"studentId":602}]}""",
            ParentLoginDetails::class.java)
        // 602 is among the children, so it is kept.
        dm.selectedChildId = 602
        vm.saveParentDetails(parent)
        assertEquals(602, dm.selectedChildId)
        dm.selectedChildId = 999
        vm.saveParentDetails(parent)
        // 999 is not among the children, so the first child, 601, is taken.
        assertEquals(601, dm.selectedChildId)
        vm.saveParentDetails(Gson().fromJson("""{"parentId":701,"children":[]}""", ParentLoginDetails::class.java))
        // With no children, the selection falls back to -1.
        assertEquals(-1, dm.selectedChildId)
        dm.setChildrenJson("""[{"studentId":602}]""")
        dm.setUserType(UserType.PARENT.value)
        assertTrue(vm.hasChildren())
        // hasChildren reads the saved children JSON, and 602 stays selected because it is listed
        // there.
        assertEquals(602, dm.selectedChildId)
    }

    @Test fun fetchBlockedPackagesShowsThem() {
        // Runs without logging in, so this endpoint answers without an access token.
        vm.fetchBlockedPackages()
        assertEquals(listOf("com.example.screenrecorder", "com.example.screencast"),
            awaitAction<Action.ShowBlockedPackages>().blockedPackages)
    }

    // As on a device, an error that reaches the main thread's uncaught handler is a crash.
    @Test fun fetchBlockedPackagesWithoutAServerShowsNothing() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // Points the app at a server that was started and stopped at once, so its address refuses
        // connections.
        System.setProperty("api.base.url", BackendServer().start(0).run { url().also { stop() } })
        try {
            vm.fetchBlockedPackages()
            // Gives the failing request time to finish, then idles the main looper to deliver
            // anything it posted.
            Thread.sleep(1000)
            shadowOf(getMainLooper()).idle()
            // The failure must neither crash the main thread nor emit any action.
            assertEquals(listOf<Throwable>(), crashes)
            assertTrue(actions.isEmpty())
        } finally {
            // Restores the shared server URL and the original handler even when an assertion
            // fails, so later tests still work.
            System.setProperty("api.base.url", server.url())
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
    }
}
