package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.util.Calendar

/**
 * MailInfo class holds information to send mails to users.
 *
 * @param recipients The list of zcrm users as mail recipients
 * @param additionalUsers Additional users can be added manually along with the zcrm users
 * @param fileType Formatted file type to be mailed
 * @param scheduledTime The scheduled time for deliverability
 */
data class MailInfo(
    val recipients: List<ZCRMUser>,
    val additionalUsers: List<String>,
    val fileType: ZCRMReport.FormattedFileType,
    val scheduledTime: Calendar?
)
