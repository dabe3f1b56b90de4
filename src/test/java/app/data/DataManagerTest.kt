/*
 * Starts the backend on a free port and points the app at it through the api.base.url system
 * property. It then takes a DataManager from the app's view-model factory and fetches one course
 * overview with the token of a signed-in user. The asserts check the parsed model field by field,
 * and that exactly one request reached the server. The property is cleared in finally so it does
 * not outlive this test.
 */
package app.data

import app.common.BaseViewModel
import backend.BackendServer
import co.valmera.app.ValmeraApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One request through DataManager and the app's Retrofit client to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    @Test fun courseOverviewIsParsedForTheCaller() {
        // use stops the server through close even when an assert fails; port 0 lets the system
        // pick a free port.
        BackendServer().start(0).use { server ->
            System.setProperty("api.base.url", server.url())
            try {
                val dm = (RuntimeEnvironment.getApplication() as ValmeraApplication).component.viewModelFactory()
                    .create(BaseViewModel::class.java).dataManager
                // server.signIn issues the token directly and logs no request, which is why the
                // overview GET is the only logged request.
                val course = dm.getCourseOverview(server.signIn("919800000002").token, 1001, false)
                    .blockingGet().data!!.overViewCourseModel!!
                with(course.metadata!!) { assertEquals(listOf(1001, 1, 1, 0), listOf(id, isLiked, isPurchased, isOwn)) }
                assertEquals("Algebra Foundations", course.details!!.name)
                assertEquals("12", course.likes!!.value)
                assertEquals("449.00", course.paymentSummary!!.amount)
                // The server replaces each {base} in its data with url(), so the receipt link
                // leads back to this server.
                assertEquals(server.url() + "media/receipts/1001-102.txt", course.paymentSummary!!.receiptUrl)
                // A purchased course gets a paymentSummary and no priceDetails, because the server
                // adds prices only when the user has no purchase.
                assertNull(course.priceDetails)
                assertEquals(listOf("Algebra", "Functions"), course.categories!![0].subCat!!.map { it.name })
                assertEquals(4, course.freeContent!!.size)
                assertEquals(listOf("GET /v2/course/1001"), server.requests())
            } finally {
                System.clearProperty("api.base.url")
            }
        }
    }
}
