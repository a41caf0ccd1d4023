/*
 * Turns the bulk response of a brands request into ZCRMBrand objects and resumes the waiting
 * coroutine with them, or with an exception when the request or the parsing fails. After a
 * successful parse, the raw JSON may also be stored in the cache database, keyed by the handler's
 * URL.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.voc.ZCRMBrand
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject

class BrandsCallback(private val continuation: Continuation<List<ZCRMBrand>>, private val handler: VOCAPIHandler) : ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        try {
            // Reads the "brands" array from the top-level object; a missing key or non-array value
            // gives an empty list, so {"brands":[{..},{..}]} yields two brands while {} yields
            // none.
            val brands = (json.parseToJsonElement(response.responseJSON.toString()).jsonObject["brands"] as? JsonArray)?.map {
                json.decodeFromJsonElement(ZCRMBrand.serializer(), it)
            } ?: listOf()

            continuation.resume(brands)
            // Caching needs both the SDK-wide switch and this handler's flag, and it runs only
            // after the caller already has its result.
            if (ZCRMSDKClient.configs.isCachingEnabled && handler.isCacheable) {
                CacheDBHandler().insertAnalyticsData(handler.getURL(), response.responseJSON, APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS)
            }
        } catch (e: Exception) {
            ZCRMLogger.logError(e)
            // Parse and decode errors reach the caller as whatever handler.getException builds
            // from them, not as the raw exception.
            continuation.resumeWithException(handler.getException(e))
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        continuation.resumeWithException(exception)
    }
}
