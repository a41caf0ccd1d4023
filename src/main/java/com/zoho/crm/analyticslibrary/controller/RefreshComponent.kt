/*
 * Asks the SDK to refresh one dashboard component and routes the outcome through
 * RefreshComponentCallback, which answers on the fetcher's main scope.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

internal fun refreshComponent(component: ZCRMDashboardComponent, fetcher: AnalyticsDataFetcher, responseHandler: ResponseCallback<ZCRMDashboardComponent>) {
    component.refresh(RefreshComponentCallback(fetcher, responseHandler))
}
