/*
 * Takes a stored dashboard component response, given as a JSON object with its root key, and turns
 * it into ZCRMAnalyticsData for the caller. Paging info is filled from the embedded requestedObj
 * when the response lacks it. When the stored data cannot be used, it asks handler to fetch the
 * same data from the server, and the caller then hears from that request.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.CommonAPIResponse
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import org.json.JSONObject

class DashboardDataCallback(
    private val params: ZCRMQuery.Companion.GetDrilldownDataParams,
    private val reportId: Long?,
    private val dashboardId: Long,
    private val componentId: Long,
    private val dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>,
    private val handler: AnalyticsAPIHandler,
    private val subComponentId: Long?
) : DataCallback<JSONObject, String> {
    override fun completed(response: JSONObject, rootKey: String) {
        val responseObject = NullableJSONObject(response)
        // The result carries this request's criteria and identifiers; handler.getZCRMAnalyticsData
        // fills in the rest from the response.
        val data = ZCRMAnalyticsData()
        data.criteria = params.criteria
        data.reportId = reportId
        data.dashboardId = dashboardId
        data.componentId = componentId
        // The response wrapper is built from the raw object and the root key, so its info reflects
        // only what the stored JSON holds.
        val commonAPIResponse = APIResponse(response, rootKey)
        // Build the paging info from the requested object when the response has none
        if (commonAPIResponse.info == null) {
            val requestedObject =
                NullableJSONObject(responseObject.getJSONObject("requestedObj"))
            commonAPIResponse.info = CommonAPIResponse.ResponseInfo(JSONObject().apply {
                // The cached "requestedObj" is the server's, with its own names. moreRecords,
                // listLimitCount, totalRowCount and ReqFromIndex map to more_records, per_page,
                // count and page.
                put("more_records", requestedObject.getBoolean("moreRecords"))
                put("per_page", requestedObject.getInt("listLimitCount"))
                put("count", requestedObject.getInt("totalRowCount"))
                put("page", requestedObject.getInt("ReqFromIndex"))
            })
        }
        dataCallback.completed(
            commonAPIResponse,
            handler.getZCRMAnalyticsData(data, responseObject))
    }

    override fun failed(exception: ZCRMException) {
        // The error is logged only at info level and never reaches dataCallback. subComponentId is
        // used only on this fallback path.
        ZCRMLogger.logInfo(exception.errorMsg)
        // Fall back to fetching the data from the server
        handler.getDashboardDataFromServer(
            dashboardId,
            componentId,
            reportId,
            subComponentId,
            params,
            dataCallback
        )
    }
}
