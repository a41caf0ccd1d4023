/*
 * Stores a fetched component in model.mComponent and then signals the wrapped DataCallback;
 * failures are logged and forwarded unchanged.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

class GetComponentCallback(
    private val model: DetailedPageViewModel,
    private val callback: DataCallback<Unit>,
) : ResponseCallback<ZCRMDashboardComponent> {

    override fun completed(response: ZCRMDashboardComponent) {
        // Stored before onCompleted so code run by the callback sees the new component.
        model.mComponent = response
        callback.onCompleted(Unit)
    }

    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        callback.onFailed(exception)
    }
}
