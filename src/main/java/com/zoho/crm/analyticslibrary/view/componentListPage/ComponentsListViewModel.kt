/*
 * Manages the state behind one dashboard's component list: it loads or refreshes the selected
 * dashboard through AnalyticsRepository and queues each component's chart request through a
 * ComponentQueueHandler. Dashboard results are published on dashboardResponse and per-component
 * results on componentsResponse, both as Response objects tagged FETCHING, SUCCESS or FAILED.
 * Repository callbacks drop results for a dashboard other than the one in dashboardId, so a late
 * reply cannot overwrite a newer selection. On tablets with two columns, network-failed charts are
 * counted, and when they reach 60% of the visible charts the whole dashboard is cleared and
 * reported as a network failure.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.model.DashboardObjectMapper
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.analyticslibrary.model.ZCRMBaseDashboard
import com.zoho.crm.analyticslibrary.model.Dashboard
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.room.DashboardInfoDao
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.utilities.queue.ComponentQueueHandler
import com.zoho.crm.analyticslibrary.utilities.queue.QueueHandler
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.lang.ref.WeakReference

import kotlinx.coroutines.launch

internal class ComponentsListViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application),
    ComponentQueueHandler.Callback {

    /**
     * Created only by the activityContext setter, so activityContext must be given a non-null
     * reference before getComponent, clearRequestQueue, reset or the queue callbacks run;
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var componentQueueHandler: ComponentQueueHandler
    var activityContext: WeakReference<Context>? = null
        set(value) {
            // Each non-null assignment builds a fresh queue handler around the new context;
            // assigning null keeps the previous handler.
            field = value
            field?.let {
                componentQueueHandler = ComponentQueueHandler(it, this)
            }
        }

    private var dao: DashboardInfoDao?=null
    /**
     * -555L means no dashboard is selected; reset and init fall back to it.
     */
    var dashboardId: Long = -555L
    var dashboardName: String = ""
    /**
     * Ids from the most recently mapped dashboard, or null before any load and after
     * clearComponentData.
     */
    var queriedComponentIds: ArrayList<Long>? = null
    /**
     * Used as the end index of componentMeta.subList, so it must not exceed the number of
     * components in the current dashboard data.
     */
    var visibleChartCount: Int = 0
    var dashboardResponse = MutableLiveData<Response<ZCRMBaseDashboard>>()
    var componentsResponse = MutableLiveData<Response<Long>>()
    var componentIds = ArrayList<Long>()
    /**
     * A component id is present only after its request has finished, either SUCCESS or FAILED;
     * getComponent skips any id already in this map.
     */
    var componentStatus = HashMap<Long, State>()
    /**
     * Ids of visible charts whose latest result was a network ErrorChart; only filled on tablets
     * with spanCount 2.
     */
    private var networkErrorComponentIds = mutableSetOf<Long>()
    private var module: Module = Module.ANALYTICS
    /**
     * Only the value 2, together with a tablet display, turns on network-failure tracking in
     * onSuccess.
     */
    var spanCount: Int = 1

    private fun getDashboards(fromCache: Boolean) {
        val existingData = dashboardResponse.value

        // Reuses the current Response object and changes its fields in place, so observers receive
        // the same instance marked FETCHING.
        val inputResponse = existingData?.apply {
            state = State.FETCHING
            this.isFromCache = fromCache
        } ?: Response<ZCRMBaseDashboard>(State.FETCHING, null, null, fromCache)

        postValueOnMain(dashboardResponse, inputResponse)
        // Captured so that a failure can be matched against the dashboard that was requested,
        // since dashboardId may change while the call runs.
        val requestedId = dashboardId

        mIOScope.launch {
            AnalyticsRepository.getDashboard(
                requestedId,
                fromCache,
                object : ResponseCallback<ZCRMDashboard> {
                    override fun completed(dashboard: ZCRMDashboard) {
                        // A result for a dashboard that is no longer selected is silently ignored.
                        if (dashboardId == dashboard.id) {
                            // A dashboard without components is reported as FAILED with NoContent,
                            // but still carries the mapped data.
                            if (dashboard.componentMeta.isNullOrEmpty()) {
                                postValueOnMain(
                                    dashboardResponse,
                                    Response(
                                        State.FAILED,
                                        DashboardObjectMapper.mapDashboard(dashboard),
                                        ErrorState(null, ZCRMAnalyticsException.NoContent),
                                        fromCache
                                    )
                                )
                                return
                            }
                            val data = DashboardObjectMapper.mapDashboard(dashboard)
                            val response = Response<ZCRMBaseDashboard>(State.SUCCESS, data, null, fromCache)
                            // Set before the SUCCESS post, so observers that react to it already
                            // see the new id list.
                            queriedComponentIds = data.componentMeta?.map { meta -> meta.id } as ArrayList<Long>
                            postValueOnMain(dashboardResponse, response)
                        }
                    }

                    override fun failed(exception: ZCRMException) {
                        // A failure for a dashboard that is no longer the selected one is dropped.
                        if (requestedId != dashboardId) return
                        postValueOnMain(
                            dashboardResponse,
                            Response(
                                State.FAILED,
                                if (exception.code == "API Request Failed") {
                                    // For this error code the previously shown data is kept, so
                                    // the screen can keep displaying the old dashboard; any other
                                    // error clears the data.
                                    dashboardResponse.value?.data
                                } else {
                                    null
                                },
                                ErrorState(exception),
                                fromCache
                            )
                        )
                    }
                })
        }
    }

    // Share of the visible charts that failed because of a network issue
    private fun getErrorChartPercentage(): Float {
        val dashboardData = dashboardResponse.value?.data ?: return 0f
        val componentMeta = dashboardData.componentMeta ?: return 0f
        // Only the first visibleChartCount components count. Example: 5 visible charts, 3 of whose
        // ids are in networkErrorComponentIds, give 3 / 5 = 0.6. With visibleChartCount 0 the
        // result is 0f / 0f, which is NaN, and the 0.6 comparison in onSuccess is false.
        val visibleComponentsLatestData = componentMeta.subList(0, visibleChartCount).map { it.id }
        val networkErrorChartCount =
            visibleComponentsLatestData.intersect(networkErrorComponentIds).size
        return networkErrorChartCount.toFloat() / (visibleChartCount).toFloat()
    }

    private fun refreshDashboards() {
        val response = dashboardResponse.value
        if (response != null) {
            // Changes the existing response in place without posting it, so observers are not
            // notified of this FETCHING state.
            response.apply {
                state = State.FETCHING
                isFromCache = false
            }
        } else {
            postValueOnMain(
                dashboardResponse,
                Response(
                    state = State.FETCHING,
                    data = null,
                    errorState = null,
                    isFromCache = false
                )
            )
        }

        val dashboard = dashboardResponse.value?.data

        // A refresh needs loaded dashboard data; when there is none, nothing is requested after
        // the FETCHING post.
        dashboard?.let {
            mIOScope.launch {
                AnalyticsRepository.refreshDashboard(
                    it as Dashboard,
                    object : ResponseCallback<ZCRMDashboard> {
                        override fun completed(dashboard: ZCRMDashboard) {
                            if (dashboard.id == dashboardId) {
                                val data = DashboardObjectMapper.mapDashboard(dashboard)
                                postValueOnMain(
                                    dashboardResponse,
                                    Response(
                                        state = State.SUCCESS,
                                        data = data,
                                        errorState = null,
                                        isFromCache = false
                                    )
                                )
                                // Falls back to an empty list when the mapped dashboard has no
                                // component metadata.
                                queriedComponentIds =
                                    data.componentMeta?.map { meta -> meta.id } as java.util.ArrayList<Long>?
                                        ?: java.util.ArrayList()
                            }
                        }

                        override fun failed(exception: ZCRMException) {
                            // Compares the id of the dashboard that was being refreshed, not the
                            // id of the reply.
                            if (it.id == dashboardId) {
                                postValueOnMain(
                                    dashboardResponse,
                                    Response(
                                        State.FAILED,
                                        when (exception.code) {
                                            "API Request Failed" -> {
                                                dashboardResponse.value?.data
                                            }
                                            "NO_PERMISSION" -> {
                                                null
                                            }
                                            else -> {
                                                null
                                            }
                                        },
                                        errorState =
                                        ErrorState(
                                            when (exception.code) {
                                                "NO_PERMISSION" -> {
                                                    // A permission error is reported to observers as
                                                    // RESOURCE_NOT_FOUND, and its data is null.
                                                    ZCRMException("RESOURCE_NOT_FOUND", "RESOURCE_NOT_FOUND")
                                                }
                                                else -> {
                                                    exception
                                                }
                                            }
                                        ),
                                        isFromCache = false
                                    )
                                )

                            }
                        }
                    })
            }
        }
    }

    /**
     * Once a chart for this id exists in the shared zChartsVsId map, the id stops counting as a
     * network failure.
     */
    fun checkIfTheComponentIsSuccess(componentId: Long) {
        if (CommonDataInteractor.zChartsVsId[componentId] != null) {
            networkErrorComponentIds.remove(componentId)
        }
    }

    /**
     * Clears only component bookkeeping; the request queue and dashboardResponse are left as they
     * are.
     */
    fun clearComponentData(){
        componentStatus.clear()
        queriedComponentIds = null
        componentIds.clear()
        networkErrorComponentIds.clear()
    }

    fun clearRequestQueue() {
        componentQueueHandler.reset()
    }

    /**
     * Components that have already finished are skipped. componentsResponse is set through value,
     * so this must run on the main thread, as LiveData requires.
     */
    fun getComponent(context: Context, meta: ZCRMBaseComponentMeta, fromCache: Boolean) {
        val componentState = componentStatus[meta.id]

        if (componentState == null) {
            componentsResponse.value = Response(State.FETCHING, null, null, fromCache)
            componentQueueHandler.addWork(context, QueueHandler.Work(Pair(meta, fromCache)))
        }
    }

    fun getDashboard(fromCache: Boolean){
        getDashboards(fromCache)
    }

    fun refreshDashboard(){
        refreshDashboards()
    }

    /**
     * Keeps whatever data is currently shown and marks it FAILED. It is set directly, so it must
     * be called on the main thread.
     */
    fun postErrorOnDashboardResponse(analyticsException:ZCRMAnalyticsException,exception: ZCRMException?){
        val response = dashboardResponse.value
        val data = response?.data
        val errorState = ErrorState(exception, analyticsException)
        val res = Response(State.FAILED, data, errorState, false)
        dashboardResponse.value = res
    }

    override fun onApiCallCompleted(componentId: Long, fromCache: Boolean) {
    }

    /**
     * Setting null here does not touch componentQueueHandler, because the setter only rebuilds it
     * for non-null values.
     */
    override fun onCleared() {
        super.onCleared()
        activityContext?.clear()
        activityContext = null
    }

    /**
     * Marking the id FAILED stops getComponent from queuing it again. The matching work item, if
     * the handler still has it, is reported back as completed.
     */
    override fun onFailed(
        context: Context,
        componentId: Long,
        exception: ZCRMException,
        fromCache: Boolean
    ) {
        componentStatus[componentId] = State.FAILED
        val work = componentQueueHandler.getWork(componentId, fromCache)
        work?.let { componentQueueHandler.onWorkCompleted(context, work) }

        postValueOnMain(componentsResponse, Response(State.FAILED, null, ErrorState(exception), fromCache))
    }

    /**
     * Records the chart as done and completes its queued work before the tablet network check,
     * which may reset the queue.
     */
    override fun onSuccess(context: Context, zChart: Chart, fromCache: Boolean) {
        componentIds.add(zChart.id)
        componentStatus[zChart.id] = State.SUCCESS
        val work = componentQueueHandler.getWork(zChart.id, fromCache)
        work?.let { componentQueueHandler.onWorkCompleted(context, work) }
        if (DeviceDisplayType.isTablet(getApplication())) {
            if (spanCount == 2) {
                if ((zChart is ErrorChart && zChart.isNetworkIssue)) {
                    networkErrorComponentIds.add(zChart.id)
                    // Too many visible charts failed on the network: fail the whole dashboard
                    if (getErrorChartPercentage() >= 0.6) {
                        // Order: stop queued requests, reset base state, clear component
                        // bookkeeping and the shared chart data, then publish a
                        // NO_NETWORK_AVAILABLE failure with null data.
                        componentQueueHandler.reset()
                        super.reset()
                        clearComponentData()
                        CommonDataInteractor.clearData()
                        postValueOnMain(
                            dashboardResponse,
                            Response<ZCRMBaseDashboard>(
                                state = State.FAILED,
                                data = null,
                                errorState = ErrorState(ZCRMException("NO_NETWORK_AVAILABLE", "")),
                                isFromCache = fromCache
                            )
                        )
                    }
                } else {
                    // A non-network result for the id removes it from the failure count.
                    networkErrorComponentIds.remove(zChart.id)
                }
            }
        }
        // Posted even when the whole dashboard was just failed above.
        postValueOnMain(componentsResponse, Response(State.SUCCESS, zChart.id, null, fromCache))
    }

    /**
     * Clears the queue before the ids and component bookkeeping, then drops the selected dashboard
     * back to the -555L sentinel.
     */
    override fun reset() {
        super.reset()
        clearRequestQueue()
        dashboardId = -555L
        dashboardName = ""
        queriedComponentIds = null
        visibleChartCount = 0
        clearComponentData()
    }

    fun init(module: Module) {
        // A new LiveData instance replaces the old one, so observers must attach after init; any
        // attached earlier get no further component updates.
        componentsResponse = MutableLiveData()
        this.module = module
        // The stored current dashboard for the module is read only when a context is still held;
        // without one, dashboardId and dashboardName keep their values.
        activityContext?.get()?.let {
            val db = DashboardInfoDatabase.getInstance(it).dashboardInfoDao()
            dao = db
            val dashboardInfo = db?.getDashboardInfo(module)
            // With no stored record or id, the selection falls back to the -555L sentinel.
            dashboardId = dashboardInfo?.currentId?.toLong()?:-555L
            dashboardName = dashboardInfo?.currentName ?: ""
        }
    }
}
