/*
 * Holds an optional SDK exception, an analytics exception that defaults to null, and an isCleared
 * flag that starts false.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.sdk.android.exception.ZCRMException

data class ErrorState(
    var exception: ZCRMException?,
    var analyticsException: ZCRMAnalyticsException? = null,
    var isCleared: Boolean = false,
)
