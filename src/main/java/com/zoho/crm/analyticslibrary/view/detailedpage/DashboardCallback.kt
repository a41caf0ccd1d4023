/*
 * Finds this page's component in a fetched dashboard, then goes on to fetch that component,
 * passing the same callback along.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.DashboardObjectMapper
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException

class DashboardCallback(private val callback: DataCallback<Unit>,private val model: DetailedPageViewModel
) : ResponseCallback<ZCRMDashboard> {
    override fun completed(dashboard: ZCRMDashboard) {
        // Maps the dashboard's components and keeps the first whose id equals model.componentId;
        // mComponentMeta is assigned only when there is a match.
        model.mComponentMeta = DashboardObjectMapper.mapDashboardComponentMeta(dashboard).firstOrNull { baseComponentMeta ->
            baseComponentMeta.id == model.componentId
        } ?: run {
            // With no match, COMPONENT_NOT_FOUND is reported and the method returns, so
            // getComponent is never called.
            callback.onFailed(ZCRMException("COMPONENT_NOT_FOUND","COMPONENT_NOT_FOUND"))
            return
        }
        // The same callback receives the outcome once the component itself is fetched.
        model.getComponent(callback)
    }

    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        callback.onFailed(exception)
    }
}
