/*
 * Runs one server for the whole class, started in @BeforeClass and stopped in @AfterClass, with
 * api.base.url pointing the app at it. Each test takes a fresh view model from the app's factory
 * and calls verifyUser with a user from the server's data. It then waits on the main looper for
 * the result and checks the event type, the stored session and the requests sent. Sessions and
 * devices pile up in the one shared server, so request checks compare only the requests logged
 * after a count taken at the test's start.
 */
package co.valmera.app.ui.base

import android.os.Looper.getMainLooper
import app.common.AppError
import app.common.BaseViewModel.Actions.Action
import app.common.Resource
import app.common.ResourceStatus
import app.common.WrappedError
import app.constants.LoggedInMode
import app.prefs.SharedPreferencesStore
import backend.BackendServer
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.login.otp.VerificationEvent
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** OTP verification and the silent guest logout, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BottomSheetBaseActivityViewModelTest {

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun start() {
            server = BackendServer().start(0)
            // Set once for the class; the unreachable-server test points it elsewhere and restores
            // it in its finally.
            System.setProperty("api.base.url", server.url())
        }

        @AfterClass @JvmStatic fun stop() {
            server.stop()
            System.clearProperty("api.base.url")
        }
    }

    private fun viewModel(): BottomSheetBaseActivityViewModel =
        (RuntimeEnvironment.getApplication() as ValmeraApplication).component.viewModelFactory()
            .create(BottomSheetBaseActivityViewModel::class.java)

    /**
     * The same pumping loop as the other tests use, with a 10-second limit.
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
     * Passes 77 as the session id, which the UserVerifiedEvent test reads back, and expects
     * exactly two values: LOADING, then one final result.
     */
    private fun verify(vm: BottomSheetBaseActivityViewModel, who: String, otp: String, mode: Int = 0): Resource<VerificationEvent> {
        val seen = mutableListOf<Resource<VerificationEvent>>()
        vm.verifyUser(who, otp, mode, 77L, 1).observeForever { seen += it }
        // The first value is already there when observeForever returns, so it is checked before
        // any idling.
        assertEquals(ResourceStatus.LOADING, seen.first().status)
        await { seen.last().status != ResourceStatus.LOADING }
        assertEquals(2, seen.size)
        return seen.last()
    }

    @Test fun signedUpTutorIsSavedAndGetsAccessToken() {
        val vm = viewModel()
        val before = server.requests().size
        val result = verify(vm, "9800000001", "1111")
        assertEquals(ResourceStatus.SUCCESS, result.status)
        val token = (result.data as VerificationEvent.AccessTokenEvent).token!!
        val dm = vm.base.dataManager
        assertTrue(token.startsWith("at-"))
        assertEquals(token, dm.accessToken)
        assertTrue(dm.refreshToken.startsWith("rt-"))
        assertTrue(vm.isInLoggedInMode && vm.isLoggedIn && vm.isTutor && vm.isSessionValid())
        assertEquals(101, vm.user!!.id)
        assertEquals("Asha Rao", vm.user!!.name)
        assertEquals("+919800000001", vm.user!!.mobile)
        assertEquals(501, vm.userTypeId)
        assertEquals("local-youtube-key", vm.organization!!.youtubeKey)
        // After a successful verify, the only other request logged is a DELETE of the device.
        assertEquals(listOf("POST /v2/users/verify", "DELETE /users/devices"), server.requests().drop(before))
    }

    @Test fun signedUpStudentKeepsStudentIdAndParents() {
        val vm = viewModel()
        assertTrue(verify(vm, "9800000002", "2222").data is VerificationEvent.AccessTokenEvent)
        assertTrue(vm.isStudent() && vm.isLoggedIn)
        assertEquals(601, vm.userTypeId)
        // A second store on the same file name reads what the view model saved, and the parents
        // come back as JSON text.
        val parents = SharedPreferencesStore(RuntimeEnvironment.getApplication(), "valmera_pref").studentParents
        assertTrue(parents, parents.contains("\"parentId\":701"))
    }

    @Test fun signedUpParentKeepsChildrenAndSelectsTheFirst() {
        val vm = viewModel()
        assertTrue(verify(vm, "9800000003", "3333").data is VerificationEvent.AccessTokenEvent)
        val dm = vm.base.dataManager
        assertEquals(701, vm.userTypeId)
        assertEquals(601, dm.selectedChildId)
        assertTrue(vm.base.isChildOf(601))
    }

    @Test fun userWhoHasNotSignedUpGetsUserVerifiedEvent() {
        val vm = viewModel()
        val result = verify(vm, "9800000005", "5555")
        assertEquals(ResourceStatus.SUCCESS, result.status)
        val event = result.data as VerificationEvent.UserVerifiedEvent
        assertEquals(105, event.details.user.id)
        // The event's countryCode carries the number that was passed in.
        assertEquals("9800000005", event.countryCode)
        assertEquals("5555", event.otp)
        assertEquals(77L, event.sessionId)
        assertEquals(2, event.countries.size)
        assertFalse(vm.isLoggedIn)
        // This user's signedUp flag is null in the data. The server treats it as not signed up and
        // sends the null as it stands, and the app still gives a UserVerifiedEvent.
        val noFlag = verify(vm, "9800000006", "6666").data as VerificationEvent.UserVerifiedEvent
        assertEquals(106, noFlag.details.user.id)
    }

    @Test fun newNumberGetsCountryList() {
        val vm = viewModel()
        // The server's users do not include this number, so the OTP is checked against
        // otpForNewNumbers and the country list comes back. No token is stored.
        val result = verify(vm, "9800000077", "1234")
        assertEquals(ResourceStatus.SUCCESS, result.status)
        val event = result.data as VerificationEvent.CountryListEvent
        assertEquals(2, event.countries.size)
        assertEquals("9800000077", event.countryCode)
        assertNull(vm.base.dataManager.accessToken)
    }

    @Test fun notFoundIsAnErrorCarryingAnEmptyCountryList() {
        val vm = viewModel()
        // Mode 1 sends an email. With no matching user and no countryExt the server has no country
        // list and answers 404. The view model turns this into ERROR, still carrying a
        // CountryListEvent with no countries.
        val result = verify(vm, "someone.new@example.com", "1234", mode = 1)
        assertEquals(ResourceStatus.ERROR, result.status)
        val event = result.data as VerificationEvent.CountryListEvent
        assertEquals(0, event.countries.size)
        assertEquals("someone.new@example.com", event.countryCode)
        assertEquals(404, ((result.error as AppError).cause as RetrofitException).statusCode)
    }

    @Test fun wrongOtpIsAnErrorAndShowsTheServerMessage() {
        val vm = viewModel()
        val actions = mutableListOf<Action>()
        vm.base.getActions().observeForever { actions += it }
        // The server answers 400 with "Invalid OTP". The view model returns ERROR and also posts a
        // single ShowError action with that text.
        val result = verify(vm, "9800000001", "0000")
        assertEquals(ResourceStatus.ERROR, result.status)
        assertNull(result.data)
        assertEquals(400, ((result.error as AppError).cause as RetrofitException).statusCode)
        assertEquals("Invalid OTP", (actions.single() as Action.ShowError).message)
        assertFalse(vm.isLoggedIn)
    }

    @Test fun silentLogOutGuestUnregistersAndClearsTheSession() {
        val vm = viewModel()
        val dm = vm.base.dataManager
        // signIn issues a valid token without logging a request, so the requests after before hold
        // only the logout's.
        dm.accessToken = server.signIn("919800000004").token
        dm.setLoginMode(LoggedInMode.MODE_LOGGED_IN)
        val before = server.requests().size
        // The device DELETE succeeds, so silentLogOutGuest returns true and the token and
        // logged-in state are cleared.
        assertTrue(runBlocking { vm.silentLogOutGuest() })
        assertNull(dm.accessToken)
        assertFalse(vm.isLoggedIn)
        assertEquals(listOf("DELETE /users/devices"), server.requests().drop(before))
    }

    @Test fun unreachableServerLeavesTheSessionAndGivesAnError() {
        // Starting and stopping a server gives the URL of a port that is now closed, so every call
        // to it fails to connect.
        val dead = BackendServer().start(0)
        val deadUrl = dead.url()
        dead.stop()
        System.setProperty("api.base.url", deadUrl)
        try {
            val vm = viewModel()
            val dm = vm.base.dataManager
            dm.accessToken = "at-kept"
            dm.setLoginMode(LoggedInMode.MODE_LOGGED_IN)
            // The failed DELETE makes silentLogOutGuest return false and leaves the token and
            // login mode as they were.
            assertFalse(runBlocking { vm.silentLogOutGuest() })
            assertEquals("at-kept", dm.accessToken)
            assertTrue(vm.isLoggedIn)
            val result = verify(vm, "9800000001", "1111")
            assertEquals(ResourceStatus.ERROR, result.status)
            // A connection failure comes as a WrappedError with a generic message, whereas server
            // answers above come as AppError with the status code.
            assertEquals("Some error occurred, please try again", (result.error as WrappedError).exception!!.message)
        } finally {
            // Restores the class server's URL for the tests that run after this one.
            System.setProperty("api.base.url", server.url())
        }
    }
}
