/*
 * AnalyticsDataFetcher turns callback-style requests for dashboards, components, users, org info,
 * drill-down data, features and profile pictures into coroutine launches on an IO-dispatched
 * scope. Most public methods only launch and hand off to helper functions, passing this fetcher so
 * those helpers can reach mSDKUtils and mMainScope. The dashboard lookup picks a cache or server
 * source by flag and relays the result onto the main dispatcher. drillDownCallback wraps a
 * caller's callback in the same way. getInstance hands out one shared instance, which it creates
 * on the first call.
 */
package com.zoho.crm.analyticslibrary.controller

import android.content.Context
import android.graphics.Bitmap

import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.getAccessibleFeatures
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboard
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardFromServer

class AnalyticsDataFetcher {
    /**
     * Internal so that helper functions in this module reach the SDK through the fetcher they are
     * given.
     */
    internal val mSDKUtils = ZCRMSDKUtil

    /**
     * Public entry points launch here so the SDK calls leave the caller's thread.
     */
    private val mIOScope = CoroutineScope(Dispatchers.IO)
    /**
     * Results are posted through this scope so that response handlers run on the main dispatcher,
     * both here and in the helpers that receive this fetcher.
     */
    internal val mMainScope = CoroutineScope(Dispatchers.Main)
    private var mUserImagesBitmap: HashMap<String, Bitmap> = HashMap<String, Bitmap>()

    companion object {
        private var instance: AnalyticsDataFetcher? = null

        // Creates the instance on the first call and returns that same object on every later call.
        fun getInstance(): AnalyticsDataFetcher {
            if (instance == null) {
                instance = AnalyticsDataFetcher()
            }
            return instance!!
        }
    }


    /**
     * The search itself runs in runSearchDashboard inside the IO coroutine, with all four
     * arguments passed through unchanged.
     */
    fun searchDashboard(
            fromCache: Boolean,
            dashboardFilter: CommonUtil.DashboardFilter,
            keyWord: String,
            responseHandler: ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>>
    ) {
        mIOScope.launch {
            runSearchDashboard(
                    fromCache,
                    dashboardFilter,
                    keyWord,
                    responseHandler
            )
        }
    }


    /**
     * OrgDataCallback receives both this fetcher and the handler, so it can adapt the company-info
     * result before passing it on.
     */
    fun getOrg(responseHandler: ResponseCallback<ZCRMCompanyInfo>) {
        mIOScope.launch {
            ZCRMSDKUtil.getCompanyInfo(
                    OrgDataCallback(
                            this@AnalyticsDataFetcher,
                            responseHandler
                    )
            )
        }
    }

    private var count = 0


    fun getCurrentUser(
            fromCache: Boolean, responseHandler: ResponseCallback<ZCRMUser>
    ) {
        mIOScope.launch {
            getCurrentUserCoroutine(fromCache, this@AnalyticsDataFetcher, responseHandler)
        }
    }

    /**
     * The optional period is passed through to getComponentCoroutine, where null is handled.
     */
    fun getComponent(
            componentMeta: ZCRMBaseComponentMeta, period: CommonUtil.Period?, fromCache: Boolean,
            responseHandler: ResponseCallback<ZCRMDashboardComponent>
    ) {
        mIOScope.launch {
            getComponentCoroutine(
                    fromCache, componentMeta, period, this@AnalyticsDataFetcher, responseHandler
            )
        }
    }

    /**
     * Looks up one user by numeric id through fetchUser.
     */
    fun getUser(
            id: Long,
            responseHandler: ResponseCallback<ZCRMUser>
    ) {
        mIOScope.launch {
            fetchUser(id, this@AnalyticsDataFetcher, responseHandler)
        }
    }

    /**
     * This overload launches on mIOScope and then calls the private getDashboard, which launches
     * once more on its own IO scope.
     */
    fun getDashboard(
            dashboardId: Long,
            fromCache: Boolean,
            responseHandler: ResponseCallback<ZCRMDashboard>
    ) {
        mIOScope.launch {
            getDashboard(fromCache, dashboardId, responseHandler)
        }
    }

    /**
     * Needs no launch of its own because getDashboard already moves the work off this thread. The
     * whole dashboard is loaded first, and GetComponentDashboardCallback receives the component
     * id, the dashboard id and the fromCache flag to select that component from the result.
     */
    fun getComponent(
            dashboardId: Long, componentId: Long, fromCache: Boolean,
            responseHandler: ResponseCallback<ZCRMDashboardComponent>
    ) {
        getDashboard(dashboardId, fromCache, GetComponentDashboardCallback(
                responseHandler,
                componentId,
                dashboardId,
                this@AnalyticsDataFetcher,
                fromCache)
        )
    }


    /**
     * The given dashboard is passed to the refreshDashboard helper, and the outcome arrives
     * through responseHandler.
     */
    fun refreshDashboard(
            dashboard: ZCRMDashboard,
            responseHandler: ResponseCallback<ZCRMDashboard>
    ) {
        mIOScope.launch {
            refreshDashboard(dashboard, this@AnalyticsDataFetcher, responseHandler)
        }
    }


    fun refreshComponent(
            component: ZCRMDashboardComponent,
            responseHandler: ResponseCallback<ZCRMDashboardComponent>
    ) {
        mIOScope.launch {
            refreshComponent(component, this@AnalyticsDataFetcher, responseHandler)
        }
    }

    /**
     * Runs on the caller's thread with no launch. FeaturesDataCallback adapts the SDK callback to
     * the library's own DataCallback of feature-name strings.
     */
    fun getFeatures(user: ZCRMUser, callback: com.zoho.crm.analyticslibrary.DataCallback<List<String>>) {
        user.getAccessibleFeatures(FeaturesDataCallback(callback))
    }

    /**
     * The component position goes to fetchDrillDown together with the query parameters. The
     * handler is expected to be wrapped by drillDownCallback so that it runs on the main
     * dispatcher.
     */
    fun getDrillDown(component: ZCRMDashboardComponent,
                     componentPosition: Int,
                     drillDownData: ZCRMQuery.Companion.GetDrilldownDataParams,
                     responseHandler: DataCallback<APIResponse,
                             ZCRMAnalyticsData>
    ) {
        mIOScope.launch {
            fetchDrillDown(
                    componentPosition,
                    component,
                    drillDownData,
                    this@AnalyticsDataFetcher,
                    responseHandler
            )
        }
    }

    /**
     * Only the user, this fetcher and the handler are passed to downloadUserProfilePic.
     */
    fun getUserProfilePicBitmap(user: ZCRMUser,
                                responseHandler: ResponseCallback<Bitmap>,
                                context: Context? = null) {
        mIOScope.launch {
            downloadUserProfilePic(
                    user, this@AnalyticsDataFetcher, responseHandler
            )
        }
    }

    /**
     * The result type here is a String rather than a Bitmap, and the context and photo size are
     * passed through to the download helper.
     */
    fun getUserProfilePicFromServer(context: Context, user: ZCRMUser,
                                 size: CommonUtil.PhotoSize,
                                 responseHandler: ResponseCallback<String>) {
        mIOScope.launch {
            downloadUserProfilePicFromServer(
                    user, context, size,
                    this@AnalyticsDataFetcher, responseHandler
            )
        }
    }

    /**
     * Shared by the public getDashboard and, indirectly, by component lookup by ids. Both branches
     * post completion and failure through mMainScope.
     */
    private fun getDashboard(
        fromCache: Boolean,
        dashboardId: Long,
        responseHandler: ResponseCallback<ZCRMDashboard>
    ) {
        // The SDK request is issued from a coroutine; results are posted back on the main scope.
        CoroutineScope(Dispatchers.IO).launch {
            // True reads through the SDK's getDashboard. False goes to getDashboardFromServer, and
            // only that branch logs a success message.
            if (fromCache) {
                mSDKUtils.getDashboard(
                    dashboardId,
                    object : DataCallback<APIResponse, ZCRMDashboard> {
                        override fun completed(response: APIResponse, dashboard: ZCRMDashboard) {
                            mMainScope.launch {
                                responseHandler.completed(dashboard)
                            }
                        }

                        // The failure is logged before it is forwarded, and both steps run inside
                        // the same main-scope coroutine.
                        override fun failed(exception: ZCRMException) {
                            mMainScope.launch {
                                AnalyticsLogger.logFailureOf(exception)
                                responseHandler.failed(exception)
                            }

                        }

                    })
            } else {
                mSDKUtils.getDashboardFromServer(
                    dashboardId,
                    object : DataCallback<APIResponse, ZCRMDashboard> {
                        override fun completed(response: APIResponse, dashboard: ZCRMDashboard) {
                            mMainScope.launch {
                                AnalyticsLogger.logSuccessOf("getDashboardFromServer")
                                responseHandler.completed(dashboard)
                            }
                        }

                        override fun failed(exception: ZCRMException) {
                            mMainScope.launch {
                                AnalyticsLogger.logFailureOf(exception)
                                responseHandler.failed(exception)
                            }
                        }

                    },
                )
            }
        }
    }

    /**
     * Unlike getDashboard, this callback logs on whatever thread the SDK calls back on. Only the
     * hand-off to responseHandler is moved to the main dispatcher, and the APIResponse is
     * forwarded together with the data.
     */
    internal fun drillDownCallback(responseHandler: DataCallback<APIResponse, ZCRMAnalyticsData>) = object :
        DataCallback<APIResponse, ZCRMAnalyticsData> {
        override fun completed(response: APIResponse, data: ZCRMAnalyticsData) {
            AnalyticsLogger.logSuccessOf("getDrillDownFromServer")
            mMainScope.launch {
                responseHandler.completed(response, data)
            }
        }

        // The exception is logged right away, and the failure reaches the handler later from the
        // main scope.
        override fun failed(exception: ZCRMException) {
            AnalyticsLogger.logFailureOf(exception)
            mMainScope.launch {
                responseHandler.failed(exception)
            }
        }
    }
}
