package com.zoho.crm.analyticslibrary.view.detailedpage

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

/**
 * Marks the error cleared, so ResponseStateHandler skips handleError for it.
 */
internal class ClearErrorStateAction1(val obj : ErrorState) : () -> Unit {

    override fun invoke() {
        obj.isCleared = true
    }

}
