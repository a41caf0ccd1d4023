/*
 * Holds the state of the VOC dashboard list screen: dashboards loaded through VocRepository are
 * published as Response values on a StateFlow, and dashboardId selects the dashboard to open.
 * initDatabase must run before setDashboardInfo, since it creates the DAO those writes use; it
 * also restores the last accessed id for the module or deletes the stored one. Every write to
 * dashboardId goes through DashboardIdObservable, which clears isFromDeepLink when a set id is
 * replaced.
 */
package com.zoho.crm.analyticslibrary.voc.ui.voclist_screen

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDao
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.voc.domain.repository.VocRepository
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
class VocDashboardsViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {

    private var dao: DashboardInfoDao? = null
    private var dashboardInfo: DashboardInfo? = null

    var isDashboardDeleted = false
    var isFromDeepLink = false
    /**
     * Starts as null; writes in addDashboard, initDatabase and reset all pass through the
     * delegate.
     */
    var dashboardId by DashboardIdObservable(null, this)
    var expandCollapseListState: HashMap<String, Boolean> = HashMap()
    var shouldAutoOpenDashboard = true
    var module: Module = Module.VOC
    private val prefManager = PreferenceManager.getInstance(getApplication())

    /**
     * Whether last open activity state is component page or last activity state and also open app
     * with last active state enabled then return true else false
     * **/
    private fun shouldOpenLastAccessDashboard() =
            (prefManager.isLastActivityStateIsComponentPage() && ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldAppOpenWithLastActivityState(
                    getApplication()
            )) || (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.displayMode == DisplayMode.SPLIT_SCREEN && DeviceDisplayType.isTablet(
                    getApplication()
            ))

    /**
     * Null before the first load and after postInternalError, otherwise the latest Fetching,
     * Success or Failed state.
     */
    private val _dashboardsResponse = MutableStateFlow<Response<List<ZCRMVOCDashboard>>?>(null)
    val dashboardsResponse = _dashboardsResponse.asStateFlow()

    /**
     * Adds the dashboard at the top of the list only if it is not already in the list
     * */
    fun addDashboard(dashboard: ZCRMVOCDashboard) {
        viewModelScope.launch {
            val response = _dashboardsResponse.value
            response?.let {
                // Only a loaded list is extended; while fetching, failed or null, the dashboard is
                // dropped.
                if (it is Response.Success) {
                    val temp = it.data?.toMutableList() ?: mutableListOf()
                    val itemInList = temp.firstOrNull { it.id == dashboard.id }
                    // Duplicates are matched by id, so re-adding a listed dashboard changes
                    // neither the list nor the selection.
                    if (itemInList == null) {
                        dashboardId = dashboard.id
                        temp.add(0, dashboard)
                        _dashboardsResponse.emit(Response.Success(temp, true))
                    }
                }
            }
        }
    }

    fun getVOCDashboards(fromCache: Boolean) {
        viewModelScope.launch {
            // Fetching is emitted first so collectors show loading before the repository call
            // suspends.
            _dashboardsResponse.emit(Response.Fetching(true))
            try {
                val response = VocRepository.getVocDashboards(fromCache)
                _dashboardsResponse.emit(Response.Success(response, fromCache))
            }catch (e: ZCRMException){
                AnalyticsLogger.logFailureOf(exception = e)
                _dashboardsResponse.emit(Response.Failed(null, ErrorState(e, null), fromCache))
            }
        }
    }

    fun initDatabase(module: Module) {
        this.module = module
        dao = DashboardInfoDatabase.getInstance(getApplication<Application>().applicationContext)
                .dashboardInfoDao()
        dashboardInfo = dao?.getDashboardInfo(module)
        // The last id is restored only while auto-open is allowed and either the last activity was
        // a component page with last-state opening enabled, or split screen runs on a tablet; e.g.
        // currentId "42" gives 42L, null or "abc" gives -555L. Otherwise the stored info is
        // deleted.
        if (shouldAutoOpenDashboard && shouldOpenLastAccessDashboard()) {
            // -555 is used when no valid last accessed dashboard id is stored
            dashboardId = if (dashboardInfo?.currentId == null) -555L
            else dashboardInfo?.currentId?.toLongOrNull() ?: -555L
        } else {
            dao?.deleteDashboardInfo(module)
        }
    }

    /**
     * The failure and then null are emitted in two launches, so collectors may see Failed only
     * briefly, since a StateFlow keeps just its latest value.
     */
    fun postInternalError(analyticsException: ZCRMAnalyticsException, exception: ZCRMException?) {
        viewModelScope.launch {
            _dashboardsResponse.emit(Response.Failed(null, ErrorState(exception, analyticsException), false))
        }
        viewModelScope.launch {
            _dashboardsResponse.emit(null)
        }
    }

    override fun reset() {
        super.reset()
        // Clearing a set id through the delegate also clears isFromDeepLink.
        dashboardId = null
    }

    fun setDashboardInfo(dashboardInfo: DashboardInfo) {
        // Does nothing until initDatabase has created the DAO.
        dao?.let { it.insertDashboardInfo(dashboardInfo) }
    }
}
