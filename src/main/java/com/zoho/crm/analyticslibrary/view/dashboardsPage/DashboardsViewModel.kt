/*
 * Holds the state of a dashboards list page: it fetches dashboards page by page through
 * AnalyticsRepository, joins each page onto the list already shown, removes repeated ids, and
 * publishes the result as a Response on dashboardsResponse. A selected dashboardId is kept in the
 * list, and is fetched on its own when no page contains it. Changing dashboardFilter resets
 * paging, and callbacks that return for an older filter are dropped. A Room DAO stores the last
 * opened dashboard for each module, but it stays null until initDatabase runs, so insert, set and
 * delete calls do nothing before then.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.controller.AnalyticsBulkRecords
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.analyticslibrary.model.DashboardObjectMapper
import com.zoho.crm.analyticslibrary.model.ZCRMBaseDashboard
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDao
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

class DashboardsViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {
    var mSearchWord: String? = null

    /**
     * The observer only acts while isFromDeepLink is set. The first assignment from null keeps the
     * flag, and replacing an id that was already set clears it.
     */
    var dashboardId: Long? by Delegates.observable(null) { _, old, new ->
        if (isFromDeepLink && old != new) {
            if (old != null)
                isFromDeepLink = false
            else if (new == null)
                isFromDeepLink = false
        }
    }
    /**
     * Changed only by refresh or by a successful page callback for the current filter, so it
     * tracks the last page actually loaded.
     */
    var pageNo = 1
        private set
    var hasMoreRecords = false
    get() = field
    set(value) {
        field = value
        // Each assignment is also saved to the "themePref" shared preferences under
        // "hasMoreRecords", written asynchronously through apply().
        getApplication<Application>().getSharedPreferences("themePref", Context.MODE_PRIVATE).edit().putBoolean("hasMoreRecords",value).apply()
    }

    var shouldProcessAppendDashboards = true
    var shouldAutoOpenDashboard = true

    var isFromDeepLink = false
    var dashboardFilter: CommonUtil.DashboardFilter = CommonUtil.DashboardFilter.EVERYTHING
        set(value) {
            // Assigning the same filter again does nothing. A real change, such as EVERYTHING to
            // another filter, restarts paging at page 1 with no further pages, and any callback
            // still pending for the old filter is dropped.
            if (value != field) {
                field = value
                pageNo = 1
                hasMoreRecords = false
            }
        }
    var module: Module = Module.ANALYTICS

    private val prefManager: PreferenceManager = PreferenceManager.getInstance(getApplication())

    var dashboardsResponse: MutableLiveData<Response<List<ZCRMBaseDashboard>>> = MutableLiveData()
    var dashboardResponse: MutableLiveData<Response<List<ZCRMBaseDashboard>>> = MutableLiveData()

    fun setDashboardFilter(): CommonUtil.DashboardFilter {
        // A deep link forces EVERYTHING and saves it as the last state. Otherwise the saved name
        // is turned back into the enum with valueOf, which throws if the stored text is not a
        // constant name.
        dashboardFilter = if (isFromDeepLink) {
            prefManager.setLastDashboardFilterState("EVERYTHING")
            CommonUtil.DashboardFilter.EVERYTHING
        } else {
            CommonUtil.DashboardFilter.valueOf(prefManager.getLastDashboardFilterState())
        }
        return dashboardFilter
    }

    fun getDashboards(fromCache: Boolean, module: Module, pageNo: Int = 1) {
        // Delegates using the current dashboardFilter and the given page.
        this.getDashboards(fromCache, dashboardFilter, pageNo)
    }

    private fun getDashboards(fromCache: Boolean, dashboardFilter: CommonUtil.DashboardFilter = this.dashboardFilter, pageNo: Int = this.pageNo) {
        if (pageNo == 1)
            // The first page publishes FETCHING but keeps the previous data, so the list can stay
            // visible while it loads.
            dashboardsResponse.value = Response(State.FETCHING, dashboardsResponse.value?.data, null, fromCache)

        /* Fetching dashboards */
        // On the main scope: the repository sets its LiveData (setValue) before and after the
        // request, which throws off the main thread.
        mMainScope.launch {
            AnalyticsRepository.getAllDashboards(
                fromCache,
                dashboardFilter,
                pageNo,
                responseHandler = object : ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>> {
                    override fun completed(response: AnalyticsBulkRecords<List<ZCRMDashboard>>) {
                        // The filter captured at request time is compared with the live one, so a
                        // late response never overwrites results for a newer filter, and pageNo is
                        // not advanced.
                        if (dashboardFilter != this@DashboardsViewModel.dashboardFilter) return
                        this@DashboardsViewModel.pageNo = pageNo
                        var list = DashboardObjectMapper.mapDashboards(response.records)
                        if (pageNo != 1)
                            // Later pages are added after the existing items. For example,
                            // existing [A, B] plus page [B, C] gives [A, B, B, C] before
                            // duplicates are removed.
                            dashboardsResponse.value?.data?.let { list = it + list }

                        val filteredList = list.toCollection(ArrayList())
                        val i = filteredList.iterator()
                        // An item is removed while another item with the same id still remains, so
                        // the last occurrence survives. [A, B, B, C] loses the first B and becomes
                        // [A, B, C]. Each step rescans the whole list.
                        while (i.hasNext()) {
                            val it = i.next()
                            val filterList = filteredList.filter { dashboard -> dashboard.id == it.id }
                            if (filterList.size > 1) {
                                i.remove()
                            }
                        }

                        // With a selected id, the posted list must contain that dashboard. Without
                        // one, the list is posted as it is.
                        dashboardId?.let {
                            val dashboards = filteredList.filter { dashboard -> dashboard.id == dashboardId }
                            if (dashboards.isEmpty()) {
                                // The selected dashboard is missing, so dashboardResponse reports
                                // FETCHING and the dashboard is requested by id. On success it is
                                // put at the front of the list.
                                postValueOnMain(dashboardResponse, Response(State.FETCHING, null, null, fromCache))
                                AnalyticsRepository.getDashboard(dashboardId!!, fromCache, object : ResponseCallback<ZCRMDashboard> {
                                    override fun completed(dashboard: ZCRMDashboard) {
                                        val d = DashboardObjectMapper.mapDashboard(dashboard)
                                        filteredList.add(0, d)
                                        postDashboardResponse(filteredList, response.hasMoreRecords, fromCache)
                                    }

                                    override fun failed(exception: ZCRMException) {
                                        // A failed single fetch is reported on dashboardResponse,
                                        // but the page list is still posted as SUCCESS.
                                        postValueOnMain(
                                            dashboardResponse,
                                            Response(State.FAILED, null, ErrorState(exception), fromCache
                                            )
                                        )
                                        postDashboardResponse(filteredList, response.hasMoreRecords, fromCache)
                                    }
                                })
                            } else if (dashboards.size > 1) {
                                filteredList.remove(dashboards.last())

                                postDashboardResponse(filteredList, response.hasMoreRecords, fromCache)
                            } else {
                                postDashboardResponse(filteredList, response.hasMoreRecords, fromCache)
                            }
                        } ?: let { postDashboardResponse(filteredList, response.hasMoreRecords, fromCache) }
                    }

                    override fun failed(exception: ZCRMException) {
                        if (dashboardFilter != this@DashboardsViewModel.dashboardFilter) return
                        val response = Response(
                            state = State.FAILED,
                            data = dashboardsResponse.value?.data.takeIf { exception.isNetworkError() },
                            errorState = ErrorState(exception, null),
                            isFromCache = fromCache
                        )
                        postValueOnMain(dashboardsResponse, response)
                    }
                }
            )
        }
    }

    private fun shouldOpenLastAccessDashboard(): Boolean{
        // Auto-open applies when the last state was a component page and the config allows
        // reopening it, or in split-screen mode on a tablet. A deep link always prevents it.
        return ((prefManager.isLastActivityStateIsComponentPage()
                && ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldAppOpenWithLastActivityState(getApplication()))|| (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.displayMode == DisplayMode.SPLIT_SCREEN && DeviceDisplayType.isTablet(getApplication())))
                && !isFromDeepLink
    }

    fun addDashboard(dashboard: ZCRMBaseDashboard) {
        // Acts only after a successful load. A dashboard whose id is already listed is ignored.
        // Otherwise it becomes the selection, is put first, and the current Response object is
        // changed in place and posted again.
        if (dashboardsResponse.value?.state == State.SUCCESS) {
            val dashboards = dashboardsResponse.value?.data?.toCollection(ArrayList()) ?: ArrayList()
            dashboards.find { dashboard.id == it.id } ?: let {
                dashboardId = dashboard.id
                dashboards.add(0, dashboard)
                postValueOnMain(dashboardsResponse, dashboardsResponse.value?.apply { data = dashboards })
            }
        }
    }

    fun deleteDashboardInfo() {
        // The dao is nulled, so later insert and set calls do nothing until initDatabase runs
        // again.
        dao?.deleteDashboardInfo(module.name)
        dashboardInfo = null
        dao = null
    }

    fun getDashboardInfo(): DashboardInfo? {
        return dashboardInfo
    }

    fun initDatabase(module: Module) {
        // This must run before the DAO-backed methods. The module set here also becomes the key
        // used by insertDashboard and deleteDashboardInfo.
        this.module = module

        dao = DashboardInfoDatabase.getInstance(getApplication<Application>()
            .applicationContext).dashboardInfoDao()
        dashboardInfo = dao?.getDashboardInfo(module)

        if (shouldAutoOpenDashboard && shouldOpenLastAccessDashboard()) {
            // The stored id is text. A value that is not numeric gives a null dashboardId.
            dashboardId = dashboardInfo?.currentId?.toLongOrNull()
        }else{
            // When auto-open does not apply, the stored entry is removed, so it cannot be restored
            // later.
            dao?.deleteDashboardInfo(module)
        }
    }

    private var dao: DashboardInfoDao? = null
    private var dashboardInfo: DashboardInfo? = null

    fun insertDashboard(id: Long, name: String?) {
        // The id is stored as a string, and a null name is stored as an empty string.
        dao?.insertDashboardInfo(DashboardInfo(module.name,id.toString(), name ?: ""))
    }

    fun postDashboardResponse(dashboards: List<ZCRMBaseDashboard>, hasMoreRecords: Boolean, fromCache: Boolean) {
        val response = Response(State.SUCCESS, dashboards, null, fromCache)
        // hasMoreRecords is saved through its setter before SUCCESS is posted, so it already
        // matches when observers receive the new list.
        this.hasMoreRecords = hasMoreRecords

        postValueOnMain(dashboardsResponse, response)
    }

    fun postInternalError(analyticsException: ZCRMAnalyticsException, exception: ZCRMException?) {
        // An empty earlier list counts as no data. The value is set directly, which LiveData
        // allows only on the main thread.
        val data = dashboardsResponse.value?.data?.takeIf { !it.isNullOrEmpty() }
        dashboardsResponse.value = Response(State.FAILED, data, ErrorState(exception, analyticsException), false)
    }

    fun refresh(module: Module) {
        pageNo = 1
        // Always reads from the network with the current filter, starting again from page 1.
        this.getDashboards(false)
    }

    override fun reset() {
        super.reset()
        // Clearing an id that was set also clears isFromDeepLink through the observer.
        dashboardId = null
    }

    fun setDashboardInfo(dashboardInfo: DashboardInfo) {
        dao?.insertDashboardInfo(dashboardInfo)
    }

    fun setDeeplinkDashboard(dashboardId: Long?) {
        this.dashboardId = when {
            dashboardId != null -> {
                // The flag is set before dashboardId is assigned, so the observer sees it already
                // set.
                isFromDeepLink = true
                dashboardId
            }
            // check if the theme configuration has "open the activity with the last accessed item"
            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldAppOpenWithLastActivityState(
                    getApplication()
                ) && prefManager.isLastActivityStateIsComponentPage() -> {
                dao?.getDashboardInfo(module.name)?.currentId?.toLongOrNull()?.let {
                    // A stored id of -555 gives no dashboard, the same as a missing or non-numeric
                    // id.
                    if (it != -555L) it else null
                }
            }
            else -> null
        }
    }

    var isSearchViewIconified = true

    var isRequestPending = false
}
