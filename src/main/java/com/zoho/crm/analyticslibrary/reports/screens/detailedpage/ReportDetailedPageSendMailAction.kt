/*
 * Runs when the send-mail sheet is confirmed: forwards the chosen users, extra addresses, file
 * format and optional schedule to the page's view model, logs the event and dismisses the sheet.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail.SendMailBottomSheet
import com.zoho.crm.sdk.android.crud.ZCRMReport
import java.util.Calendar

class ReportDetailedPageSendMailAction(
    private val page: ReportDetailedPage,
    private val sendMailBottomSheet: SendMailBottomSheet
) : (List<Long>, List<String>, ZCRMReport.FormattedFileType, Calendar?) -> Unit {
    override fun invoke(
        userIds: List<Long>,
        additionalRecipients: List<String>,
        fileType: ZCRMReport.FormattedFileType,
        calendar: Calendar?
    ) {
        // All four arguments go through unchanged, a null calendar included; no check on empty
        // recipient lists happens here.
        page.mViewModel.sendMail(userIds, additionalRecipients, fileType, calendar)
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.SendMail)
        sendMailBottomSheet.dismiss()
    }
}
