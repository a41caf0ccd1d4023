/*
 * Marks the error state handled, then logs its exception's string form, wrapped in a new
 * Exception, as a non-fatal.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

class LogGeneralNonFatal(private val errorState: ZCRMAErrorState) {

    fun invoke() {
        errorState.isHandled = true
        AnalyticsLogger.handleNonFatalException(java.lang.Exception(errorState.exception.toString()))
    }
}
