/*
 * Reflects the mail-sending response on the page. While fetching, it shows a loading dialog. On
 * success or failure, it cancels that dialog and shows the toolbar menu again. A successful
 * response carries a flag that chooses between the sent and the scheduled toast.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import java.lang.ref.WeakReference

class ReportDetailedPageMailObserver(
    private val contextRef: WeakReference<Context>,
    private val page: ReportDetailedPage
) {
    suspend operator fun invoke(
        response: Response<Boolean>
    ) {
        when (response) {
            is Response.Fetching -> {
                if (contextRef.get() != null) {
                    // Reuses the page's dialog when one exists. Otherwise the builder's show()
                    // creates one and stores it on the page, so that later responses can cancel
                    // it.
                    if (page.loadingDialog.isNotNull()) page.loadingDialog?.show()
                    else page.loadingDialog = page.loadingDialogBuilder.show()
                }
            }
            is Response.Success -> {
                page.loadingDialog?.cancel()
                page.showToolbarMenu(true)
                // True selects the sent message and false the scheduled message; neither toast
                // appears if the context has been released.
                if (response.data) {
                    contextRef.get()?.let {
                        ToastHelper.showShortToast(
                            it.getContextThemeWrapper(),
                            page.getString(R.string.zcrma_report_sent_successfully)
                        )
                    }
                } else {
                    contextRef.get()?.let {
                        ToastHelper.showShortToast(
                            it.getContextThemeWrapper(),
                            page.getString(R.string.zcrma_mail_scheduled_successfully)
                        )
                    }
                }
            }
            is Response.Failed -> {
                page.loadingDialog?.cancel()
                contextRef.get()?.let {
                    // Runs only while the context reference is still set, takes the activity
                    // through requireActivity, and passes true as the last argument whatever the
                    // response carries.
                    page.handleErrorState(
                        page.requireActivity(),
                        response.error,
                        page,
                        true
                    )
                }
                page.showToolbarMenu(true)
            }
        }
    }
}
