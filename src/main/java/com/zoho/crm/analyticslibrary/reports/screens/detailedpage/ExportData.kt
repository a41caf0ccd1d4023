/*
 * Bundles an exported report's name, content stream and export format together.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.sdk.android.crud.ZCRMReport
import java.io.InputStream

data class ExportData(
    val reportName: String,
    val inputStream: InputStream,
    val exportType: ZCRMReport.ExportType
)
