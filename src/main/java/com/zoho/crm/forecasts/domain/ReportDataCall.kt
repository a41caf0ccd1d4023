/*
 * Fetches data for a report query by handing it directly to the reports repository.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportData

internal suspend fun GetForecastCharts.reportDataCall(query: ZCRMReport): ZCRMReportData {
    return reportsRepository.getReports(query)
}
