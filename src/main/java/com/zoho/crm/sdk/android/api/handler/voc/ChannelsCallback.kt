/*
 * Decodes the "integrations" array of a bulk response into ZCRMChannel objects and resumes the
 * suspended caller with that list. Request failures are logged and passed on unchanged, while
 * parse failures are converted by the handler first. Successful responses may be written to the
 * cache database under the handler's URL.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.voc.ZCRMChannel
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject

class ChannelsCallback(private val continuation: Continuation<List<ZCRMChannel>>, private val handler: VOCAPIHandler) : ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        try {
            // A missing "integrations" key, or one that is not an array, yields an empty list
            // instead of an error; a top-level value that is not an object throws and lands in the
            // catch below.
            val brands = (json.parseToJsonElement(response.responseJSON.toString()).jsonObject["integrations"] as? JsonArray)?.map {
                json.decodeFromJsonElement(ZCRMChannel.serializer(), it)
            } ?: listOf()

            continuation.resume(brands)
            // The stored value is the unparsed response JSON, kept for the forced-cache validity
            // window from APIConstants.
            if (ZCRMSDKClient.configs.isCachingEnabled && handler.isCacheable) {
                CacheDBHandler().insertAnalyticsData(handler.getURL(), response.responseJSON, APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS)
            }
        } catch (e: Exception) {
            ZCRMLogger.logError(e)
            continuation.resumeWithException(handler.getException(e))
        }
    }

    /**
     * Transport or server failures already arrive as ZCRMException, so they are logged and
     * rethrown as they are.
     */
    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        continuation.resumeWithException(exception)
    }
}
