/*
 * Callback that marks the error state as handled and reports its exception to the logger as
 * non-fatal.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class ReportMetaFragmentNonFatalAction(
    private val errorState: ZCRMAErrorState
) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
        // Only the exception's string form is kept; the new Exception gets its own stack trace.
        AnalyticsLogger.handleNonFatalException(Exception(errorState.exception.toString()))
    }
}
