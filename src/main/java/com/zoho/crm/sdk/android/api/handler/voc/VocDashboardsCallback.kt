/*
 * Turns a bulk API response into a list of VOC dashboards for a suspended coroutine. The whole
 * response root is decoded by the dashboard serializer, the caller is resumed, and the raw JSON is
 * then cached under the handler's URL when both the global config and the handler allow caching.
 * Decode errors are logged and converted by `handler.getException`, while transport failures are
 * logged and passed through as they are.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCDashboardSerializer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class VocDashboardsCallback(
    private val continuation: Continuation<List<ZCRMVOCDashboard>>,
    private val handler: VOCAPIHandler,
) : ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        try {
            // The serializer receives the root element and itself yields the list.
            continuation.resume(
                json.decodeFromJsonElement(
                    ZCRMVOCDashboardSerializer,
                    json.parseToJsonElement(response.responseJSON.toString())
                )
            )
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
