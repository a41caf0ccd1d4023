/*
 * Handles the server response for a VOC dashboard's component metadata. It parses the response
 * JSON into component metas and delivers them, with the response, to the caller's callback. Only
 * after that may it store the raw JSON in the local cache. Failures are logged and forwarded
 * unchanged to the caller's callback, with no retry.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMVOCComponentMeta
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * This class to handle the response for Component Meta data.
 *
 */

internal class ComponentsMetaFromServerCallback(
    private val vocDashboard: ZCRMVOCDashboard,
    private val handler: VOCDashboardAPIHandler,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>
) : ResponseCallback<BulkAPIResponse> {

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }

    override fun completed(response: BulkAPIResponse) {
        val responseJSON = response.responseJSON
        val json = NullableJSONObject(responseJSON)
        val dashboard = ZCRMVOCComponentMeta.EntityDetails.Dashboard(vocDashboard.id, vocDashboard.name)
        val zcrmvocComponentsMeta = handler.getZCRMVOCComponentsMeta(dashboard,  handler.jsonRootKey, json)
        dataCallback.completed(response, zcrmvocComponentsMeta)

        // Caching needs both the SDK-wide caching switch and the handler's own isCacheable flag.
        // The entry is keyed by handler.getURL() and kept for the configured validity hours.
        ZCRMSDKClient.Companion.let {
            if (it.configs.isCachingEnabled && handler.isCacheable) {
                CacheDBHandler().insertAnalyticsData(handler.getURL(), responseJSON, it.configs.cacheValidityTimeInHours)
            }
        }
    }
}
