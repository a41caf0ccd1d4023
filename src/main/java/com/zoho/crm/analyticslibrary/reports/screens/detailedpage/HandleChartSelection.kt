/*
 * Turns the selected chart data into a drill-down sub report and publishes it, or a criteria
 * error, on the drill-down flow.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal suspend fun ReportDetailedViewModel.handleChartSelectionTask(context: Context) {
    // Builds the criteria from the report, its column field map and the selected chart data.
    // fieldMap is filled when getReportTable loads page one.
    val result = DrillDownCriteriaBuilder.getDrillDownCriteriaForChart(
        context,
        report,
        fieldMap,
        selectedChartData
    )
    if (result is ResponseState.Success) {
        val subReport = result.item
        _drillDownReport.emit(
            Response.Success(
                subReport,
                false
            )
        )
    } else if (result is ResponseState.Failed) {
        // The builder's own error is dropped, and a fixed criteria generation exception is emitted
        // in its place.
        _drillDownReport.emit(
            Response.Failed(
                null,
                error = ZCRMAErrorState(
                    ZCRMAnalyticsException.CriteriaGenerationException("DataParsingError"),
                    isHandled = false,
                    screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                ),
                isFromCache = false
            )
        )
    }
}
