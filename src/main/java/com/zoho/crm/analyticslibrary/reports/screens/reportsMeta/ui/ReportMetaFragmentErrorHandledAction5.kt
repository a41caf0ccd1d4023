/*
 * Invoking this callback only sets the captured error state's isHandled flag; nothing else
 * happens.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class ReportMetaFragmentErrorHandledAction5(
    private val errorState: ZCRMAErrorState
) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
    }
}
