/*
 * Declares a suspending fetch of the data behind a given ZCRMReport.
 */
package com.zoho.crm.forecasts.data.reports_repository

import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportData

internal interface ReportsRepository {

    suspend fun getReports(report: ZCRMReport): ZCRMReportData
}
