/*
 * Forwards a refreshed dashboard component to the wrapped callback and logs failures before
 * passing them on.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

class RefreshComponentCallback(private val dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) :
    DataCallback<APIResponse, ZCRMDashboardComponent> {
    override fun completed(response: APIResponse, zcrmComponent: ZCRMDashboardComponent) {
        // An exception thrown inside the caller's own completed is caught, logged and sent to the
        // same caller's failed as a ZCRMSDKException, so one result can reach both methods.
        try {
            dataCallback.completed(response, zcrmComponent)
        } catch (e: Exception) {
            ZCRMLogger.logError(e)
            dataCallback.failed(ZCRMSDKException(e))
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
