/*
 * Concrete handler that reuses the inherited bottom-sheet flow and supplies the file-type step.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import com.zoho.crm.sdk.android.crud.ZCRMReport

class ProcessSendMail: AppXSendMailEventHandler {

    override fun processRequestOnGivenFileType(fileType: ZCRMReport.FormattedFileType) {
        TODO("should be implemented from user end")
    }

}
