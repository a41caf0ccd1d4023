/*
 * Backs a selectable, searchable list of record infos for a component filter. Pages come in
 * through the query-infos use case and build up in allVisibleQueryInfo, while the user's picks
 * live in selectedQueryInfos. List states go out through queriedInfo and each select or deselect
 * through selectQueryInfoForChip. Each getQueryInfos call and each search cancels the load still
 * running, and pageNo with shouldProcessPagination paces page requests. onCleared stops the
 * debounced search and cancels every coroutine in uiScope.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.data.ComponentFilterRepository
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.domain.usecase.GetQueryInfosUseCase
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DataSourceType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DebouncedQueue
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import java.text.Normalizer

class QueryListViewModel(
    application: Application,
    private val dataSourceType: DataSourceType,
    private val field: Field
) : AndroidViewModel(application) {

    /**
     * Load started by getQueryInfos; replaced on each call and also cancelled by search, so a
     * stale page or search result is not emitted over a newer one.
     */
    private var onGoingJob: Job? = null
    var searchQuery: String? = null
    private val repository = ComponentFilterRepository
    private val viewModelJob = SupervisorJob()
    /**
     * Runs on the main thread under a SupervisorJob, so one failed child does not cancel its
     * siblings; onCleared cancels the whole scope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    // Matches combining diacritical marks left after NFD normalization
    private val regexUnAccent = "\\p{InCombiningDiacriticalMarks}+".toRegex()
    /**
     * Every page loaded so far, plus selected items missing from those pages; local search filters
     * this list.
     */
    private var allVisibleQueryInfo: MutableList<RecordInfo> = mutableListOf()

    var preSelectedQueryInfo: List<RecordInfo> = emptyList()
        set(value) {
            field = value
            // Copies are added only when not already contained, and earlier selections are never
            // removed, so repeated assignments only grow the selection.
            value.map { it.copy() }.forEach { queryInfo ->
                if (!selectedQueryInfos.contains(queryInfo)) {
                    selectedQueryInfos.add(queryInfo)
                }
            }
        }
    /**
     * Stays null until the first load or search emits.
     */
    private val _queriedInfo = MutableStateFlow<Response<ListDataSet<RecordInfo>>?>(null)
    val queriedInfo = _queriedInfo.asStateFlow()

    /**
     * The record with true when it was selected or false when it was deselected.
     */
    private val _selectQueryInfoForChip = MutableStateFlow<Pair<RecordInfo, Boolean>?>(null)
    val selectQueryInfoForChip = _selectQueryInfoForChip.asStateFlow()

    /**
     * Page numbers start at 1; getQueryInfos with isFromRefresh, and the debounced search, reset
     * it to 1.
     */
    var pageNo = 1
    /**
     * Cleared by triggerPagination and search and set again only after a non-search load, so a
     * second page is not requested while one is in flight.
     */
    var shouldProcessPagination = true
    var hasMoreRecords = false
    var enableLoading = false

    private val selectedQueryInfos = mutableListOf<RecordInfo>()
    private val getQueryInfosUseCase = GetQueryInfosUseCase(repository, dataSourceType, field)

    // Fetches remote results for the last search keyword, starting again from the first page
    private val searchQueue = DebouncedQueue<String>(
        onTimeout = { lastQuery ->
            pageNo = 1
            getQueryInfos(application, fromCache = false, query = lastQuery)
        }
    )

    /**
     * Records that share an id appear once, keeping the first.
     */
    fun getAllSelectedQueryInfos() = selectedQueryInfos.distinctBy { it.id }

    /**
     * With NFD normalization and mark removal, the keyword "cafe" matches the label "Café",
     * because "é" splits into "e" plus a removed combining mark.
     */
    private fun filterFromAllRecords(keyword: String): List<RecordInfo> {
        // The keyword and the labels are both stripped of accents and compared ignoring case.
        val allCombinedLabels = Normalizer.normalize(keyword, Normalizer.Form.NFD).replace(regexUnAccent, "")
        val result = allVisibleQueryInfo
            .filter {
                Normalizer.normalize(it.label, Normalizer.Form.NFD).replace(regexUnAccent, "")
                    .contains(allCombinedLabels, ignoreCase = true)
            }
            .toMutableList()
        // Picklists accept free values, so a RecordInfo built from the typed keyword is appended
        // unless a result with that label already exists. That label check ignores case but not
        // accents, so "cafe" is still appended next to "Café".
        if (dataSourceType == DataSourceType.Picklist) {
            val notExists = RecordInfo(keyword, keyword, null)
            if (result.find { it.label.equals(notExists.label, ignoreCase = true) } == null) {
                result.add(notExists)
            }
        }
        return result
    }

    /**
     * Gives the error message resource and the maximum selection count: 25 for picklists, tags and
     * users, 5 for records, and no limit for other types.
     */
    fun getLimitForSelection() = if (dataSourceType == DataSourceType.Picklist || dataSourceType == DataSourceType.Tags)
        Pair(R.string.zcrma_max_selection_item_error, 25)
    else if (dataSourceType == DataSourceType.Records)
        Pair(R.string.zcrma_max_selection_item_error, 5)
    else if (dataSourceType == DataSourceType.Users)
        Pair(R.string.zcrma_max_selection_user_error, 25)
    else
        Pair(R.string.zcrma_something_went_wrong, null)

    fun getQueryInfos(context: Context, fromCache: Boolean, isFromRefresh: Boolean = false, query: String? = null) {
        // An empty string counts as no query, so it takes the normal paging branch, yet it skips
        // the Fetching emission, which only a null query triggers.
        val isCalledFromSearch = !query.isNullOrEmpty()
        onGoingJob?.cancel()
        onGoingJob = uiScope.launch {
            if (isFromRefresh) {
                pageNo = 1
            }
            if (query == null) {
                _queriedInfo.emit(Response.Fetching(fromCache))
            }
            try {
                // Always fetches the current pageNo, which triggerPagination may already have
                // raised.
                val datasets = getQueryInfosUseCase.execute(context, fromCache, pageNo, query)
                if (isCalledFromSearch) {
                    enableLoading = false
                    // Local matches come from the list before this response is merged, and remote
                    // results follow them only when not already among them. hasMoreRecords is left
                    // as it was.
                    val filteredResult = query?.let { filterFromAllRecords(query) } ?: emptyList()
                    allVisibleQueryInfo.addAll(datasets.data.filter { !allVisibleQueryInfo.contains(it) })
                    _queriedInfo.emit(
                        Response.Success(
                            ListDataSet(filteredResult + datasets.data.filter { info ->
                                !filteredResult.any { it == info }
                            }, hasMoreRecords),
                            fromCache
                        )
                    )
                } else {
                    // Only non-search loads update the paging flags from the server response.
                    hasMoreRecords = datasets.enableLoading
                    enableLoading = datasets.enableLoading
                    shouldProcessPagination = true
                    val combinedList = mutableListOf<RecordInfo>()
                    // The first page, or an empty list, replaces what was loaded; later pages
                    // append. With 50 items loaded and pageNo 2 returning 50 more, the list holds
                    // 100.
                    if (pageNo <= 1 || allVisibleQueryInfo.isEmpty()) {
                        allVisibleQueryInfo.clear()
                    } else {
                        combinedList.addAll(allVisibleQueryInfo)
                    }

                    combinedList.addAll(datasets.data)
                    allVisibleQueryInfo = combinedList
                    // Keeps selections that no loaded page contains visible, and adds them to
                    // allVisibleQueryInfo as well.
                    val nonOverLapping = getAllUnlistedItems()
                    if (datasets.data.isNotEmpty()) {
                        _queriedInfo.emit(
                            Response.Success(ListDataSet(datasets.data + nonOverLapping, hasMoreRecords), fromCache)
                        )
                    } else if (allVisibleQueryInfo.isEmpty()) {
                        _queriedInfo.emit(
                            Response.Failed(
                                null,
                                ZCRMAErrorState(
                                    ZCRMAnalyticsException.NoContent,
                                    isHandled = false,
                                    screen = ZCRMAnalyticsActivity.QUERY_LIST_FRAGMENT
                                ),
                                fromCache
                            )
                        )
                    } else {
                        enableLoading = hasMoreRecords
                        _queriedInfo.emit(
                            Response.Success(ListDataSet(allVisibleQueryInfo, hasMoreRecords), fromCache)
                        )
                    }
                }
            } catch (e: Exception) {
                // Cancellation, such as a newer load replacing this one, is rethrown so it is not
                // shown as an error.
                if (e is CancellationException) throw e
                val zcrmException = if (e is ZCRMException) {
                    e
                } else {
                    // Other exceptions are wrapped so the shared handler can map them to an
                    // analytics error.
                    ZCRMException(e.message ?: "", e)
                }
                var error = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(
                    zcrmException,
                    ZCRMAnalyticsActivity.QUERY_LIST_FRAGMENT
                )
                // A refresh reports NoNetworkOnRefresh instead of NoNetwork; other errors pass
                // through unchanged.
                if (isFromRefresh) {
                    error = if (error == ZCRMAnalyticsException.NoNetwork) {
                        ZCRMAnalyticsException.NoNetworkOnRefresh
                    } else {
                        error
                    }
                }
                _queriedInfo.emit(
                    Response.Failed(
                        null,
                        ZCRMAErrorState(
                            error,
                            isHandled = false,
                            ZCRMAnalyticsActivity.QUERY_LIST_FRAGMENT
                        ),
                        fromCache
                    )
                )
            }
        }
    }

    /**
     * Changes allVisibleQueryInfo as it runs. The last chip record is added there when its status
     * is true, but it is not part of the returned list.
     */
    private fun getAllUnlistedItems(): MutableList<RecordInfo> {
        val unListedItems = mutableListOf<RecordInfo>()
        selectedQueryInfos.forEach { selectedInfo ->
            if (!allVisibleQueryInfo.map { it.id }.contains(selectedInfo.id)) {
                unListedItems.add(selectedInfo)
                allVisibleQueryInfo.add(selectedInfo)
            }
        }

        _selectQueryInfoForChip.value?.let { (info, status) ->
            if (!allVisibleQueryInfo.map { it.id }.contains(info.id) && status) {
                allVisibleQueryInfo.add(info)
            }
        }

        return unListedItems
    }

    fun deSelectInfo(element: RecordInfo) = uiScope.launch {
        // Only items present in the visible list can be deselected. The chip update is emitted
        // after the item is removed, so the selection count its collector reads is current.
        val selected = allVisibleQueryInfo.find { it.id == element.id } ?: return@launch
        selectedQueryInfos.removeAll { it.id == selected.id }
        _selectQueryInfoForChip.emit(Pair(selected, false))
    }

    override fun onCleared() {
        super.onCleared()
        // The pending search is cleared before the scope is cancelled, so no remote search starts
        // after the ViewModel is cleared.
        searchQueue.clear()
        viewModelJob.cancel()
    }

    fun search(keyword: String) {
        // Pagination stays off until the next non-search load completes.
        shouldProcessPagination = false
        searchQuery = keyword
        onGoingJob?.cancel()
        uiScope.launch {
            if (keyword.isEmpty()) {
                // Clearing the search shows the full loaded list again without a fetch.
                _queriedInfo.emit(Response.Success(ListDataSet(allVisibleQueryInfo, hasMoreRecords), true))
            } else if (keyword.isNotEmpty()) {
                val filteredInfo = filterFromAllRecords(keyword)
                _queriedInfo.emit(Response.Success(ListDataSet(filteredInfo, hasMoreRecords), true))
                // Only when the server reported more pages does a debounced remote search follow
                // the instant local result; enableLoading marks it as pending.
                if (hasMoreRecords) {
                    enableLoading = true
                    searchQueue.add(keyword)
                }
            }
        }
    }


    fun selectInfo(element: RecordInfo) = uiScope.launch {
        val found = allVisibleQueryInfo.find { it.id == element.id }
        // A picklist value that is not loaded, such as the keyword entry from
        // filterFromAllRecords, is added to the visible list. For other types an unknown record is
        // ignored.
        val selected = if (found == null && dataSourceType == DataSourceType.Picklist) {
            allVisibleQueryInfo.add(element)
            element
        } else {
            found
        } ?: return@launch
        // A record already selected by id is not added twice, but the chip update is still
        // emitted.
        if (selectedQueryInfos.find { it.id == selected.id } == null) {
            selectedQueryInfos.add(selected)
        }
        _selectQueryInfoForChip.emit(Pair(selected, true))
    }

    fun triggerPagination() {
        if (hasMoreRecords && shouldProcessPagination) {
            pageNo++
            shouldProcessPagination = false
            // The current searchQuery is passed along, so a non-empty one sends the next page
            // through the search branch of getQueryInfos.
            getQueryInfos(
                getApplication(),
                fromCache = false,
                query = searchQuery
            )
        }
    }
}
