/*
 * Loads the report list of one folder page by page from GetReportMetaUseCase and publishes it as
 * Fetching, Success or Failed states on queriedReportMeta, keeping every page fetched so far in
 * _allReportMeta. Searching first filters that in-memory list by accent-free, case-insensitive
 * name; when more pages exist, it also hands the query to a debounced queue that asks the server
 * and merges its rows in. Recently opened reports are kept in a Room table trimmed to a few rows,
 * read back per folder and cleared on request. A single onGoingJob holds the current fetch: each
 * new fetch, search or folder clear cancels it, and the history methods cancel it and wait before
 * touching the table. updateFolder must run first, since every fetch returns early while
 * folderData is null.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.dbId
import com.zoho.crm.analyticslibrary.reports.screens.folders.usecase.SetLastFetchedFolderUseCase
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportMeta
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.usecase.GetReportMetaUseCase
import com.zoho.crm.analyticslibrary.repository.ReportsRepository
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportDatabase
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportMetaInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DebouncedQueue
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.text.Normalizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Coroutines started on uiScope end in onCleared; init, removeReportMeta and the history emissions
 * use viewModelScope instead.
 */
class ReportMetaViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {

    private val repository = ReportsRepository

    /**
     * After NFD decomposition an accented letter becomes a base letter plus combining marks, and
     * this pattern matches runs of those marks so they can be removed.
     */
    private val regexUnAccent = """\p{InCombiningDiacriticalMarks}+""".toRegex()

    /**
     * While null, getReportMeta does nothing and the recent-search list comes back empty.
     */
    var folderData: FolderData? = null

    /**
     * appendRecentlySearchedMeta deletes every stored row from index 4 onward before inserting, so
     * the table holds at most five rows after an insert.
     */
    private val maxHistoryItemCount = 4

    //Different state flows are there for different type of data
    internal var _allReportMeta = mutableListOf<ReportMeta>()
    /**
     * Stays null until the first emission; updateMessageStatus and removeReportMeta read its
     * current value.
     */
    internal var _queriedReportMeta = MutableStateFlow<Response<ListDataSet<ReportMeta>>?>(null)
    val queriedReportMeta = _queriedReportMeta.asStateFlow()

    internal var _searchStatusMessage = MutableStateFlow(R.string.zcrma_no_matching_results)
    val searchStatusMessage = _searchStatusMessage.asStateFlow()
    /**
     * triggerPagination passes this to getReportMeta, so an empty value fetches a plain next page
     * and a non-empty one fetches it as a search.
     */
    var searchQuery: String = ""

    /**
     * Page 1 replaces the accumulated list; higher pages are merged after it.
     */
    var pageNo = 1
    /**
     * Set only by non-search fetches; it gates both pagination and the debounced server search.
     */
    var hasMoreRecords = false
    var isTablet = false
    var removeReportUponExit = false
    var displayMode = DisplayMode.SINGLE_SCREEN
    var isExpanded = true
    private var _isSDKInitialized = MutableStateFlow(false)
    val isSDKInitialized = _isSDKInitialized.asSharedFlow()

    private val viewModelJob = SupervisorJob()
    /**
     * The SupervisorJob lets one failed child fail without cancelling the other coroutines in this
     * scope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    var isSearchFocused = false
        set(isFocused) {
            field = isFocused
            if (isFocused && !shouldPushSearchFocusedEvent) {
                shouldPushSearchFocusedEvent = true
            }
        }

    private var shouldPushSearchFocusedEvent = false
        set(value) {
            field = value
            // The setter fires only when the flag is armed.
            if (value) {
                //Whenever user clear search query or go back push the analytics event again when search is focused next time
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.ReportMetaSearch)
            }
        }

    var selectedMetaPosition = 0
    var enableLoading = false
    var shouldShowFavoriteIcon = true

    //Pagination is blocked while searching and unblocked when the next page is fetched
    var shouldProcessPagination = true

    /**
     * History methods cancelAndJoin this job so a fetch cannot emit while they read or write the
     * table.
     */
    private var onGoingJob: Job? = null

    val setLastFetchedFolderUseCase = SetLastFetchedFolderUseCase()
    val getReportMetaUseCase = GetReportMetaUseCase(repository = repository)

    //To avoid immediate API request during search operation, a debounce queue is implemented
    internal val searchQueue = DebouncedQueue<String>(
        onTimeout = { lastQuery ->
            pageNo = 1
            getReportMeta(fromCache = false, isFromRefresh = false, query = lastQuery)
        }
    )

    /**
     * An empty keyword matches every report, since every string contains the empty string.
     */
    internal fun filterFromAllReportMeta(keyword: String): List<ReportMeta>{
        val filteredList = mutableListOf<ReportMeta>()
        // Both the keyword and the names are normalized. For example, "Résumé" is
        // searched as "Resume".
        val unAccentedKeyword = keyword.unaccent()
        _allReportMeta.forEach {
            if (it.name.unaccent().contains(unAccentedKeyword, ignoreCase = true)){
                filteredList.add(it)
            }
        }
        return filteredList.toList()
    }

    private fun String.unaccent(): String {
        val temp = Normalizer.normalize(this, Normalizer.Form.NFD)
        return regexUnAccent.replace(temp, "")
    }

    /**
     * The empty-query branches come first, so history alone decides the message then; for a
     * non-empty query, a current state that is null, Fetching or Failed counts as no results. For
     * example, query "abc" while Fetching gives zcrma_no_matching_results.
     */
    internal fun updateMessageStatus(query: String): Int{
        val isResultEmpty = _queriedReportMeta.value.let {
            (it as? Response.Success<ListDataSet<ReportMeta>>)?.data?.data?.isEmpty() ?: true
        }
        return when {
            isSearchHistoryAvailable() && query.isEmpty() -> {
                R.string.zcrma_recently_searched
            }
            !isSearchHistoryAvailable() && query.isEmpty() -> {
                R.string.zcrma_no_recent_searches
            }
            query.isEmpty() || isResultEmpty -> {
                R.string.zcrma_no_matching_results
            }
            else -> {
                R.string.zcrma_search_results
            }
        }
    }

    /**
     * Deleting any row with the same id first means a report opened again is stored once, with a
     * fresh timestamp.
     */
    fun appendRecentlySearchedMeta(reportMeta: ReportMeta): Job {
        val appendJob = uiScope.launch {
            onGoingJob?.let { job ->
                if (job.isActive){
                    //job isn't completed yet
                    job.cancelAndJoin()
                }
            }
            with(ReportDatabase.getInstance(getApplication()).reportMetaInfoDao()){
                deleteReportMetaInfo(reportMeta.id)
                // The DAO's order decides which rows go; with six stored rows, indices 4 and 5 are
                // deleted, leaving four before the insert.
                getRecentlySearchedReportMeta().filterIndexed{  index, _ -> index >= maxHistoryItemCount}.forEach {
                    deleteReportMetaInfo(it.id)
                }
                // Without a folder nothing is inserted, though the delete and trim above still
                // run.
                folderData?.let {
                    insertReportMetaInfo(
                        ReportMetaInfo(
                            id = reportMeta.id,
                            name = reportMeta.name,
                            folderId = it.dbId,
                            description = reportMeta.description ?: "",
                            isFavorite = reportMeta.isFavorite,
                            timestamp = System.currentTimeMillis()
                        )
                    )
                }
            }
        }
        return appendJob
    }

    fun clearFolderDetailsAndPushSelectMessage(){
        onGoingJob?.cancel()
        _allReportMeta.clear()
        // With the list just cleared, only history rows of the current folder can make this the
        // recently-searched message.
        _searchStatusMessage.value = updateMessageStatus("")
    }

    fun clearRecentlySearchedMeta(): Job{
        val clearJob = uiScope.launch {
            onGoingJob?.let { job ->
                if (job.isActive){
                    //job isn't completed yet
                    job.cancelAndJoin()
                }
            }
            ReportDatabase.getInstance(getApplication()).reportMetaInfoDao().clearData()
            // The status is recomputed after the table is cleared, so with no rows left it becomes
            // the no-recent-searches message.
            _queriedReportMeta.emit(Response.Success(ListDataSet(emptyList(), false), isFromCache = true))
            _searchStatusMessage.emit(updateMessageStatus(""))
        }
        return clearJob
    }

    fun getRecentlySearchedMeta(): Job{
        val getRecentlySearchedReportMetaJob = uiScope.launch {
            onGoingJob?.let { job ->
                if (job.isActive){
                    //job isn't completed yet
                    job.cancelAndJoin()
                }
            }
            // Without a folder the history shown is empty.
            val recentlySearchedInFolder = if (folderData != null){
                with(ReportDatabase.getInstance(getApplication()).reportMetaInfoDao()){
                    // Rows of other folders are dropped unless their report is loaded here, as
                    // isSearchHistoryAvailable counts them; the rest are given the current folder.
                    val loadedReportIds = _allReportMeta.map { it.id }
                    getRecentlySearchedReportMeta().filter { it.folderId == folderData!!.dbId || loadedReportIds.contains(it.id) }.map {
                        ReportMeta(
                            id = it.id,
                            name = it.name,
                            folderData = folderData!!,
                            description = it.description,
                            isFavorite = it.isFavorite
                        )
                    }.filter { it.folderData == folderData }
                }
            }
            else{
                emptyList()
            }
            // This coroutine is not a child of the returned Job, so joining that Job does not wait
            // for these emissions.
            viewModelScope.launch {
                _searchStatusMessage.emit(updateMessageStatus(""))
                _queriedReportMeta.emit(Response.Success(ListDataSet(recentlySearchedInFolder, false), isFromCache = true))
            }
        }
        return getRecentlySearchedReportMetaJob
    }

    /**
     * A null query is a normal load that first shows Fetching; an empty query is a page fetch with
     * no Fetching state; a non-empty query is a search merged into the local matches.
     */
    fun getReportMeta(fromCache: Boolean, isFromRefresh: Boolean = false, query: String? = null) {
        if (folderData == null) return
        val isSearchOperation = !query.isNullOrEmpty()
        // Only the latest request may emit, so the previous one is stopped.
        onGoingJob?.cancel()
        onGoingJob = uiScope.launch {
            if (query == null){
                _queriedReportMeta.emit(Response.Fetching(fromCache))
                //Don't fetch if the method involves search operation
            }
            try {
                setLastFetchedFolderUseCase.execute(folderData!!)
                val metaList = getReportMetaUseCase.execute(fromCache, pageNo, folderData!!, query)
                //Pushing the data to the view depending upon different state of application
                if (isSearchOperation){
                    // Search fetches leave hasMoreRecords unchanged.
                    enableLoading = false
                    val searchResults = if (query != null) filterFromAllReportMeta(query) else emptyList()
                    val listToBePushed = mutableListOf<ReportMeta>()
                    // Local matches stay first and server rows not already among them follow; with
                    // local [A, B] and server [B, C], the list shown is [A, B, C] and C is kept in
                    // _allReportMeta for later filters.
                    metaList.data.forEach {
                        if (!searchResults.contains(it)){
                            listToBePushed.add(it)
                        }
                    }
                    _allReportMeta.addAll(listToBePushed)
                    _queriedReportMeta.emit(Response.Success(ListDataSet(searchResults + listToBePushed, metaList.enableLoading), fromCache))
                    return@launch
                }
                //For non-search operation, independently manage the data
                hasMoreRecords = metaList.enableLoading
                enableLoading = metaList.enableLoading
                shouldProcessPagination = true //Setting true on successful fetching the data

                val mergedList = mutableListOf<ReportMeta>()
                // Page 2 with [A, B] loaded and server rows [B, C] gives [A, B, C]; page 1 or an
                // empty list starts over.
                if (pageNo > 1 && _allReportMeta.isNotEmpty()) {
                    mergedList.addAll(_allReportMeta)
                }
                else{
                    _allReportMeta.clear()
                }
                mergedList.addAll(metaList.data.filterNot { mergedList.contains(it) })
                _allReportMeta = mergedList

                if (metaList.data.isNotEmpty()){
                    //Filtering locally to remove the duplicated data
                    val listToBePushed = mutableListOf<ReportMeta>()
                    metaList.data.forEach {
                        if (!_allReportMeta.contains(it)){
                            listToBePushed.add(it)
                        }
                    }
                    _allReportMeta.addAll(listToBePushed)
                    // hasMoreRecords tells the view whether to keep a loading footer for the next
                    // page.
                    _queriedReportMeta.emit(Response.Success(ListDataSet(data = _allReportMeta, enableLoading = hasMoreRecords), fromCache))
                }
                else if (_allReportMeta.isEmpty()){
                    val analyticsException = ZCRMAnalyticsException.NoContent
                    val zcrmaException = ZCRMAErrorState(exception = analyticsException, isHandled = false, screen = ZCRMAnalyticsActivity.REPORTS_META_ACTIVITY)
                    _queriedReportMeta.emit(Response.Failed(null, error = zcrmaException, isFromCache = fromCache))
                }
                else{
                    // An empty later page still shows the pages already loaded.
                    enableLoading = hasMoreRecords
                    _queriedReportMeta.emit(Response.Success(ListDataSet(data = _allReportMeta, enableLoading = hasMoreRecords), fromCache))
                }
            } catch (e: Exception) {
                // Other exceptions are wrapped so the shared handler can map them to an analytics
                // exception.
                val exception = if (e is ZCRMException) e else ZCRMException(e.message ?: "", e)
                val appActivity = ZCRMAnalyticsActivity.REPORTS_META_ACTIVITY
                var analyticsException = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(exception, appActivity)

                // A lost network during refresh or paging and an empty later page get their own
                // variants; any other case is mapped again as the detailed-component screen.
                analyticsException = if (analyticsException == ZCRMAnalyticsException.NoNetwork && isFromRefresh) {
                    ZCRMAnalyticsException.NoNetworkOnRefresh
                } else if (analyticsException == ZCRMAnalyticsException.NoNetwork && pageNo > 1) {
                    ZCRMAnalyticsException.NoNetworkOnPagination
                } else if (analyticsException == ZCRMAnalyticsException.NoContent && pageNo > 1) {
                    ZCRMAnalyticsException.NoContentOnPagination
                } else {
                    ZCRMBaseExceptionHandler.getZCRMAnalyticsException(
                        exception, ZCRMAnalyticsActivity.DETAILED_COMPONENT_ACTIVITY
                    )
                }
                val zcrmaException = ZCRMAErrorState(exception = analyticsException, isHandled = false, screen = appActivity)
                _queriedReportMeta.emit(Response.Failed(null, error = zcrmaException, isFromCache = fromCache))
            }
        }
    }

    /**
     * Records the layout flags, then reports true if ZCRMAnalyticsUIUtils.getInstance returns and
     * false if it throws SDKInitializationException; other exceptions are not caught here.
     */
    fun init(isTablet: Boolean, displayMode: DisplayMode, isExpanded: Boolean): Job{
        val initJob = viewModelScope.launch {
            try {
                this@ReportMetaViewModel.isTablet = isTablet
                this@ReportMetaViewModel.displayMode = displayMode
                this@ReportMetaViewModel.isExpanded = isExpanded
                ZCRMAnalyticsUIUtils.getInstance()
                _isSDKInitialized.emit(true)
            } catch (e: SDKInitializationException){
                _isSDKInitialized.emit(false)
            }
        }
        return initJob
    }

    /**
     * True when any stored row belongs to the current folder or names a report already loaded, so
     * history from other folders counts once its report is in the list.
     */
    fun isSearchHistoryAvailable(): Boolean{
        with(ReportDatabase.getInstance(getApplication()).reportMetaInfoDao()){
            val loadedReportIds = _allReportMeta.map { it.id }
            getRecentlySearchedReportMeta().forEach {
                if ((folderData != null && it.folderId == folderData!!.dbId) || loadedReportIds.contains(it.id)){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Clearing the queue keeps a pending query from starting a fetch after uiScope is cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        searchQueue.clear()
        viewModelJob.cancel()
    }

    fun refresh(){
        pageNo = 1
        uiScope.launch {
            // A refresh from a NoNetwork failure is not marked as a refresh, so its error is not
            // turned into NoNetworkOnRefresh.
            val shouldRefresh = _queriedReportMeta.value.let {
                (it as? Response.Failed<ListDataSet<ReportMeta>>)?.error?.exception != ZCRMAnalyticsException.NoNetwork
            }
            getReportMeta(fromCache = false, isFromRefresh = shouldRefresh)
        }
    }

    /**
     * Acts only while the current state is Success; if the removed report was the last one shown,
     * a NoContent failure for the folder screen is emitted instead of an empty list.
     */
    fun removeReportMeta(id: Long): Job{
        val removeJob = viewModelScope.launch {
            _queriedReportMeta.value?.let {
                (it as? Response.Success<ListDataSet<ReportMeta>>)?.let {response ->
                    val data = response.data as ListDataSet<ReportMeta>
                    val listToBePushed = mutableListOf<ReportMeta>()
                    data.data.forEach { meta -> if (meta.id != id) listToBePushed.add(meta)}
                    _allReportMeta.firstOrNull { it.id == id }?.let { report ->
                        _allReportMeta.remove(report)
                    }
                    if (listToBePushed.isEmpty()){
                        val exception = ZCRMAnalyticsException.NoContent
                        val appActivity = ZCRMAnalyticsActivity.REPORTS_FOLDER_ACTIVITY
                        val errorState = ZCRMAErrorState(exception, isHandled = false, appActivity)
                        _queriedReportMeta.emit(Response.Failed(null, error = errorState, isFromCache = true))
                    }
                    else{
                        _queriedReportMeta.emit(Response.Success(ListDataSet(data = listToBePushed, enableLoading = data.enableLoading), isFromCache = true))
                    }
                }
            }
        }
        return removeJob
    }

    /**
     * Undoes triggerPagination's increment, for example page 3 back to 2, so the same page can be
     * asked for again.
     */
    fun resetPagination(){
        pageNo--
        shouldProcessPagination = true
    }

    fun search(keyword: String){
        // Pagination stays blocked until a non-search fetch succeeds.
        shouldProcessPagination = false
        searchQuery = keyword
        onGoingJob?.cancel()
        uiScope.launch {
            if (keyword.isEmpty() && isSearchHistoryAvailable()){
                getRecentlySearchedMeta()
            }
            else if (keyword.isEmpty()){
                _queriedReportMeta.emit(Response.Success(ListDataSet(data = emptyList(), enableLoading = false), isFromCache = true))
                _searchStatusMessage.emit(updateMessageStatus(keyword))
            }
            else if(keyword.isNotEmpty()){
                // This status is computed from the previous state; the one after the emission
                // reflects the filtered list.
                _searchStatusMessage.emit(updateMessageStatus(keyword))
                _queriedReportMeta.emit(Response.Success(ListDataSet(data = filterFromAllReportMeta(keyword),
                    enableLoading = hasMoreRecords), isFromCache = true))
                _searchStatusMessage.emit(updateMessageStatus(keyword))
                // Only when more pages exist does the server get asked, after the debounce, with
                // loading shown meanwhile.
                if (hasMoreRecords) {
                    enableLoading = true
                    searchQueue.add(keyword)
                }
            }
        }
    }

    fun triggerPagination(){
        // Runs only when more records exist and no page or search is pending; it blocks further
        // pages until the fetch succeeds or resetPagination is called.
        if (hasMoreRecords && shouldProcessPagination){
            pageNo++
            shouldProcessPagination = false //Setting false on triggering the pagination
            getReportMeta(false, false, searchQuery)
        }
    }

    fun updateFolder(folderData: FolderData, fromCache: Boolean){
        this.folderData = folderData
        pageNo = 1
        selectedMetaPosition = 0
        // Setting false does not log the search event.
        isSearchFocused = false
        getReportMeta(fromCache)
        // The built-in FAVORITES folder hides the favourite icon; every other folder shows it.
        shouldShowFavoriteIcon = !(folderData is FolderData.Default && folderData.name == "FAVORITES")
    }
}
