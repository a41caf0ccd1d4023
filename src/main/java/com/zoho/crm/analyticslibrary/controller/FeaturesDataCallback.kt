/*
 * Adapts an SDK bulk-response callback for a features list into the library's own DataCallback,
 * logging each outcome and passing on only the list or the exception.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException

class FeaturesDataCallback(private val callback: com.zoho.crm.analyticslibrary.DataCallback<List<String>>) : DataCallback<BulkAPIResponse, List<String>> {
    override fun completed(response: BulkAPIResponse, list: List<String>) {
        AnalyticsLogger.logSuccessOf("getFeatures")
        // The BulkAPIResponse is dropped, and the callback is called directly rather than through
        // a coroutine scope.
        callback.onCompleted(list)
    }

    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        callback.onFailed(exception)
    }
}
