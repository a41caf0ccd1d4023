/*
 * Turns a bulk API response into the full list of VOC components for one dashboard, for a
 * suspended coroutine. Each element of "components" is decoded, given the constructor's dashboard
 * id, and collected. Cached data for every decoded component id is then deleted before the caller
 * resumes with the list. When caching is enabled and the handler is cacheable, the raw response is
 * stored afterwards. Errors are logged and mapped through the handler.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCComponentMetaSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class VocDashboardComponentsCallback(
    private val continuation: Continuation<List<ZCRMVOCDashboardComponent>>,
    private val handler: VOCAPIHandler,
    private val dashboardId: Long
) : ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        try {
            val jsonArray = json.parseToJsonElement(response.responseJSON.toString()).jsonObject["components"] as? JsonArray
            val components = arrayListOf<ZCRMVOCDashboardComponent>()
            // A missing or non-array "components" leaves the list empty, and the caller receives
            // an empty list rather than an error.
            jsonArray?.forEach {
                json.decodeFromJsonElement(
                    ZCRMVOCComponentMetaSerializer,
                    it
                ).apply {
                    // Every decoded component gets the same dashboard id, which overrides any
                    // serialized value.
                    this.dashboardId = this@VocDashboardComponentsCallback.dashboardId
                    components.add(this)
                }
            }
            // Stale per-component cache entries are cleared, which happens only for the components
            // present in this response.
            components.forEach {
                CacheDBHandler().deleteVOCComponentData(it.id)
            }
            continuation.resume(components)
            if (ZCRMSDKClient.configs.isCachingEnabled && handler.isCacheable) {
                CacheDBHandler().insertAnalyticsData(
                    handler.getURL(),
                    response.responseJSON,
                    APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS
                )
            }
        } catch (e: Exception) {
            ZCRMLogger.logError(e)
            continuation.resumeWithException(handler.getException(e))
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        continuation.resumeWithException(exception)
    }
}
