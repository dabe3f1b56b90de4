/*
 * Robolectric tests that write user fields into the "valmera_pref" store, call syncUserProfile,
 * then read back the identity and property map UXCam received. Robolectric builds a fresh
 * application for each test, so the second test starts with nothing stored.
 */
package app.analytics

import app.constants.UserType
import app.prefs.SharedPreferencesStore
import co.valmera.app.ValmeraApplication
import com.uxcam.UXCam
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** syncUserProfile sends the stored user to UXCam. */
@RunWith(RobolectricTestRunner::class)
class UxCamTrackerTest {

    /**
     * A getter, so each test reads the application Robolectric built for it.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ValmeraApplication

    @Test fun storedUserIsSent() {
        SharedPreferencesStore(app, "valmera_pref").apply {
            userId = 101
            userType = UserType.TUTOR.value
            tutorPremiumStatus = 1
            setSignedUpCount(3)
        }
        // The tracker is reached through the component here and through getSessionTracker in the
        // other test.
        app.component.sessionTracker().syncUserProfile(app)
        assertEquals("101", UXCam.getUserIdentity())
        // The identity is the user id as text, while the map holds it as an Int.
        assertEquals(mapOf("User_ID" to 101, "ORG_CODE" to "valmera", "SIGNED_UP_COUNT" to 3, "USER_TYPE" to 1,
            "PREMIUM_STATUS" to 1, "ORG_ID" to "1"), UXCam.getUserProperties())
    }

    @Test fun noStoredUserIsSentAsMinusOne() {
        // With nothing stored, the user id, signed-up count, user type and premium status all come
        // through as -1.
        app.getSessionTracker()!!.syncUserProfile(app)
        assertEquals("-1", UXCam.getUserIdentity())
        assertEquals(mapOf("User_ID" to -1, "ORG_CODE" to "valmera", "SIGNED_UP_COUNT" to -1, "USER_TYPE" to -1,
            "PREMIUM_STATUS" to -1, "ORG_ID" to "1"), UXCam.getUserProperties())
    }
}
