/*
 * Builds view models from an injected map of class keys to Dagger providers. create tries the
 * exact class first, then a registered subtype, and throws IllegalArgumentException when neither
 * is found.
 */
package app.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import timber.log.Timber

/**
 * Dagger 2's ViewModelFactory used for getting viewmodels
 */

class ViewModelFactory
@Inject constructor(private val creators: MutableMap<Class<out ViewModel>,
        @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Timber.d("Received Map: \n ${creators.entries}")
        var creator: Provider<ViewModel>? = creators[modelClass]
        if (creator == null) {
            for ((key, value) in creators) {
                // isAssignableFrom(key) accepts a key that is modelClass itself or a subtype of
                // it; the first match in the map's iteration order wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        try {
            return creator.get() as T
        } catch (e: ClassCastException) {
            throw e
        } catch (e: Exception) {
            // Checked failures from the provider are rethrown wrapped in RuntimeException;
            // ClassCastException passes through unchanged.
            throw RuntimeException(e)
        }

    }
}
