/*
 * Exposes every BaseContract member by delegating to the injected common view model, and adds a
 * results LiveData that refresh fills. refresh posts LOADING at once, then builds timestamp
 * strings on the IO dispatcher and posts SUCCESS from the main dispatcher.
 */
package app.ui.base

import androidx.lifecycle.LiveData
import app.common.BaseContract
import app.common.BaseViewModel as CommonBaseViewModel
import app.common.Resource
import app.data.DataManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers

/**
 * Classic VM example
 */
class BaseViewModel
@Inject constructor(
    val base: CommonBaseViewModel,
    dataManager: DataManager
) : ViewModel(), BaseContract by base {

    private val _results = MutableLiveData<Resource<List<String>>>()

    val results: LiveData<Resource<List<String>>>
        get() = _results

    fun refresh() {
        // Nothing cancels an earlier run, so overlapping calls each post their own SUCCESS.
        _results.postValue(Resource.Factory.loading(listOf()))

        // Collects timestamps on a background dispatcher, then publishes them on the main dispatcher
        viewModelScope.launch(Dispatchers.IO) {
            val results = mutableListOf<String>()
            // 1 until 100 runs 99 times, so the 30 ms delays put SUCCESS about 2970 ms after the
            // call.
            for (i in 1 until 100) {
                delay(30L)
                results.add("${System.currentTimeMillis()}")
            }
            withContext(Dispatchers.Main.immediate) {
                _results.postValue(Resource.Factory.success(results))
            }
        }

    }

    
}
