/*
 * Error action that only sets the error state's handled flag, with no other effect.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class DefaultErrorHandledOnlyAction(private val errorState: ZCRMAErrorState) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
    }
}
