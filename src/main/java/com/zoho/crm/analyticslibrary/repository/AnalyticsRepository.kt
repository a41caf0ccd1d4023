package com.zoho.crm.analyticslibrary.repository

import androidx.lifecycle.MutableLiveData
import com.zoho.crm.analyticslibrary.controller.AnalyticsBulkRecords
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.Dashboard
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.FileWithDataTransferTask
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.applyDashboardComponentFilter
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboard
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboards
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.searchDashboards
import com.zoho.crm.sdk.android.setup.sdkUtil.searchDashboardsFromServer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The Analytics Repository Class for fetching data from Server or cache.
 */
internal object AnalyticsRepository {

    /**
     * Shared across every getAllDashboards call. It carries the load state of the dashboard list
     * and the id of the first non-trend dashboard from the most recent successful page. Its fields
     * are mutated in place and then re-posted.
     */
    internal val currentDashboardId = MutableLiveData<Response<Long>>()

    /**
     * The method to get all the dashboards from server or cache
     * @param fromCache Boolean - If true get data from cache
     * if false from server
     * @param filter - DashboardFilter - by which the dashboards
     * to be filtered
     * @param page Int - The page number to paginate
     * @param perPage Int - The number of records per page
     *
     */
    fun getAllDashboards(
        fromCache: Boolean,
        filter: CommonUtil.DashboardFilter,
        page: Int = 1,
        perPage: Int = 100,
        responseHandler: ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>>
    ) {
        // Page and perPage are passed through unchecked. The defaults request the first page of
        // 100 dashboards.
        var getParams = ZCRMQuery.Companion.GetParams()
        getParams.page = page
        getParams.perPage = perPage
        // Only the first page resets the shared state to FETCHING with null data and no error.
        // Later pages mutate the same Response object that this call created. This line also calls
        // setValue, so getAllDashboards must be called on the main thread.
        if (page == 1) {
            currentDashboardId.value =
                Response(
                    state = State.FETCHING,
                    data = null,
                    errorState = null,
                    isFromCache = false
                )
        }
        if (fromCache) {
            ZCRMSDKUtil.getDashboards(getParams,
                filter,
                object :
                    DataCallback<BulkAPIResponse, List<ZCRMDashboard>> {
                    override fun completed(
                        bulkResponse: BulkAPIResponse,
                        dashboards: List<ZCRMDashboard>
                    ) {
                        // Trend dashboards are dropped after paging, while moreRecords still
                        // reflects the unfiltered page. For example, with perPage 100 and 3 trend
                        // dashboards on the page, the caller gets 97 items and moreRecords can
                        // still be true. A short page therefore does not mean the list has ended.
                        val originalDashboards = dashboards.filter {
                            !it.isTrends
                        }
                        // When page is greater than 1 and no earlier call set a value, this is
                        // null and the state update is skipped. If the filtered list is empty,
                        // data keeps whatever it held before.
                        currentDashboardId.value?.apply {
                            state = State.SUCCESS
                            if (originalDashboards.isNotEmpty()) {
                                data = originalDashboards.first().id
                            }
                        }
                        // Reassigning the value to itself is what notifies observers, because the
                        // apply block above only mutated the existing Response in place. Without
                        // it, observers would never see SUCCESS. LiveData.setValue must run on the
                        // main thread, so this callback has to be delivered there.
                        currentDashboardId.value = currentDashboardId.value
                        responseHandler.completed(
                            AnalyticsBulkRecords(
                                originalDashboards,
                                bulkResponse.info?.moreRecords ?: false
                            )
                        )
                    }

                    // The failure is forwarded as is; currentDashboardId is left in its current
                    // state, which after a first-page call is FETCHING.
                    override fun failed(exception: ZCRMException) {
                        responseHandler.failed(exception)
                    }

                })
        } else {
            ZCRMSDKUtil.getDashboardsFromServer(getParams,
                filter,
                object : DataCallback<BulkAPIResponse, List<ZCRMDashboard>> {
                    override fun completed(
                        bulkResponse: BulkAPIResponse,
                        dashboards: List<ZCRMDashboard>
                    ) {
                        val originalDashboards = dashboards.filter {
                            !it.isTrends
                        }
                        currentDashboardId.value?.apply {
                            state = State.SUCCESS
                            if (originalDashboards.isNotEmpty()) {
                                data = originalDashboards.first().id
                            }
                        }
                        // Same self-assignment as on the cache path: it pushes the in-place change
                        // to observers and must run on the main thread.
                        currentDashboardId.value = currentDashboardId.value
                        responseHandler.completed(
                            AnalyticsBulkRecords(
                                originalDashboards,
                                bulkResponse.info?.moreRecords ?: false
                            )
                        )
                    }

                    override fun failed(exception: ZCRMException) {
                        currentDashboardId.value?.apply {
                            state = State.FAILED
                            errorState = ErrorState(exception)
                        }
                        // Pushes the FAILED state to observers. Only the server path writes FAILED
                        // and an ErrorState here; the cache path forwards the exception without
                        // touching the LiveData.
                        currentDashboardId.value = currentDashboardId.value
                        responseHandler.failed(exception)
                    }

                })
        }
    }

    /**
     * Applies the given filter preference to a dashboard component
     */
    suspend fun applyDashboardComponentFilter(
        dashboardId: Long,
        componentId: Long,
        componentPreference: String
    ) = suspendCoroutine<Unit> { cont ->
        ZCRMSDKUtil.applyDashboardComponentFilter(
            dashboardId,
            componentId,
            componentPreference,
            object : DataCallback<APIResponse, Unit> {
                // Resumes with Unit; the APIResponse is not inspected, so any response the SDK
                // reports as completed counts as success.
                override fun completed(response: APIResponse, data: Unit) {
                    cont.resume(Unit)
                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    // The exception is thrown at the suspension point, so callers must catch
                    // ZCRMException. The SDK must call exactly one of completed or failed, and
                    // only once, because resuming a continuation twice throws
                    // IllegalStateException.
                    cont.resumeWithException(exception)
                }

            }
        )
    }

    /**
     * The method to download a dashboard component as image
     * @param component ZCRMDashboardComponent - The component
     * whose data to be fetched
     */
    suspend fun downloadComponentScreenShot(
        filePath: String,
        fileName: String,
        component: ZCRMDashboardComponent
    ) = suspendCoroutine<ResponseState<String>> { cont ->
        component.downloadAsImage(
            fileName,
            filePath,
            object : FileWithDataTransferTask<FileAPIResponse, String> {
                override fun onCompletion(response: FileAPIResponse, zcrmEntity: String) {
                    AnalyticsLogger.logSuccessOf("downloadComponentScreenshot")
                    // The resumed value is whatever string the SDK hands back on completion,
                    // wrapped as a success.
                    cont.resume(ResponseState.Success(zcrmEntity, false))
                }

                override fun onFailure(exception: ZCRMException) {
                    exception.printStackTrace()
                    AnalyticsLogger.logFailureOf(exception)
                    // Unlike applyDashboardComponentFilter, failures here never throw. They come
                    // back as ResponseState.Failed, so callers branch on the result instead of
                    // catching.
                    cont.resume(ResponseState.Failed(exception))
                }

                // Progress is ignored; the coroutine resumes only on completion or failure.
                override fun onProgressUpdate(
                    bytesWritten: Long,
                    contentLength: Long,
                    percentage: Double
                ) {

                }
            }
        )
    }

    /**
     * The method to get the data of a dashboard component
     * from server or cache
     * @param componentMeta ZCRMBaseComponentMeta - The meta data
     * of the component whose actual data to be fetched
     * @param period Period - Period based on which the component data
     * to be fetched
     * @param fromCache Boolean - If true get data from cache
     * if false from server
     * @param responseHandler - The interface which has two methods
     * success: will return the data and
     * failure: will return the exception on failure
     */
    fun getComponent(
        componentMeta: ZCRMBaseComponentMeta,
        period: CommonUtil.Period?,
        fromCache: Boolean,
        responseHandler: ResponseCallback<ZCRMDashboardComponent>
    ) {
        // Each branch logs before forwarding, so the log entry is written even if the handler
        // throws. The two branches differ only in the SDK call and the success tag.
        if (fromCache) {
            componentMeta.getComponent(period, object : DataCallback<APIResponse,
                    ZCRMDashboardComponent> {
                override fun completed(
                    response: APIResponse,
                    component: ZCRMDashboardComponent
                ) {
                    AnalyticsLogger.logSuccessOf("getComponent")
                    responseHandler.completed(component)
                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    responseHandler.failed(exception)
                }
            })
        } else {
            componentMeta.getComponentFromServer(period,
                object : DataCallback<APIResponse, ZCRMDashboardComponent> {
                    override fun completed(
                        response: APIResponse,
                        component: ZCRMDashboardComponent
                    ) {
                        AnalyticsLogger.logSuccessOf("getComponentFromServer")
                        responseHandler.completed(component)
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        responseHandler.failed(exception)
                    }
                })

        }
    }

    /**
     * The method to get a dashboard from server or cache
     * @param dashboardId Long - The dashboard id to get the
     * dashboard
     * @param fromCache Boolean - If true get data from cache
     * if false from server
     * @param responseHandler - ResponseCallback - The interface which has two methods
     * success: will return the data and
     * failure: will return the exception on failure
     */
    fun getDashboard(
        dashboardId: Long,
        fromCache: Boolean,
        responseHandler: ResponseCallback<ZCRMDashboard>
    ) {
        // The cache and server branches differ only in the SDK call and the success tag; both
        // forward failures unchanged after logging them.
        if (fromCache) {
            ZCRMSDKUtil.getDashboard(dashboardId,
                object : DataCallback<APIResponse, ZCRMDashboard> {
                    override fun completed(response: APIResponse, dashboard: ZCRMDashboard) {
                        AnalyticsLogger.logSuccessOf("getDashboard")
                        responseHandler.completed(dashboard)
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        responseHandler.failed(exception)
                    }
                })

        } else {
            ZCRMSDKUtil.getDashboardFromServer(dashboardId,
                object : DataCallback<APIResponse, ZCRMDashboard> {
                    override fun completed(response: APIResponse, dashboard: ZCRMDashboard) {
                        AnalyticsLogger.logSuccessOf(
                            "getDashboardFromServer"
                        )
                        responseHandler.completed(dashboard)
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        responseHandler.failed(exception)
                    }
                })

        }
    }

    /**
     * The method to get the drill down data of a dashboard component
     * from server
     * @param component ZCRMDashboardComponent - The component whose drill down data
     * to be fetched
     * @param componentPosition Int - The index of the component chunk to drill down,
     * or -1 to drill down the component itself
     * @param drillDownData ZCRMQuery.GetDrilldownDataParams - The params contains
     * the expression for drilling down
     * @param responseHandler - DataCallback - The interface which has two methods
     * success: will return the data and
     * failure: will return the exception on failure
     */
    fun getDrillDown(
        component: ZCRMDashboardComponent,
        componentPosition: Int,
        drillDownData: ZCRMQuery.Companion.GetDrilldownDataParams,
        responseHandler: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        // A value of -1 selects the component itself. Any other value indexes componentChunks, so
        // an out-of-range index throws IndexOutOfBoundsException and a non-ComponentChunk element
        // throws ClassCastException before any request is made. Both branches always go to the
        // server, with no cache option.
        if (componentPosition == -1) {
            component.getDataFromServer(drillDownData,
                object : DataCallback<APIResponse, ZCRMAnalyticsData> {
                    override fun completed(response: APIResponse, data: ZCRMAnalyticsData) {
                        AnalyticsLogger.logSuccessOf(
                            "getDrillDownFromServer"
                        )
                        responseHandler.completed(response, data)
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        responseHandler.failed(exception)
                    }

                })
        } else {
            (component.componentChunks[componentPosition] as ZCRMDashboardComponent.Companion.ComponentChunk)
                .getDataFromServer(
                    drillDownData,
                    object : DataCallback<APIResponse, ZCRMAnalyticsData> {
                        override fun completed(response: APIResponse, data: ZCRMAnalyticsData) {
                            AnalyticsLogger.logSuccessOf(
                                "getDrillDownFromServer"
                            )
                            responseHandler.completed(response, data)
                        }

                        override fun failed(exception: ZCRMException) {
                            AnalyticsLogger.logFailureOf(exception)
                            responseHandler.failed(exception)
                        }

                    })
        }
    }

    /**
     * The method to get the modules from server or cache
     * @param fromCache Boolean - If true get data from cache
     * if false from server
     * @param responseHandler - ResponseCallback - The interface which has two methods
     * success: will return the data and
     * failure: will return the exception on failure
     */
    fun getModules(
        fromCache: Boolean,
        responseHandler: ResponseCallback<List<ZCRMModule>>
    ) {
        // Modules are passed through unfiltered, and the BulkAPIResponse metadata is discarded, so
        // callers get no paging information.
        if (fromCache) {
            ZCRMSDKUtil.getModules(object : DataCallback<BulkAPIResponse, List<ZCRMModule>> {
                override fun completed(
                    bulkResponse: BulkAPIResponse,
                    modules: List<ZCRMModule>
                ) {
                    AnalyticsLogger.logSuccessOf("getModules")
                    responseHandler.completed(modules)
                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    responseHandler.failed(exception)
                }
            })
        } else {
            ZCRMSDKUtil.getModulesFromServer(object :
                DataCallback<BulkAPIResponse, List<ZCRMModule>> {
                override fun completed(
                    bulkResponse: BulkAPIResponse,
                    modules: List<ZCRMModule>
                ) {
                    AnalyticsLogger.logSuccessOf("getModulesFromServer")
                    responseHandler.completed(modules)

                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    responseHandler.failed(exception)
                }

            })
        }
    }

    /**
     * The method to get the latest data of a dashboard component
     * @param component ZCRMDashboardComponent - The component whose
     * data needs to be refreshed
     * @param responseHandler - The interface which has two methods
     * success: will return the data and
     * failure: will return the exception on failure
     */
    fun refreshComponent(
        component: ZCRMDashboardComponent,
        responseHandler: ResponseCallback<ZCRMDashboardComponent>
    ) {
        // Refresh has no fromCache switch; the component's own refresh decides where the data
        // comes from. The caller receives the new component object passed to the callback.
        component.refresh(object : DataCallback<APIResponse, ZCRMDashboardComponent> {
            override fun completed(
                response: APIResponse,
                newComponent: ZCRMDashboardComponent
            ) {
                AnalyticsLogger.logSuccessOf("refreshComponent")
                responseHandler.completed(newComponent)
            }

            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                responseHandler.failed(exception)
            }
        })
    }

    /**
     * The method to get the latest data of a dashboard
     * @param dashboard Dashboard - The dashboard whose
     * data needs to be refreshed
     * @param responseHandler - The interface which has two methods
     * success: will return the data and
     * failure: will return the exception on failure
     */
    fun refreshDashboard(
        dashboard: Dashboard,
        responseHandler: ResponseCallback<ZCRMDashboard>
    ) {
        // Takes the library's Dashboard model but hands back a ZCRMDashboard from the SDK
        // callback.
        dashboard.refresh(object : DataCallback<APIResponse, ZCRMDashboard> {
            override fun completed(response: APIResponse, dashboard: ZCRMDashboard) {
                AnalyticsLogger.logSuccessOf("getDashboard")
                responseHandler.completed(dashboard)
            }

            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                responseHandler.failed(exception)
            }
        })
    }

    /**
     * The method to get the dashboard search result from server or cache
     * based on entered keyword
     * @param fromCache Boolean - If true get data from cache
     * if false from server
     * @param filter DashboardFilter - The filter based on which the search is
     * performed
     * @param keyWord String - The search key on which the search has to be performed.
     * @param responseHandler - The interface which has two methods
     * success: will return the data and
     * failure: will return the exception on failure
     */
    fun searchDashboards(
        fromCache: Boolean,
        filter: CommonUtil.DashboardFilter,
        keyWord: String,
        responseHandler: ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>>
    ) {
        if (fromCache) {
            ZCRMSDKUtil.searchDashboards(
                filter,
                keyWord,
                object : ResponseCallback<List<ZCRMDashboard>> {
                    override fun completed(dashboards: List<ZCRMDashboard>) {
                        AnalyticsLogger.logSuccessOf("searchDashboard")
                        // Search results are never paginated here: moreRecords is always false,
                        // and trend dashboards are filtered out as in getAllDashboards.
                        responseHandler.completed(AnalyticsBulkRecords(dashboards.filter {
                            !it.isTrends
                        }, false))
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        responseHandler.failed(exception)
                    }
                })
        } else {
            // The server variant takes the keyword before the filter, the reverse of the cache
            // variant above. Keep the order when editing either call.
            ZCRMSDKUtil.searchDashboardsFromServer(keyWord,
                filter,
                object : DataCallback<BulkAPIResponse, List<ZCRMDashboard>> {
                    override fun completed(
                        response: BulkAPIResponse,
                        dashboards: List<ZCRMDashboard>
                    ) {
                        AnalyticsLogger.logSuccessOf("searchDashboard")
                        // Same contract as the cache path: trends removed, moreRecords always
                        // false, and the BulkAPIResponse is not read.
                        responseHandler.completed(AnalyticsBulkRecords(dashboards.filter {
                            !it.isTrends
                        }, false))
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        responseHandler.failed(exception)
                    }
                })
        }
    }
}
