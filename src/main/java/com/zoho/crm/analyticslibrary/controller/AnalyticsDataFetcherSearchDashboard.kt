/*
 * Runs a dashboard keyword search through one of two mSDKUtils calls, chosen by fromCache, and
 * reports the outcome to responseHandler. The cache path passes responseHandler to a
 * SearchDashboardCallback along with this fetcher. The server path uses an inline DataCallback: it
 * forwards results to searchDashboardFromServerCompleted, and it logs failures before passing them
 * to responseHandler.failed.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.searchDashboards
import com.zoho.crm.sdk.android.setup.sdkUtil.searchDashboardsFromServer
import kotlinx.coroutines.launch

/** Searches dashboards matching [keyWord], either from the cache or from the server. */
internal fun AnalyticsDataFetcher.runSearchDashboard(
    fromCache: Boolean,
    dashboardFilter: CommonUtil.DashboardFilter,
    keyWord: String,
    responseHandler: ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>>
) {

    if (fromCache) {

        // Here the filter comes before the keyword, while the server call below takes them the
        // other way round.
        mSDKUtils.searchDashboards(
            dashboardFilter, keyWord,
            SearchDashboardCallback(this, responseHandler)
        )
    } else {

        mSDKUtils.searchDashboardsFromServer(keyWord, dashboardFilter, object : DataCallback<BulkAPIResponse, List<ZCRMDashboard>> {
            // The BulkAPIResponse is ignored; only the dashboards list is passed on.
            override fun completed(response: BulkAPIResponse, dashboards: List<ZCRMDashboard>) {
                // Completion also goes through mMainScope, so success and failure both reach their
                // handlers on that scope's dispatcher.
                mMainScope.launch {
                    searchDashboardFromServerCompleted(dashboards, responseHandler)
                }
            }

            override fun failed(exception: ZCRMException) {
                // Failures are also delivered via mMainScope, so responseHandler.failed runs on
                // that scope's dispatcher rather than on the SDK callback thread.
                AnalyticsLogger.logFailureOf(exception)
                mMainScope.launch {
                    responseHandler.failed(exception)
                }
            }

        })
    }
}
