/*
 * Receives forecast screen events, error and info messages, and non-fatal exceptions from the
 * library.
 */
package com.zoho.crm.forecasts.configs

import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents

interface ForecastLogger {
    fun onEvent(event: ZCRMAnalyticsScreenEvents.Forecast)
    fun logError(msg: String)
    fun logError(exp: Throwable)
    fun logInfo(msg: String)
    fun recordNonFatalException(exp: Throwable)
}
