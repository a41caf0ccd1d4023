/*
 * Turns a plain response callback into a data callback by reading "count" from the response JSON
 * and passing it along with the response. A missing or unreadable "count" raises JSONException,
 * which is logged and reported as ZCRMSDKException. Failures from upstream are logged and
 * forwarded unchanged.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import org.json.JSONException

class GetRecordCountCallback(
    private val dataCallback: DataCallback<APIResponse, Long>
) : ResponseCallback<APIResponse> {
    override fun completed(response: APIResponse) {
        try {
            dataCallback.completed(response, response.responseJSON.getLong("count"))
        } catch (e: JSONException) {
            ZCRMLogger.logError(e)
            dataCallback.failed(ZCRMSDKException(e))
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
