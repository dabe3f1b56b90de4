/*
 * Runs the app's preference store on Robolectric's application context under the file name
 * valmera_pref. It checks the value each key reads back after clearAll, and the show limits kept
 * for each kind of survey. It also checks how the premium expiry is read when the stored type does
 * not match, and round trips for UTM data and help videos.
 */
package app.prefs

import app.constants.LoggedInMode
import app.constants.ToggleFlag
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.utm.UtmModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The preference store's defaults and rules. */
@RunWith(RobolectricTestRunner::class)
class SharedPreferencesStoreTest {

    /**
     * lazy, so the store is built on first use inside a test rather than when the test class is
     * constructed.
     */
    private val store by lazy { SharedPreferencesStore(RuntimeEnvironment.getApplication(), "valmera_pref") }

    @Test fun unsetAndClearedKeysReadAsTheirDefaults() {
        store.accessToken = "at-1"
        store.userId = 7
        store.setLoggedInMode(LoggedInMode.MODE_LOGGED_IN)
        store.isPipEnabled = false
        // Saving subscriber data with false makes isSubscriberData read false; after clearAll it
        // reads true again, its default.
        store.saveSubscriberData("{}", false)
        assertFalse(store.isSubscriberData)
        store.clearAll()
        with(store) {
            // The elvis chain is null only if every one of these keys reads null.
            assertNull(accessToken ?: refreshToken ?: userName ?: fcmDeviceId ?: parentChildren)
            assertEquals(listOf(-1, -1, -1, -1, -1, -1, -1, -1),
                listOf(userId, userType, tutorId, studentId, parentId, caretakerTutorId, parentViewingStudentId, smsSetting))
            assertEquals(LoggedInMode.MODE_LOGGED_OUT.type, loggedInMode)
            // These flags default to true, so a single && checks each of them.
            assertTrue(isPipEnabled && isNotificationSoundEnabled && isNotificationVibrateEnabled && isInfoHintVisible && isSubscriberData)
            assertFalse(isFcmDeviceIdSent || isPermissionAccepted || isFcmTopicsSubscribed)
            assertEquals(ToggleFlag.NO.value, storeEnabled)
            assertEquals(-1f, tutorTaxAmount)
            assertEquals(0L, tutorPremiumExpiry)
            // The concatenation is empty only if each part reads as the empty string.
            assertEquals("", tutorPremiumType + utmStr + subscriberData + state.key + state.name)
            assertNull(utmData)
            assertNull(helpVideos)
        }
    }

    @Test fun surveysShowFourTimesADayApartUntilDoneEachKindOnItsOwn() {
        // Home surveys use the timestamp key with no suffix, while course and batch surveys each
        // have their own suffix and screen type, so each limit is checked apart from the others.
        surveyRules(store::shouldShowSurvey, "", "HOME")
        surveyRules(store::shouldShowCourseSurvey, "_COURSE", "COURSE")
        surveyRules(store::shouldShowBatchSurvey, "_BATCH", "BATCH")
        store.setSurveyHash("s1", 1)
        store.setSurveyHash("s2", 2)
        store.setSurveyHash("s5", 5)
        // Slots 1 and 2 read back what was set; slot 3 was never set and slot 5, though set, both
        // read as the empty string.
        assertEquals(listOf("s1", "s2", "", ""), listOf(1, 2, 3, 5).map { store.getSurveyHash(it) })
    }

    private fun surveyRules(show: (String) -> Boolean, suffix: String, screen: String) {
        // Writing 0 moves the last showing back to the epoch, far more than a day ago, so the day
        // gap no longer holds the next call back.
        val aDayAgo = { store.prefs.edit().putLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP$suffix", 0L).apply() }
        // The first call shows, and an immediate second call does not, being under a day later.
        assertTrue(show("h1"))
        assertFalse(show("h1"))
        // Three more showings a day apart make four in all for h1.
        repeat(3) { aDayAgo(); assertTrue(show("h1")) }
        aDayAgo()
        // The fifth call is refused even though a day has passed.
        assertFalse(show("h1"))
        // A new hash starts its own count.
        assertTrue(show("h2"))
        // Marking h3 as done for this screen keeps it from being shown at all.
        store.setSurveyHashForType("h3", screen)
        assertFalse(show("h3"))
    }

    @Test fun premiumExpiryStoredAsStringIsDroppedThenStoredAsLong() {
        // The key holds a String here; reading it as a long gives the default 0 and removes the
        // key, which the next assert checks.
        store.prefs.edit().putString("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY", "1893456000000").apply()
        assertEquals(0L, store.tutorPremiumExpiry)
        assertFalse(store.prefs.contains("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY"))
        store.tutorPremiumExpiry = 1893456000000L
        assertEquals(1893456000000L, store.tutorPremiumExpiry)
    }

    @Test fun utmAndHelpVideosRoundTripAndEmptyListsKeepTheVideos() {
        store.saveUtm(UtmModel(), "utm_source=app&utm_medium=share")
        assertNotNull(store.utmData)
        assertEquals("utm_source=app&utm_medium=share", store.utmStr)
        store.helpVideos = arrayListOf(HelpVideoData(), HelpVideoData())
        // Neither the empty list nor null replaces the stored list: the read after them still
        // gives the two videos.
        store.helpVideos = arrayListOf()
        store.helpVideos = null
        assertEquals(2, store.helpVideos.size)
        // Checked element by element because, after type erasure, a generic list can hold other
        // types at run time.
        assertTrue(store.helpVideos.all { it is HelpVideoData })
    }
}
