/*
 * Decodes the "surveys" array of a bulk response into ZCRMSurvey objects and resumes the suspended
 * caller with the list. Request errors are logged and rethrown unchanged, and decode errors are
 * wrapped by handler.getException. When caching is allowed, the raw response is saved against the
 * handler's URL.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.voc.ZCRMSurvey
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject

class SurveysCallback(private val continuation: Continuation<List<ZCRMSurvey>>, private val handler: VOCAPIHandler) : ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        try {
            // An absent or non-array "surveys" entry gives an empty list, so {"surveys":[]} and {}
            // both resume with no surveys; a malformed element makes decodeFromJsonElement throw.
            val surveys = (json.parseToJsonElement(response.responseJSON.toString()).jsonObject["surveys"] as? JsonArray)?.map {
                json.decodeFromJsonElement(ZCRMSurvey.serializer(), it)
            } ?: listOf()

            continuation.resume(surveys)
            // Both ZCRMSDKClient's caching flag and the handler's own flag must be set before the
            // response JSON is stored with the forced validity hours.
            if (ZCRMSDKClient.configs.isCachingEnabled && handler.isCacheable) {
                CacheDBHandler().insertAnalyticsData(handler.getURL(), response.responseJSON, APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS)
            }
        } catch (e: Exception) {
            ZCRMLogger.logError(e)
            continuation.resumeWithException(handler.getException(e))
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        // These failures are already ZCRMException, so no conversion is needed before rethrowing.
        continuation.resumeWithException(exception)
    }
}
