/*
 * Routes a drill-down response: success opens the drill-down with its criteria through the parent
 * view model, failure goes to handleErrorState only while an activity is attached, and fetching is
 * ignored.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.reports.data.ReportDrillDownCriteria
import com.zoho.crm.analyticslibrary.repository.Response

internal suspend fun ReportDetailedPage.handleDrillDownResponse(result: Response<ReportDrillDownCriteria>) {
    when (result) {
        is Response.Success -> parentViewModel.openDrillDown(result.data)

        is Response.Failed -> {
            activity?.let {
                 // The last argument tells the error handler whether the failed response still
                 // carried data.
                 handleErrorState(it,result.error, this, result.data.isNotNull());
            }
        }

        is Response.Fetching -> {}
    }
}
