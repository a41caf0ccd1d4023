/*
 * Forwards a dashboard result to the wrapped callback unchanged and logs any failure before
 * handing it on. An exception thrown by the wrapped completed is not caught here.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class FavouriteComponentsDashboardCallback(private val dataCallback: DataCallback<APIResponse, ZCRMDashboard>): DataCallback<APIResponse, ZCRMDashboard> {
    override fun completed(response: APIResponse, zcrmentity: ZCRMDashboard) {
       dataCallback.completed(response,zcrmentity)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
