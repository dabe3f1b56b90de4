/*
 * Builds BaseViewModel through the app's view-model factory, observes results forever and calls
 * refresh. The test then pumps the Robolectric main looper until a SUCCESS value arrives or 15
 * seconds pass. Everything before that last value must be exactly one loading value carrying an
 * empty list.
 */
package app.ui.base

import android.os.Looper.getMainLooper
import app.common.Resource
import app.common.ResourceStatus
import co.valmera.app.ValmeraApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Refresh posts a loading result, then the list of timestamps. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    @Test fun refreshPostsLoadingThenTheTimestamps() {
        val vm = (RuntimeEnvironment.getApplication() as ValmeraApplication).component.viewModelFactory()
            .create(BaseViewModel::class.java)
        val seen = mutableListOf<Resource<List<String>>>()
        vm.results.observeForever { seen += it }
        val start = System.currentTimeMillis()
        vm.refresh()
        val end = start + 15_000
        // The sleep lets background work run; idle then runs the main-looper tasks that deliver
        // the posted LiveData values.
        while (seen.none { it.status == ResourceStatus.SUCCESS }) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(getMainLooper()).idle()
        }
        assertEquals(listOf(Resource.loading(emptyList<String>())), seen.dropLast(1))
        val times = seen.last().data!!.map { it.toLong() }
        assertEquals(99, times.size)
        assertEquals(times.sorted(), times)
        // Ninety-nine timestamps at least 30 ms apart span at least 98 × 30 = 2940 ms, and the
        // first cannot be earlier than the test's start.
        assertTrue(times.first() >= start && times.last() - times.first() >= 98 * 30)
    }
}
