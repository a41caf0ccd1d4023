/*
 * When invoked, hands the dashboard's defaultConfig, read at that moment, to the response
 * callback, so edits made before the call are included.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard

internal class SummaryResponseLambda(
    private val responseCallback: ResponseCallback<ZCRMVOCDashboard.Configuration>,
    private val vocDashboard: ZCRMVOCDashboard
) : Function0<Unit>{

    override fun invoke() {
        responseCallback.completed(vocDashboard.defaultConfig)
    }

}
