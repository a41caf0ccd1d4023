/*
 * Holds the state of a reports folder list screen and publishes it through queriedFolders, a
 * StateFlow of Fetching, Success or Failed responses. Folder pages come from ReportsRepository,
 * from the server or from its cache. They are merged with the default folders into
 * allVisibleFolders, the master list that search, back navigation and removal read from. Search
 * filters that list locally with accent-insensitive matching and, while more pages exist, also
 * asks the server. Recently searched folders are kept in a Room table, and onGoingJob lets new
 * work cancel or wait for the previous job before it writes to the same flow.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.repository.ReportsRepository
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportDatabase
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportFolderInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import java.text.Normalizer

internal class ReportsFolderViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application){
	private val repository = ReportsRepository
	var isTablet = false
	/**
	 * Shared handle of the latest load or search; launchers either cancel it or join it so an
	 * older job does not emit over newer results.
	 */
	private var onGoingJob: Job? = null
	private val viewModelJob = SupervisorJob()
	/**
	 * Main-thread scope on a SupervisorJob, so one failing child does not cancel the others;
	 * onCleared cancels it.
	 */
	private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)
	/**
	 * After NFD normalization, accents become separate combining marks, which this regex strips:
	 * "Café" decomposes to "Cafe" plus a combining acute, leaving "Cafe".
	 */
	private val regexUnaccent = "\\p{InCombiningDiacriticalMarks}+".toRegex()
	/**
	 * Master copy: the default folders followed by the visible user-defined folders of every page
	 * loaded so far.
	 */
	var allVisibleFolders = mutableListOf<FolderData>()
	private var _queriedFolders = MutableStateFlow<Response<ListDataSet<FolderData>>?>(null)
	val queriedFolders: StateFlow<Response<ListDataSet<FolderData>>?> = _queriedFolders.asStateFlow()
	private var _searchStatusMessage = MutableStateFlow(R.string.zcrma_search_results)
	val searchStatusMessage: StateFlow<Int> = _searchStatusMessage.asStateFlow()
	/**
	 * Page requested by getFolders; pages above 1 append to allVisibleFolders, and refreshFolders
	 * resets it to 1.
	 */
	var pageNo = 1
	var hasMoreRecords = false
	var searchQuery: String = ""
	/**
	 * The first true value sets shouldPushSearchFocusedEvent, which logs the event. That flag
	 * never returns to false here, so later focus changes log nothing.
	 */
	var isSearchFocused = false
		set(value) {
			field = value
			if(value && !shouldPushSearchFocusedEvent) {
				shouldPushSearchFocusedEvent = true
			}
		}
	private var shouldPushSearchFocusedEvent: Boolean = false
		set(value) {
			field = value
			// The event is logged when the flag is set to true.
			if(field) {
				AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.FolderSearch)
			}
		}

	private var _isSDKInitialized = MutableStateFlow(false)
	val isSDKInitialized = _isSDKInitialized.asSharedFlow()

	var shouldProcessAppendDashboards = true
	/**
	 * Rows at this index and beyond, in the DAO's recently-searched order, are deleted before a
	 * new entry is inserted.
	 */
	private val maxHistoryItemCount = 4

	var displayMode = DisplayMode.SPLIT_SCREEN

	private val defaultFolders = FolderData.getAllDefaultFolders(getApplication())

	/**
	 * Waits for a running job to finish cancelling so it cannot emit during this update. Deleting
	 * the row by name first means re-selecting a folder stores it once, with a fresh timestamp.
	 */
	fun appendRecentlySearchedFolders(folderData: FolderData.UserDefined) = uiScope.launch {
		onGoingJob?.let {
			if(it.isActive)
				it.cancelAndJoin()
		}
		ReportDatabase.getInstance(getApplication()).reportFolderInfoDao().let {
			// deleting folder if already available
			it.deleteReportFolderInfo(folderData.name)
			val recentlySearchedFolders = it.getRecentlySearchedFolders()
			val toBeDeletedItems = mutableListOf<ReportFolderInfo>()
			// If the DAO returns 6 rows, indexes 4 and 5 are deleted.
			recentlySearchedFolders.forEachIndexed { index, reportFolderInfo ->
				if(index >= maxHistoryItemCount)
					toBeDeletedItems.add(reportFolderInfo)
			}
			toBeDeletedItems.forEach { reportFolderInfo ->
				it.deleteReportFolderInfo(reportFolderInfo.name)
			}
			// Adding new folder data
			it.insertReportFolderInfo(ReportFolderInfo(folderData.id, folderData.name, folderData.isVisible, System.currentTimeMillis()))
		}

	}

	/**
	 * Restores the unsearched master list without a request, with loading enabled while more pages
	 * exist.
	 */
	fun backToFoldersPage() {
		onGoingJob?.cancel()
		onGoingJob = uiScope.launch {
			_queriedFolders.emit(Response.Success(ListDataSet(data = allVisibleFolders, enableLoading = hasMoreRecords), isFromCache = true))
		}
	}

	fun clearRecentlySearchedFolders() = uiScope.launch {
		onGoingJob?.let {
			if(it.isActive)
				it.cancelAndJoin()
		}
		ReportDatabase.getInstance(getApplication()).reportFolderInfoDao().clearData()
		_queriedFolders.emit(Response.Success(ListDataSet(data = listOf(), enableLoading = false), isFromCache = true))
	}

	/**
	 * The previous list is captured before Fetching is emitted, so a Failed result can still carry
	 * it for display.
	 */
	fun getFolders(fromCache: Boolean, keyword: String? = null, isFromRefresh: Boolean = false) {
		onGoingJob = uiScope.launch {
			val currentList = (_queriedFolders.value as? Response.Success)?.data ?: (_queriedFolders.value as? Response.Failed)?.data
			_queriedFolders.emit(Response.Fetching(isFromCache = fromCache))
			when(
				val response = if(!fromCache) {
					repository.getFoldersFromServer(pageNo, keyword, null)
				}else{
					repository.getFolders(pageNo, keyword)
				}
			) {
				is ResponseState.Success -> {
					hasMoreRecords = response.hasMoreRecord
					val mAllFolders = mutableListOf<FolderData>()
					// A later page is appended to the master list. Page 1, or an empty master
					// list, restarts from the default folders. For example, page 2 with 3 folders
					// becomes defaults + page 1 + those 3.
					if(pageNo > 1 && allVisibleFolders.isNotEmpty()) {
						mAllFolders.addAll(allVisibleFolders)
					}else {
						allVisibleFolders.clear()
						mAllFolders.addAll(defaultFolders)
					}
					// Only visible user-defined folders are kept.
					mAllFolders.addAll(response.item.map { FolderData.UserDefined(it) }.filter { it.isVisible })
					/**
					 * Here we're having mAllFolders as on master copy which can be filtered for various occasions.
					 */
					allVisibleFolders = mAllFolders
					// This is empty only when there are no default folders and no visible fetched
					// folders; that case is reported as NoContent.
					if(allVisibleFolders.isNotEmpty()){
						_queriedFolders.emit(Response.Success(ListDataSet(data = allVisibleFolders, enableLoading = hasMoreRecords), isFromCache = fromCache))
					}else{
						_queriedFolders.emit(Response.Failed(data = currentList, error = ZCRMAErrorState(ZCRMAnalyticsException.NoContent, false, ZCRMAnalyticsActivity.REPORTS_FOLDER_ACTIVITY), isFromCache = fromCache))
					}
				}
				is ResponseState.Failed -> {
					val exception = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(response.error)
					// A missing network during refresh gets its own exception, so the screen can
					// treat it differently from a first load.
					val finalException = if(isFromRefresh && exception == ZCRMAnalyticsException.NoNetwork) {
						ZCRMAnalyticsException.NoNetworkOnRefresh
					} else exception

					_queriedFolders.emit(Response.Failed(data = currentList, error = ZCRMAErrorState(finalException, false, ZCRMAnalyticsActivity.REPORTS_FOLDER_ACTIVITY), isFromCache = fromCache))
				}
			}
		}
	}

	fun getRecentlySearchedFolders() = uiScope.launch {
		onGoingJob?.let {
			if(it.isActive)
				it.cancelAndJoin()
		}
		val recentlySearchedFolders = ReportDatabase.getInstance(getApplication()).reportFolderInfoDao().getRecentlySearchedFolders().map { FolderData.UserDefined(it) }.filter { it.isVisible }
		_queriedFolders.emit(Response.Success(ListDataSet(data = recentlySearchedFolders, enableLoading = false), isFromCache = true))
		_searchStatusMessage.emit(updateMessageStatus(""))
	}

	/**
	 * If getInstance throws SDKInitializationException, false is emitted and no fetch starts.
	 * Otherwise the first page is loaded from cache when the network is unavailable.
	 */
	fun init(isTablet: Boolean, displayMode: DisplayMode) = uiScope.launch {
		this@ReportsFolderViewModel.isTablet = isTablet
		this@ReportsFolderViewModel.displayMode = displayMode
		_isSDKInitialized.emit(
			try{
				ZCRMAnalyticsUIUtils.getInstance()
				getFolders(fromCache = !CommonUtils.isNetworkAvailable(getApplication()))
				true
			}catch (e: SDKInitializationException){
				false
			}
		)
	}

	/**
	 * Queries the DAO on the calling thread and counts every stored row, invisible folders
	 * included.
	 */
	fun isSearchHistoryAvailable(): Boolean {
		return ReportDatabase.getInstance(getApplication()).reportFolderInfoDao().getRecentlySearchedFolders().map { FolderData.UserDefined(it) }.isNotEmpty()
	}

	/**
	 * The launched job only starts getFolders, which replaces onGoingJob with its own job.
	 */
	fun refreshFolders() {
		pageNo = 1
		onGoingJob = uiScope.launch {
			getFolders(fromCache = false, isFromRefresh = true)
		}
	}

	fun removeFolder(id: Long) = viewModelScope.launch {
		// This only acts on a shown Success list. Default folders are kept in it, and an
		// empty result becomes NoContent.
		val currentSuccess = _queriedFolders.value as? Response.Success
		if(currentSuccess != null) {
			val currentDataSet = currentSuccess.data as ListDataSet<FolderData>
			val revisedData = currentDataSet.data.filter {
				(it !is FolderData.UserDefined) || (it.id != id)
			}
			// Dropping the folder from the master copy as well keeps later searches and
			// backToFoldersPage from showing it again.
			allVisibleFolders.firstOrNull { (it is FolderData.UserDefined) && (it.id == id) }?.let {
				allVisibleFolders.remove(it)
			}
			if(revisedData.isEmpty()){
				_queriedFolders.emit(Response.Failed(data = null, error = ZCRMAErrorState(ZCRMAnalyticsException.NoContent, false, ZCRMAnalyticsActivity.REPORTS_FOLDER_ACTIVITY), isFromCache = true))
			}else{
				_queriedFolders.emit(Response.Success(data = ListDataSet(revisedData, currentDataSet.enableLoading), isFromCache = true))
			}
		}
	}

	/**
	 * An empty keyword shows the stored history when rows exist. With no history it shows an empty
	 * list with the "no recent searches" message.
	 */
	fun searchFolders(keyword: String) = uiScope.launch {
		onGoingJob?.cancel()
		if(keyword.isEmpty()) {
			if(isSearchHistoryAvailable()) {
				getRecentlySearchedFolders()
				return@launch
			}
		}
		if(keyword.isEmpty()) {
			_queriedFolders.emit(Response.Success(ListDataSet(listOf(), false), true))
			_searchStatusMessage.emit(updateMessageStatus(keyword))
		}else {
			_searchStatusMessage.emit(updateMessageStatus(keyword))
			// Removing already available default folders
			val filteredDataSet = allVisibleFolders.map { it.copy() }.apply {
				forEach { folderData ->
					folderData.name = regexUnaccent.replace(Normalizer.normalize(folderData.name, Normalizer.Form.NFD), "")
				}
			}
			val mQuery = regexUnaccent.replace(Normalizer.normalize(keyword, Normalizer.Form.NFD), "")
			// Matching copies are reduced to ids and mapped back to the originals, so results keep
			// their accented names. The query "cafe" finds "Café Deals".
			val filteredFoldersFromAllVisibleFolders = filteredDataSet.filter { (it.name.contains(mQuery, true)) && (!defaultFolders.contains(it)) }.filterIsInstance<FolderData.UserDefined>().map { it.id }
			// Matching default folders are listed first, ahead of user-defined matches.
			val mFilteredFolders = defaultFolders.filter { regexUnaccent.replace(Normalizer.normalize(it.name, Normalizer.Form.NFD), "").contains(mQuery, ignoreCase = true) }.toMutableList()
			mFilteredFolders.addAll(allVisibleFolders.filterIsInstance<FolderData.UserDefined>().filter { (it.id in filteredFoldersFromAllVisibleFolders) && (!defaultFolders.contains(it)) })
			_queriedFolders.emit(Response.Success(ListDataSet(mFilteredFolders, hasMoreRecords), true))
			_searchStatusMessage.emit(updateMessageStatus(keyword))
			// Folders on pages not yet loaded can only be found by asking the server.
			if(hasMoreRecords)
				searchFoldersFromServer(keyword, mFilteredFolders)
		}
	}

	/**
	 * Fetches the folders matching [keyword] from server and appends them to [searchedFolders]
	 *
	 * @param keyword Search query
	 * @param searchedFolders A list of folders that might contain currently searched data
	 *
	 */
	private fun searchFoldersFromServer(keyword: String, searchedFolders: List<FolderData>) {
		// The one-second delay acts as a debounce: a newer keystroke cancels this job before the
		// request is sent.
		onGoingJob?.cancel()
		onGoingJob = uiScope.launch {
			_queriedFolders.emit(Response.Fetching(false))
			delay(1000L)
			when(
				val response = repository.getFoldersFromServer(null, keyword, null)
			) {
				is ResponseState.Success -> {
					// Folders already among the local matches are excluded, so server results are
					// appended without duplicates.
					val filteredFolders = response.item.map { FolderData.UserDefined(it) }.filter {
						it.isVisible && !searchedFolders.contains(it)
					}.toMutableList()
					filteredFolders.filter { !searchedFolders.contains(it) }
					onGoingJob?.let {
						// Emits only if the current onGoingJob is still active, so a superseded
						// search does not overwrite newer results.
						if(it.isActive) {
							val finalFoldersList = searchedFolders + filteredFolders
							_queriedFolders.emit(Response.Success(ListDataSet(finalFoldersList, false), isFromCache = false))
						}
						_searchStatusMessage.emit(updateMessageStatus(keyword))
					}
				}
				is ResponseState.Failed -> {
					// On failure the local matches stay visible as a Success, with loading turned
					// off.
					_queriedFolders.emit(Response.Success(ListDataSet(searchedFolders, false), false))
				}
			}
		}
	}

	/**
	 * Reads the flow's current value for non-empty queries, so it must run after the results are
	 * emitted. For example, the query "x" with an empty Success list gives no matching results.
	 */
	private fun updateMessageStatus(query: String = ""): Int {
		val isQueryEmpty = query.isEmpty()
		return when {
			isSearchHistoryAvailable() && isQueryEmpty -> {
				R.string.zcrma_recently_searched
			}
			(!isSearchHistoryAvailable()) && isQueryEmpty -> {
				R.string.zcrma_no_recent_searches
			}
			!isQueryEmpty && (_queriedFolders.value as? Response.Success)?.data?.data?.isNotEmpty() == true -> {
				R.string.zcrma_search_results
			}
			else -> {
				R.string.zcrma_no_matching_results
			}
		}
	}

	/**
	 * Relies on FolderData equality against the master list.
	 */
	fun shouldShowSelectedFolderData(folderData: FolderData) = allVisibleFolders.firstOrNull {
		it == folderData
	}.isNotNull()

	/**
	 * Cancels only uiScope work; removeFolder runs in viewModelScope, which the lifecycle library
	 * cancels itself.
	 */
	override fun onCleared() {
		super.onCleared()
		viewModelJob.cancel()
	}
}
