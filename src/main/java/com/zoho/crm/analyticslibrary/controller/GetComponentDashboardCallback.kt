/*
 * Finds one component inside a dashboard that has already been fetched. On success it looks the
 * component up by id and passes its mapped meta to the fetcher's component load. On failure it
 * logs the error and forwards it, so the caller's handler gets a result either way.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.DashboardObjectMapper
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

class GetComponentDashboardCallback(
    val responseHandler: ResponseCallback<ZCRMDashboardComponent>,
    val componentId: Long,
    val dashboardId: Long,
    val fetcher: AnalyticsDataFetcher,
    val fromCache: Boolean
) :
    ResponseCallback<ZCRMDashboard> {
    override fun completed(dashboard: ZCRMDashboard) {
        // This is null when the dashboard has no component list or when no entry has the id. If
        // ids repeat, the first match wins.
        val componentMeta = dashboard.componentMeta?.firstOrNull { it.id == componentId }
        if (componentMeta == null) {
            responseHandler.failed(
                ZCRMException(
                    "COMPONENT_NOT_FOUND",
                    "The given component (${componentId}) is not present in the given dashboard (${dashboardId})"
                )
            )
        } else {
            // Passes null as the period and keeps the caller's fromCache choice.
            fetcher.getComponent(
                DashboardObjectMapper.mapDashboardComponentMeta(componentMeta),
                null,
                fromCache,
                responseHandler,
            )
        }
    }

    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        return responseHandler.failed(exception)
    }
}
