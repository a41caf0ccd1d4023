/*
 * Handles a server response for dashboard component data. It fills paging info from requestedObj
 * when missing, builds ZCRMAnalyticsData through handler and passes it to the caller. It then
 * stores the raw response in the cache when caching is on and the handler allows it. Failures are
 * logged and handed on without a retry.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.CommonAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import org.json.JSONObject

class DashboardDataFromServerCallback(
    private val params: ZCRMQuery.Companion.GetDrilldownDataParams,
    private val reportId: Long?,
    private val dashboardId: Long,
    private val componentId: Long,
    private val dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>,
    private val handler: AnalyticsAPIHandler
) : ResponseCallback<APIResponse> {
    override fun completed(response: APIResponse) {
        val responseObject = NullableJSONObject(response.responseJSON)
        // Build the paging info from the requested object when the response has none
        if (response.info == null) {
            val requestedObject = NullableJSONObject(
                responseObject.getJSONObject("requestedObj")
            )
            response.info = CommonAPIResponse.ResponseInfo(JSONObject().apply {
                // Example: a requestedObj with moreRecords true, listLimitCount 200, totalRowCount
                // 450 and ReqFromIndex 1 gives info with more_records true, per_page 200, count
                // 450 and page 1.
                put("more_records", requestedObject.getBoolean("moreRecords"))
                put("per_page", requestedObject.getInt("listLimitCount"))
                put("count", requestedObject.getInt("totalRowCount"))
                put("page", requestedObject.getInt("ReqFromIndex"))
            })
        }
        // Only the criteria and the three identifiers are set here; handler.getZCRMAnalyticsData
        // fills the rest from the response.
        val data = ZCRMAnalyticsData()
        data.criteria = params.criteria
        data.reportId = reportId
        data.dashboardId = dashboardId
        data.componentId = componentId
        dataCallback.completed(response,handler.getZCRMAnalyticsData(data, responseObject))
        // The cache is written after the caller is notified. If dataCallback.completed throws,
        // nothing is cached. Entries are keyed by handler.URL.
        if (ZCRMSDKClient.configs.isCachingEnabled && handler.isCacheable) {
            // The configured cacheValidityTimeInHours is stored with the entry as its validity
            // period.
            CacheDBHandler().insertAnalyticsData(
                handler.URL,
                response.responseJSON,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            )
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
