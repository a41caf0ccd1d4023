/*
 * Callback that takes no arguments and, when invoked, only marks the captured error state as
 * handled.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class ReportMetaFragmentErrorHandledAction(
    private val errorState: ZCRMAErrorState
) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
    }
}
