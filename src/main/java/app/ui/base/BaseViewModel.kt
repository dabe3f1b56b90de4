package app.ui.base

import androidx.lifecycle.LiveData
import app.common.BaseContract
import app.common.CommonBaseViewModel
import app.common.Resource
import app.data.DataManager
import f.p.r_2
import f.p.y
import f.p.z
import javax.inject.Inject
import o.a.d
import o.a.n0
import o.a.s0

/**
 * Classic VM example
 */
class BaseViewModel
@Inject constructor(
    val repository: CommonBaseViewModel,
    dataManager: DataManager
) : y(), BaseContract by repository {

    // Only this class can post to it; callers see the read-only results.
    private val _results = r_2<Resource<List<String>>>()

    val results: LiveData<Resource<List<String>>>
        get() = _results

    fun refresh() {
        // Posts an empty list as loading before the work starts.
        _results.b(Resource.Factory.loading(listOf()))

        // Collects timestamps on a background dispatcher, then publishes them on the main dispatcher
        d.a(z.a(this), s0.b()) {
            val results = mutableListOf<String>()
            // Runs 99 times, because 1 until 100 leaves out 100; at 30 ms per step this is about 3
            // seconds.
            for (i in 1 until 100) {
                n0.a(30L)
                results.add("${System.currentTimeMillis()}")
            }
            d.a(s0.c().t()) {
                _results.b(Resource.Factory.success(results))
            }
        }

    }

    
}
