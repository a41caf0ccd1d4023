/*
 * Turns a raw API response into a dashboard component for a DataCallback. completed() builds a
 * ZCRMDashboardComponent from the response JSON and passes it to the caller with the response.
 * failed() logs the exception before forwarding it unchanged.
 */
package com.zoho.crm.sdk.android.api.handler.reports

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getZCRMComponent

/**
 * This class is to represent a dashboard component response callback
 */

class ChartComponentCallback (private val dataCallback: DataCallback<APIResponse,
        ZCRMDashboardComponent>) :
    ResponseCallback<APIResponse> {


    override fun completed(response: APIResponse){
        // The component is built before dataCallback.completed runs. If getZCRMComponent throws,
        // the exception leaves this method, and the caller gets neither completed nor failed.
        dataCallback.completed(response, ZCRMSDKUtil.getZCRMComponent(-555L, response.responseJSON))
    }

    override fun failed(exc: ZCRMException){
        ZCRMLogger.logError(exc)
        dataCallback.failed(exc)
    }

}
