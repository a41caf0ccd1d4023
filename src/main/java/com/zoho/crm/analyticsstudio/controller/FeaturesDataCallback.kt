/*
 * Bridges the SDK's feature-list DataCallback to an AppCallback. It logs each outcome under
 * "getFeatures" and forwards it straight away on the calling thread, with no coroutine launch.
 */
package com.zoho.crm.analyticsstudio.controller

import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException

class FeaturesDataCallback(private val callback: AppCallback<List<String>>) : DataCallback<BulkAPIResponse, List<String>> {
    /**
     * The BulkAPIResponse is dropped; only the list of strings is passed on.
     */
    override fun completed(response: BulkAPIResponse, list: List<String>) {
        AnalyticsLogger.logSuccessOf("getFeatures")
        callback.onCompleted(list)
    }

    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf("getFeatures", exception)
        callback.onFailed(exception)
    }

}
