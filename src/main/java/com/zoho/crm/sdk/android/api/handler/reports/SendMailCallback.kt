/*
 * Turns a mail-send response into a yes/no result. completed() reads the array under rootKey and
 * reports an empty array as an INVALID_DATA failure. failed() logs errors and forwards them.
 */
package com.zoho.crm.sdk.android.api.handler.reports

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * This class represents the callback of the mail sending response
 */
class SendMailCallback(private val rootKey: String, private val dataCallback: DataCallback<APIResponse, Boolean>) :
    ResponseCallback<APIResponse> {

    override fun completed(response: APIResponse){
        // getJSONArray throws if rootKey is missing or is not an array, so that case never reaches
        // dataCallback.failed.
        val dataArray = response.responseJSON.getJSONArray(rootKey)

        if (dataArray.length() != 0) {
            val data = dataArray.getJSONObject(0)
            // Only the first element counts: [{status: success}, {status: failure}] yields true,
            // and any other first status yields false.
            val status = data?.getString("status") == "success"
            dataCallback.completed(response, status)
        }
        else {
            val exc = ZCRMException( "INVALID_DATA","There is no data in the response.")
            ZCRMLogger.logError(exc)
            dataCallback.failed(exc)
        }

    }

    override fun failed(exc: ZCRMException){
        ZCRMLogger.logError(exc)
        dataCallback.failed(exc)
    }

}
