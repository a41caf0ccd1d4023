/*
 * Serves as a shared hub for a report container screen and its child screens. Each method launches
 * a coroutine that emits into a private mutable flow, and collectors observe the read-only views.
 * The chosen folder is held in a StateFlow, and some paths also copy it into selectedFolderInfo.
 * One-off events such as drill-down, report meta, search and errors go through SharedFlows. Work
 * runs either in viewModelScope or in a Main-dispatched scope that onCleared cancels.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportContainer

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.reports.data.ReportDrillDownCriteria
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.reports.screens.folders.usecase.GetLastFetchedFolderUseCase
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportMeta
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.sdk.android.crud.ZCRMReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class ReportContainerViewModel(application: Application) :
    ZCRMAnalyticsBaseViewModel(application) {

    /**
     * A SupervisorJob keeps one failed launch from cancelling the other uiScope coroutines, and
     * cancelling it in onCleared ends them with the view model.
     */
    private val viewModelJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * With a replay of one and DROP_OLDEST, emit never suspends, and a collector that subscribes
     * later still gets the latest refresh flag.
     */
    private val _isRefreshTriggered =
        MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val isRefreshTriggered = _isRefreshTriggered.asSharedFlow()

    /**
     * Null means no folder is open; as a StateFlow, emitting a value equal to the current one does
     * not notify collectors again.
     */
    private val _selectedFolder = MutableStateFlow<FolderData?>(null)
    val selectedFolder = _selectedFolder.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until every current collector takes the value, and a
     * value emitted while nothing collects is lost.
     */
    private val _selectedMeta = MutableSharedFlow<ReportMeta>()
    val selectedMeta = _selectedMeta.asSharedFlow()

    private val _drillDownReport = MutableSharedFlow<ReportDrillDownCriteria>()
    val drillDownReport = _drillDownReport.asSharedFlow()

    private val _isFolderRefresh = MutableSharedFlow<Boolean>()
    val isFolderRefresh = _isFolderRefresh.asSharedFlow()

    private val _isFolderSearchOpened = MutableSharedFlow<Boolean>()
    val isFolderSearchOpened = _isFolderSearchOpened.asSharedFlow()

    private val _isReportSearchOpened = MutableSharedFlow<Boolean>()
    val isReportSearchOpened = _isReportSearchOpened.asSharedFlow()

    private val _errorStateFromChildFragment =
        MutableSharedFlow<ZCRMAErrorState>()
    val errorStateFromChildFragment = _errorStateFromChildFragment.asSharedFlow()

    var isOnBackPressHandlerEnabled = false
    var isFolderSizeAboveMinimumLimit = false

    private val getLastFetchedFolderUseCase = GetLastFetchedFolderUseCase()

    /**
     * Defaults to the EVERYTHING category; only openFolder(FolderData), openLastAccessedFolder and
     * deselectFolder change it, so the category and id overloads leave it as it was.
     */
    var selectedFolderInfo: FolderData =
        FolderData.Default(getApplication(), ZCRMReport.Category.EVERYTHING)

    fun openFolder(folderCategory: ZCRMReport.Category) = uiScope.launch {
        _selectedFolder.emit(FolderData.Default(getApplication(), folderCategory))
    }

    fun openFolder(folderId: Long) = uiScope.launch {
        _selectedFolder.emit(FolderData.UserDefined("", folderId, false))
    }

    fun openFolder(folder: FolderData) = uiScope.launch {
        _selectedFolder.emit(folder)
        selectedFolderInfo = folder
    }

    fun deselectFolder() = viewModelScope.launch {
        _selectedFolder.emit(null)
        selectedFolderInfo =
            FolderData.Default(getApplication(), ZCRMReport.Category.EVERYTHING)
    }

    fun handleError(errorState: ZCRMAErrorState) = viewModelScope.launch {
        _errorStateFromChildFragment.emit(errorState)
    }

    fun notifyFolderSearchUpdated() = viewModelScope.launch {
        _isFolderSearchOpened.emit(true)
    }

    fun notifyReportSearchUpdated() = viewModelScope.launch {
        _isReportSearchOpened.emit(true)
    }

    fun openDrillDown(drillDownData: ReportDrillDownCriteria) = viewModelScope.launch {
        _drillDownReport.emit(drillDownData)
    }

    /**
     * Emits the folder returned by the use case, then records it in selectedFolderInfo.
     */
    fun openLastAccessedFolder() = uiScope.launch {
        val data = getLastFetchedFolderUseCase.execute(getApplication())
        _selectedFolder.emit(data)
        selectedFolderInfo = data
    }

    fun openReportMeta(meta: ReportMeta) = viewModelScope.launch {
        _selectedMeta.emit(meta)
    }

    fun refresh(isRefreshTriggered: Boolean) = uiScope.launch {
        _isRefreshTriggered.emit(isRefreshTriggered)
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }
}
