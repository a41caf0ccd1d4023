package com.zoho.crm.analyticslibrary.client.utils

import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents

/**
 * The host's logger: the library hands it its log lines, errors, non-fatal exceptions and screen
 * events.
 */
interface ZCRMAnalyticsLogger {
    fun printLog(msg: String, level: Int)

    fun printErrorLog(exception: Exception)

    fun handleNonFatalException(exception: Exception)

    fun handleEvent(event: ZCRMAnalyticsScreenEvents)
}
