/*
 * Handles the export choice from the bottom sheet: asks the view model for a screenshot in the
 * selected type, logs the export event, then closes the sheet.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.ExportBottomSheetDialog
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar
import java.lang.ref.WeakReference

internal class ReportDetailedPageExportAction(
    private val bottomSheetDialog: ExportBottomSheetDialog,
    private val viewModelRef: WeakReference<ReportDetailedViewModel>,
    private val toolbar: ZCRMAnalyticsToolBar
) : () -> Unit {
    override fun invoke() {
        val selectedType = bottomSheetDialog.getSelectedType()
        // Uses the toolbar's context; if the view model has been collected, no screenshot is
        // requested but the event is still logged and the sheet still dismissed.
        viewModelRef.get()?.getScreenShot(toolbar.context, selectedType)
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.ExportTable)
        bottomSheetDialog.dismiss()
    }
}
