/*
 * Holds what a report mail needs: recipient ids, extra users as text, a file format and an
 * optional Calendar.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail

import com.zoho.crm.sdk.android.crud.ZCRMReport

import java.util.Calendar

data class SendMailInfo(
    val recipients: List<Long>,
    val additionalUsers: List<String>,
    val fileType: ZCRMReport.FormattedFileType,
    val calendar: Calendar?
)
