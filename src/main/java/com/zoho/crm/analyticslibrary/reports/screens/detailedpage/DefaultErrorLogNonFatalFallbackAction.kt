/*
 * Sets the error state's handled flag, then logs its exception as a non-fatal through a new
 * Exception built from the original's toString text, so only that text is carried over.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class DefaultErrorLogNonFatalFallbackAction(private val errorState: ZCRMAErrorState) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
        AnalyticsLogger.handleNonFatalException(Exception(errorState.exception.toString()))
    }
}
