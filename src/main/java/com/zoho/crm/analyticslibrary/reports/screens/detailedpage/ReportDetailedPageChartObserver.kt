/*
 * Reacts to each chart response by toggling the report toolbar actions and the chart type switch.
 * While fetching, it hides the mail, export and refresh items and disables the switch. On success,
 * it re-enables the switch, shows it and the toolbar menu. On failure, it passes the error to the
 * page.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.view.View
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.repository.Response

class ReportDetailedPageChartObserver(private val page: ReportDetailedPage) {

    suspend operator fun invoke(
        response: Response<ZCRMChart>
    ) {
        when (response) {
            is Response.Fetching -> {
                // The size check skips the lookups when the toolbar menu is still empty, since
                // findItem would then return null.
                if (page.binding.detailedPageToolBar.menu.size() > 0) {
                    page.binding.detailedPageToolBar.menu.findItem(R.id.report_mail).isVisible = false
                    page.binding.detailedPageToolBar.menu.findItem(R.id.report_export).isVisible = false
                    page.binding.detailedPageToolBar.menu.findItem(R.id.report_refresh).isVisible = false
                }
                page.binding.chartTypeSwitchView.isEnabled = false
            }
            is Response.Success -> {
                page.binding.chartTypeSwitchView.isEnabled = true
                page.showToolbarMenu(true)
                page.binding.chartTypeSwitchView.visibility = View.VISIBLE
            }
            is Response.Failed -> {
                page.activity?.let {
                    // The last argument tells the page whether the failed response still carried
                    // chart data.
                    page.handleErrorState(
                        it,
                        response.error,
                        page,
                        response.data.isNotNull()
                    )
                }
            }
        }
    }

}
