package app.common

import f.p.a0
import f.p.y
import javax.inject.Inject
import javax.inject.Provider
import u.a.a

/**
 * Dagger 2's ViewModelFactory used for getting viewmodels
 */

class ViewModelFactory
@Inject constructor(private val creators: MutableMap<Class<out y>,
        @JvmSuppressWildcards Provider<y>>) : a0.b {

    // Tries an exact class match first, then any registered class that is a subtype of modelClass.
    override fun <T : y> a(modelClass: Class<T>): T {
        a.c("Received Map: \n ${creators.entries}")
        var creator: Provider<y>? = creators[modelClass]
        if (creator == null) {
            for ((key, value) in creators) {
                // Takes the first match in map order, so when several subtypes fit, the map's
                // iteration order decides which one is used.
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
            // The cast is unchecked, so a wrong provider fails later, at the place where the
            // result is used.
            return creator.get() as T
        } catch (e: ClassCastException) {
            // Rethrown as it is, so it is not wrapped by the general catch below.
            throw e
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
