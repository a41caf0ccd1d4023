/*
 * Shows a bottom sheet with Excel, PDF and CSV options when a send-mail event arrives. The chosen
 * format goes to processRequestOnGivenFileType, which implementers supply, and then the sheet
 * closes.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.zoho.crm.sdk.android.crud.ZCRMReport

interface AppXSendMailEventHandler: SendMailEventHandler {

    /**
     * handleEvent builds its sheet through this method, so implementers can return a subclass of
     * the fragment.
     */
    fun createSendMailDialogFragment() = SendMailBottomSheetDialogFragment()

    override fun handleEvent(
        context: Context,
        fragmentManager: FragmentManager,
        id: Long,
        optionalMailAction: (() -> Unit)
    ) {
        val fragment = createSendMailDialogFragment()
        // Each listener sends its format on before it dismisses the sheet. The sheet stays open
        // until the request step returns.
        fragment.setExcelOptedListener = {
            processRequestOnGivenFileType(ZCRMReport.FormattedFileType.EXCEL)
            fragment.dismiss()
        }
        fragment.setPdfOptedListener = {
            processRequestOnGivenFileType(ZCRMReport.FormattedFileType.PDF)
            fragment.dismiss()
        }
        fragment.setCsvOptedListener = {
            processRequestOnGivenFileType(ZCRMReport.FormattedFileType.CSV)
            fragment.dismiss()
        }
        // The fragment manager registers the sheet under this fixed tag.
        fragment.show(fragmentManager, REPORTS_SEND_MAIL_BOTTOM_SHEET_LABEL)
    }

    fun processRequestOnGivenFileType(fileType: ZCRMReport.FormattedFileType)

    companion object {
        private const val REPORTS_SEND_MAIL_BOTTOM_SHEET_LABEL = "ReportsSendMailBottomSheet"
    }

}
