/*
 * Marks the error state handled, then reports its exception to the logger as a non-fatal, wrapped
 * in a new Exception whose message is the original's toString, so the original stack trace is not
 * attached.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class DefaultErrorLogNonFatalAction(private val errorState: ZCRMAErrorState) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
        AnalyticsLogger.handleNonFatalException(Exception(errorState.exception.toString()))
    }
}
