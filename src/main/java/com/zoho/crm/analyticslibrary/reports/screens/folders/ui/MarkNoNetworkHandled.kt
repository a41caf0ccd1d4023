/*
 * Marks the given error state as handled, with no other side effect.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

class MarkNoNetworkHandled(private val errorState: ZCRMAErrorState) {

    fun invoke() {
        errorState.isHandled = true
    }
}
