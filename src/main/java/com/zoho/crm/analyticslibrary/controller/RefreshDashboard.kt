/*
 * Asks the SDK to refresh a whole dashboard, with RefreshDashboardCallback delivering the result
 * to the handler on the fetcher's main scope.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboard

internal fun refreshDashboard(dashboard: ZCRMDashboard, fetcher: AnalyticsDataFetcher,
                              responseHandler: ResponseCallback<ZCRMDashboard>
) {

    dashboard.refresh(RefreshDashboardCallback(fetcher, responseHandler))
}
