/*
 * Drives the main layout through the table data lifecycle. Fetching collapses the fragment
 * container to zero height, hides and disables the chart switch, hides the toolbar menu and shows
 * the progress bar. Success reverses this, but shows the switch only when the view model says a
 * chart should be shown. Failure hides the progress bar, reports the error and keeps the menu
 * hidden. Every state sets the toolbar title to the report name.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.view.View
import com.zoho.crm.analyticslibrary.databinding.ReportDetailedActivityLayoutBinding
import com.zoho.crm.analyticslibrary.repository.Response

class ReportDetailedPageTableObserver(private val page: ReportDetailedPage) {

    suspend operator fun invoke(
        response: Response<TableData>
    ) {
        when (response) {
            is Response.Fetching -> {
                (page.binding as ReportDetailedActivityLayoutBinding).chartTypeSwitchView.isEnabled =
                    false
                (page.binding as ReportDetailedActivityLayoutBinding).fragmentContainer.layoutParams.height =
                    0
                (page.binding as ReportDetailedActivityLayoutBinding).chartTypeSwitchView.visibility =
                    View.GONE
                // The menu is hidden here and is shown again only in the success branch.
                page.showToolbarMenu(false)
                (page.binding as ReportDetailedActivityLayoutBinding).detailedPageToolBar.title =
                    page.mViewModel.reportName
                (page.binding as ReportDetailedActivityLayoutBinding).progressBarViewStub.progressBar.visibility =
                    View.VISIBLE
            }
            is Response.Success -> {
                (page.binding as ReportDetailedActivityLayoutBinding).chartTypeSwitchView.isEnabled =
                    true
                if (page.mViewModel.shouldShowChart) {
                    (page.binding as ReportDetailedActivityLayoutBinding).chartTypeSwitchView.visibility =
                        View.VISIBLE
                }
                page.enableNetworkView()
                (page.binding as ReportDetailedActivityLayoutBinding).progressBarViewStub.progressBar.visibility =
                    View.GONE
                page.showToolbarMenu(true)
                (page.binding as ReportDetailedActivityLayoutBinding).detailedPageToolBar.title =
                    page.mViewModel.reportName
            }
            is Response.Failed -> {
                page.disableNetworkPromptView()
                (page.binding as ReportDetailedActivityLayoutBinding).progressBarViewStub.progressBar.visibility =
                    View.GONE
                page.activity?.let {
                    // The last argument is true only when the failed response still holds table
                    // data with a non-empty header; null data or an empty header gives false.
                    page.handleErrorState(
                        it,
                        response.error,
                        page,
                        response.data?.tableHeader?.isNotEmpty() == true
                    )
                }
                // Unlike the chart, export and mail failures, a table failure leaves the toolbar
                // menu hidden.
                page.showToolbarMenu(false)
                (page.binding as ReportDetailedActivityLayoutBinding).detailedPageToolBar.title =
                    page.mViewModel.reportName
            }
        }
    }
}
