/*
 * Turns a bulk API response into one decoded VOC component-data object for a suspended coroutine.
 * A no-content status fails fast with a NO_CONTENT error before any parsing. Otherwise the whole
 * response root is decoded, the caller is resumed, and the raw JSON is cached when allowed. Parse
 * errors are logged and converted through the handler.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCComponentDataSerializer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class VocComponentDataCallback(
    private val continuation: Continuation<ZCRMVOCComponentData>,
    private val handler: VOCAPIHandler,
): ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        // This check runs before parsing, because an empty body would otherwise surface as a
        // generic parse error instead of NO_CONTENT.
        if (response.statusCode == APIConstants.ResponseCode.NO_CONTENT){
            continuation.resumeWithException(ZCRMException("NO_CONTENT", "The requested data seems to be empty."))
            return
        }
        try {
            // The entire root element is handed to the serializer; no key is extracted first.
            continuation.resume(json.decodeFromJsonElement(
                ZCRMVOCComponentDataSerializer,
                json.parseToJsonElement(response.responseJSON.toString())
            ))

            // The stored value is the original response JSON, not the decoded object, and it is
            // keyed by the handler's URL.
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
