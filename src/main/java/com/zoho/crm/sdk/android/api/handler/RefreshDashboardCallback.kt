/*
 * Forwards a refreshed dashboard to the wrapped callback and logs failures before passing them on.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

class RefreshDashboardCallback(private val dataCallback: DataCallback<APIResponse, ZCRMDashboard>) :
    DataCallback<APIResponse, ZCRMDashboard> {
    override fun completed(response: APIResponse, zcrmDashboard: ZCRMDashboard) {
        // If the caller's completed throws, the exception is logged and reported to its failed as
        // a ZCRMSDKException, so both of the caller's methods may run for one result.
        try {
            dataCallback.completed(response, zcrmDashboard)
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
