/*
 * Marks the error state as handled, then reports its exception to the analytics logger as a
 * non-fatal exception built from the exception's text.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

class ReportMetaFragmentHandleDefaultError7(private val errorState: ZCRMAErrorState): () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
        AnalyticsLogger.handleNonFatalException(Exception(errorState.exception.toString()))
    }
}
