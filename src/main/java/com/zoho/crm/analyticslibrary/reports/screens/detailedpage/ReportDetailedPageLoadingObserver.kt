/*
 * Cancels the page's loading dialog when given true; false leaves it as it is.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

class ReportDetailedPageLoadingObserver(private val page: ReportDetailedPage) {

    suspend operator fun invoke(
        response: Boolean
    ) {
        if (response) {
            page.loadingDialog?.cancel()
        }
    }
}
