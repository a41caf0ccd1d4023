/*
 * Holds the state of a screen of chart components for one category and duration, loaded page by
 * page. getComponents resets the screen on key 1 or on a category change: it cancels the other
 * load jobs, emits Loading, collects the filters and then emits a Success that holds the shared
 * chartsState and filterState flows. Later pages only update that Success's keys. Each page's
 * chart states come from a category-specific use case and are merged into chartsState by id, while
 * layout-level errors go to layoutErrorState. The three use-case factories are lateinit and must
 * be assigned before getComponents runs for Calls, Emails or UserAnalytics.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.isNetworkError
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.data.state.ComponentsUIState
import com.zoho.crm.besttimeanalytics.data.state.FilterState
import com.zoho.crm.besttimeanalytics.di.NetworkChecker
import com.zoho.crm.besttimeanalytics.di.ViewModelModule
import com.zoho.crm.besttimeanalytics.domain.use_cases.GetFiltersUseCase
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ComponentsViewModel (
    private val networkChecker: NetworkChecker,
    private val filtersUseCase: GetFiltersUseCase
) : ViewModel() {

    /**
     * Stays null until the first getComponents call sets Loading or Failure.
     */
    private val _uiState : MutableStateFlow<ComponentsUIState?> = MutableStateFlow(null)
    val uiState : StateFlow<ComponentsUIState?> = _uiState.asStateFlow()

    private val _layoutErrorState : MutableStateFlow<BTAException?> = MutableStateFlow(null)
    val layoutErrorState : StateFlow<BTAException?> = _layoutErrorState.asStateFlow()

    /**
     * The same flow object is handed to every Success, so replacing its list updates the UI
     * without a new Success value.
     */
    private val chartsState : MutableStateFlow<List<ChartState>> = MutableStateFlow(emptyList())

    /**
     * Starts as Fetching and takes each value emitted by filtersUseCase.
     */
    private val filterState : MutableStateFlow<FilterState> = MutableStateFlow(FilterState.Fetching)

    /**
     * True when a retry finds no network, false after dismissDialog, and null before either
     * happens.
     */
    private val _noNetworkOnRetryErrorState : MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val noNetworkOnRetryErrorState : StateFlow<Boolean?> = _noNetworkOnRetryErrorState.asStateFlow()

    // Lowest page key whose components failed with a network error
    private var networkErrorPage = Int.MAX_VALUE

    // Loads started since the screen was last reset
    private val loadJobs = mutableListOf<Job>()

    /**
     * Reading one of these before it is assigned throws UninitializedPropertyAccessException once
     * getComponents picks that category.
     */
    lateinit var getUserAnalyticsUseCaseFactory: ViewModelModule.GetUserAnalyticsDataUseCaseFactory
    lateinit var getCallsDataUseCaseFactory: ViewModelModule.GetCallsDataUseCaseFactory
    lateinit var getEmailsDataUseCaseFactory: ViewModelModule.GetEmailsDataUseCaseFactory

    init {
        chartsState.value = emptyList()
    }

    /**
     * Drops states whose category differs from the current screen, so late results from a previous
     * category are ignored. Otherwise it replaces the entry with the same id in place or appends;
     * for example, [A, B] plus B' gives [A, B'].
     */
    private fun addAndEmit(newChartState: ChartState){
        if(newChartState.category != _uiState.value?.category){
            return
        }
        val currentList = chartsState.value.toMutableList()

        fun index(): Int{
            for ((index, state) in currentList.withIndex()) {
                if (newChartState.id == state.id)
                    return index
            }
            return -1
        }

        if (currentList.isEmpty()) {
            currentList.add(newChartState)
            chartsState.value = currentList
            return
        }
        val index = index()
        // This is true exactly when index() found a match, so index is never -1 here.
        if (currentList.any { it.id == newChartState.id }) {
            currentList.removeAt(index)
            currentList.add(index,newChartState)
            chartsState.value = currentList
        } else {
            currentList.add(newChartState)
            chartsState.value = currentList
        }
    }

    // Key 5 is the last page of components
    private fun hasNextKey(currentKey : Int) = currentKey != 5

    internal fun dismissDialog() {
        viewModelScope.launch {
            _noNetworkOnRetryErrorState.emit(false)
        }
    }

    /**
     * The offline check applies only to key 1 or lower: key 1 emits Failure, lower keys return
     * silently, and keys of 2 or more go on to load.
     */
    fun getComponents(key: Int = 1, category : Category , duration: BestTimeAnalytics.Duration?) {
        loadJobs += viewModelScope.launch {
            if (!networkChecker.isInternetAvailable() && key <= 1) {
                if(key == 1)
                    _uiState.value = ComponentsUIState.Failure(category, duration, BTAException.NO_NETWORK)
                return@launch
            }
            // This reset path runs for the first page or when the category differs from the one
            // shown.
            if (key == 1 || category != _uiState.value?.category) {
                // Loads started for the previous screen stop here.
                val currentJob = coroutineContext[Job]
                // The job filters itself out, so the reset keeps running while older loads are
                // cancelled.
                loadJobs.filter { it != currentJob }.forEach { it.cancel() }
                loadJobs.retainAll { it == currentJob }
                _uiState.value = ComponentsUIState.Loading(category, duration)

                chartsState.value = emptyList()

                // collectLatest returns only when the filters flow completes, so Success is not
                // emitted until then.
                filtersUseCase.invoke().collectLatest {
                    filterState.value = it
                }

                _uiState.value = ComponentsUIState.Success(
                    category, duration, chartsState, filterState,
                    key, if (hasNextKey(key)) key + 1 else null)
            }

            (_uiState.value as? ComponentsUIState.Success)?.apply {
                // For later pages this moves the existing Success forward, for example key 4 gives
                // nextKey 5 and key 5 gives null.
                nextKey = if (hasNextKey(key)) key + 1 else null
                currentKey = key
            }

            try {
                // A null duration falls back to LAST_WEEK. Any other category throws a
                // ZCRMException, which the catch below turns into a layout error.
                when (category) {
                    Category.Calls -> {
                        getCallsDataUseCaseFactory.create(duration ?: BestTimeAnalytics.Duration.LAST_WEEK)
                    }

                    Category.Emails -> {
                        getEmailsDataUseCaseFactory.create(duration ?: BestTimeAnalytics.Duration.LAST_WEEK)
                    }

                    Category.UserAnalytics -> {
                        getUserAnalyticsUseCaseFactory.create(duration ?: BestTimeAnalytics.Duration.LAST_WEEK)
                    }

                    else -> throw ZCRMException("NO_PERMISSION", "NO_PERMISSION")
                }.invoke(key).collectLatest {
                    // A ChartType.Error result replaces the whole layout with an error, while
                    // other error states stay in the list as individual charts.
                    if (it is ChartState.Error) {
                        if (it.type == ChartType.Error) {
                            _layoutErrorState.value = it.exception
                        } else {
                            addAndEmit(it)
                        }
                        // Keeps the smallest page that failed on the network; for example,
                        // failures on pages 3 and then 2 leave 2.
                        if (it.exception.isNetworkError()) {
                            if (key < networkErrorPage)
                                networkErrorPage = key
                            if (it.type != ChartType.Error)
                                addAndEmit(it)
                        }
                    } else
                        addAndEmit(it)
                }
            } catch (e: ZCRMException) {
                _layoutErrorState.value = e.getException()
            }
        }
    }

    /**
     * Acts only when the list holds a network-error chart and a page was recorded. It then
     * restarts loading from that page and clears the marker so later failures can record a new
     * one.
     */
    fun reloadNetworkErrorComponents(){
        val list : List<ChartState.Error> = chartsState.value.filterIsInstance<ChartState.Error>()
        val networkErrorComponentsSize = list.filter { it.exception.isNetworkError() }.size
        if (networkErrorComponentsSize > 0 && networkErrorPage != Int.MAX_VALUE)
            (_uiState.value as? ComponentsUIState.Success)?.let {
                // Called with a key above 1 and the same category, getComponents skips the reset,
                // so the charts already loaded stay.
                getComponents(networkErrorPage, it.category, it.duration)
                networkErrorPage = Int.MAX_VALUE
            }
    }

    /**
     * When offline, this raises the dialog flag instead of starting a load.
     */
    fun retryComponents(key: Int = 1, category: Category, duration: BestTimeAnalytics.Duration?) {
        if (!networkChecker.isInternetAvailable())
            viewModelScope.launch { _noNetworkOnRetryErrorState.value = true }
        else getComponents(key, category, duration)
    }

    /**
     * Replaces the chart with the same id in the current Success's components flow, or appends it.
     * It then swaps uiState for a fresh Success built from the same fields.
     */
    fun updateComponent(newChartState: ChartState){

        if (_uiState.value is ComponentsUIState.Success) {
            val currentSuccessState = _uiState.value as ComponentsUIState.Success
            val currentList = currentSuccessState.components.value.toMutableList()

            fun index(): Int {
                for ((index, state) in currentList.withIndex()) {
                    if (newChartState.id == state.id)
                        return index
                }
                return -1
            }

            val index = index()
            if (index >= 0) {
                currentList.removeAt(index)
                currentList.add(index, newChartState)
            } else
                currentList.add(newChartState)

            currentSuccessState.components.value = currentList

            var result: ComponentsUIState
            // The loop retries compareAndSet until it replaces whatever value is current at that
            // moment.
            do {
                val originalState = _uiState.value
                result = ComponentsUIState.Success(
                    currentSuccessState.category,
                    currentSuccessState.duration,
                    currentSuccessState.components,
                    currentSuccessState.filters,
                    currentSuccessState.currentKey,
                    currentSuccessState.nextKey
                )
            } while (!_uiState.compareAndSet(originalState, result))
        }
    }

    /**
     * Stores the new duration on the current Success, then reloads from key 1 with the same
     * category, which clears and refetches all charts.
     */
    fun updateDuration(filter: BestTimeAnalytics.Duration){
        (_uiState.value as? ComponentsUIState.Success)?.apply {
            duration = filter
            getComponents(category = category, duration = filter)
        }
    }
}
