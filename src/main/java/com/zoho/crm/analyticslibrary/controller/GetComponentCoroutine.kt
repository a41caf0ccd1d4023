/*
 * Starts loading one dashboard component's data. fromCache picks either the meta's getComponent or
 * its getComponentFromServer, and each is given a callback built from the fetcher and the caller's
 * handler, so the result reaches that handler.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

internal suspend fun getComponentCoroutine(
    fromCache: Boolean,
    componentMeta: ZCRMBaseComponentMeta,
    period: CommonUtil.Period?,
    fetcher: AnalyticsDataFetcher,
    responseHandler: ResponseCallback<ZCRMDashboardComponent>
) {
    if (fromCache) {
        componentMeta.getComponent(
            period,
            ComponentDataCallback(
                fetcher,
                responseHandler
            )
        )
    } else {
        // The period is forwarded exactly as given, null included, in both branches.
        componentMeta.getComponentFromServer(
            period,
            ComponentServerDataCallback(
                fetcher,
                responseHandler
            )
        )
    }
}
