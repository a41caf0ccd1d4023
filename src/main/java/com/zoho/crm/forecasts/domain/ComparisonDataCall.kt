/*
 * Fetches the data for a comparison report by handing it straight to the reports repository.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportData

internal suspend fun GetForecastCharts.comparisonDataCall(report: ZCRMReport): ZCRMReportData = reportsRepository.getReports(report)
