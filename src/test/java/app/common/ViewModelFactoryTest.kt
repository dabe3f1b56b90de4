/*
 * Checks, under Robolectric, that the view-model factory from the application's component builds
 * an instance of exactly each listed class, returns a non-null object for plain ViewModel, and
 * throws IllegalArgumentException for a ViewModel subclass declared only inside this test.
 */
package app.common

import androidx.lifecycle.ViewModel
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BottomSheetBaseActivityViewModel
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's ViewModelFactory makes each view model that ViewModelModule binds. */
@RunWith(RobolectricTestRunner::class)
class ViewModelFactoryTest {

    /**
     * A getter, so the application's component is asked for the factory on every read rather than
     * once per test instance.
     */
    private val factory get() = (RuntimeEnvironment.getApplication() as ValmeraApplication).component.viewModelFactory()

    @Test fun createsEachBoundViewModel() {
        listOf(BaseViewModel::class.java, app.ui.base.BaseViewModel::class.java, BottomSheetBaseActivityViewModel::class.java)
            .forEach { assertEquals(it, factory.create(it).javaClass) }
        // For ViewModel itself only non-null is checked, not which concrete class comes back.
        assertNotNull(factory.create(ViewModel::class.java))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownClassThrows() {
        factory.create(UnboundViewModel::class.java)
    }

    /**
     * Declared only in this test, so it serves as a class the factory is expected not to know.
     */
    class UnboundViewModel : ViewModel()
}
