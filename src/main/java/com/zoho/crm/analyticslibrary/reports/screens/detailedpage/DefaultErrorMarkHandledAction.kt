/*
 * Error action that only flips the error state's handled flag to true and does nothing else.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class DefaultErrorMarkHandledAction(private val errorState: ZCRMAErrorState) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
    }
}
