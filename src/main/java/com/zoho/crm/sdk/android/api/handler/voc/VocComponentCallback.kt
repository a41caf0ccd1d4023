/*
 * Turns a bulk API response for one VOC dashboard component into the result of a suspended
 * coroutine. `completed` parses the "components" array, decodes only its first element, stamps it
 * with the dashboard id given to this callback, and clears the cached entry for the handler's URL.
 * It then resumes the caller and, afterwards, may cache the raw response. A missing or empty array
 * ends in an INVALID_DATA error, and decode failures are logged and mapped through
 * `handler.getException`. `failed` logs the exception and passes it on unchanged.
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

class VocComponentCallback(
    private val continuation: Continuation<ZCRMVOCDashboardComponent>,
    private val handler: VOCAPIHandler,
    private val dashboardId: Long
) : ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        try {
            // `jsonObject` throws if the root is not an object, and the catch below handles that;
            // `as? JsonArray` gives null when the key is absent or holds a non-array.
            val jsonArray = json.parseToJsonElement(response.responseJSON.toString()).jsonObject["components"] as? JsonArray
            if (!jsonArray.isNullOrEmpty()){
                // Extra elements beyond the first are ignored; for example, a three-item array
                // still yields only item 0.
                json.decodeFromJsonElement(
                    ZCRMVOCComponentMetaSerializer,
                    jsonArray.first()
                ).apply {
                    // The id comes from the constructor argument and overwrites whatever the
                    // serializer set.
                    this.dashboardId = this@VocComponentCallback.dashboardId
                    // The stale cache row for this URL is dropped before the result is handed
                    // back, so the fresh response replaces it below.
                    CacheDBHandler().deleteData(handler.getURL())
                    continuation.resume(this)
                }
            }else{
                continuation.resumeWithException(ZCRMException("INVALID_DATA","INVALID_DATA") )
                // Returning here keeps an empty or invalid response out of the cache.
                return
            }
            // Caching happens only after the caller has its value, and only when both the global
            // switch and the handler allow it.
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
