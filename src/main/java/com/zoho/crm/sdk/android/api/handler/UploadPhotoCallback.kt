package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * UploadPhotoCallback is used to handle the response or exception that may occur when UploadPhoto API is executed.
 * */
internal class UploadPhotoCallback(val responseCallback: ResponseCallback<APIResponse>) : ResponseCallback<APIResponse>
{
    override fun completed(response: APIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        // Unlike the other wrappers, failures here are both printed as a stack trace and sent to
        // the SDK logger.
        exception.printStackTrace()
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
