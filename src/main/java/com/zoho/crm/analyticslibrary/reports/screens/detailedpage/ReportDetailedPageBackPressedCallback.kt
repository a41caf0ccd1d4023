/*
 * Back-press callback registered disabled, whose handler takes no action when invoked.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import androidx.activity.OnBackPressedCallback

class ReportDetailedPageBackPressedCallback: OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {

    }
}
