/*
 * Handles the response for table sections and acts only on failure. It drops the network prompt,
 * hides the progress bar and shows a short error toast if the context is still alive. Fetching and
 * success leave the page untouched.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import android.view.View
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ReportDetailedActivityLayoutBinding
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.charts.tableview.data.TableCell
import java.lang.ref.WeakReference

class ReportDetailedPageSectionsObserver(
    private val page: ReportDetailedPage,
    private val contextRef: WeakReference<Context>
) {
    
    suspend operator fun invoke(response: Response<List<TableCell.Section>>) {
        when (response) {
            is Response.Fetching -> {

            }
            is Response.Success -> {

            }
            is Response.Failed -> {
                // The binding is cast to the detailed activity layout binding to reach the
                // progress bar stub; any other binding type would throw ClassCastException.
                page.disableNetworkPromptView()
                (page.binding as ReportDetailedActivityLayoutBinding).progressBarViewStub.progressBar.visibility =
                    View.GONE
                contextRef.get()?.let {
                    ToastHelper.showShortToast(it, page.getString(R.string.zcrma_something_went_wrong))
                }
            }
        }
    }
    
}
