/*
 * Resumes a waiting coroutine with the String? that handler.parseIntegrationData derives from the
 * response for one VOC configuration id. Parsing failures are logged and rethrown through
 * handler.getException, while request failures go back unchanged. A successful response may be
 * cached under the handler's URL.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class IntegrationDataCallback(private val continuation: Continuation<String?>, private val handler: VOCAPIHandler,private val vocConfigurationId: Long):ResponseCallback<APIResponse> {
    override fun completed(response: APIResponse) {
        try {
            // The configuration id and the response text go to the handler's parser, and its
            // result, which may be null, is exactly what the caller receives.
            continuation.resume(handler.parseIntegrationData(vocConfigurationId,
                response.responseJSON.toString()
            ))
            // The cache write happens after the result is delivered and needs both the global
            // caching switch and handler.isCacheable.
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
        continuation.resumeWithException(exception)
    }

}
