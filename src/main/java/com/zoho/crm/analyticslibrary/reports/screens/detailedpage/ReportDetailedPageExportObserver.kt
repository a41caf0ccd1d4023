/*
 * Drives the export flow UI from a response that carries a Uri and a String. While fetching, it
 * shows a loading dialog. On success or failure, it cancels that dialog and shows the toolbar menu
 * again. On success, it also hands the pair to the page for sharing and then marks the export
 * event consumed in the view model.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import android.net.Uri
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.repository.Response
import java.lang.ref.WeakReference

class ReportDetailedPageExportObserver(
    private val contextRef: WeakReference<Context>,
    private val page: ReportDetailedPage
) {
    suspend operator fun invoke(
        response: Response<Pair<Uri, String>>
    ) {
        when (response) {
            is Response.Fetching -> {
                // The dialog is shown only while the weakly held context is still alive; the
                // page's existing dialog is reused before a new one is built.
                if (contextRef.get() != null) {
                    if (page.loadingDialog.isNotNull()) page.loadingDialog?.show()
                    else page.loadingDialog = page.loadingDialogBuilder.show()
                }
            }
            is Response.Success -> {
                page.loadingDialog?.cancel()
                if (contextRef.get() != null) {
                    val uri = response.data.first
                    val uriString = response.data.second
                    page.convertStreamAndShare(uri, uriString)
                }
                page.showToolbarMenu(true)
                page.mViewModel.reportExportEventConsumed()
            }
            is Response.Failed -> {
                page.loadingDialog?.cancel()
                page.activity?.let {
                    page.handleErrorState(
                        it,
                        response.error,
                        page,
                        response.data.isNotNull()
                    )
                }
                // The menu is restored even when the activity is gone and no error is handled.
                page.showToolbarMenu(true)
            }
        }
    }
}
