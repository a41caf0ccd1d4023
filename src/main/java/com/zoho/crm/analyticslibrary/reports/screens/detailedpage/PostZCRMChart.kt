/*
 * Maps the outcome of a chart build onto the chart data flow. A failure becomes a Failed response
 * tagged with the detailed reports screen, and a success carries the chart.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal suspend fun ReportDetailedViewModel.postZCRMChartTask(it: ResponseState<ZCRMChart>) {
    if (it is ResponseState.Failed) {
        // The underlying error is converted to an analytics exception and marked as not handled.
        _reportChartData.emit(
            Response.Failed(
                null,
                error = ZCRMAErrorState(
                    exception = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(it.error),
                    isHandled = false,
                    screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                ),
                isFromCache = false
            )
        )
    } else if (it is ResponseState.Success) {
        // A state that is neither Failed nor Success emits nothing.
        _reportChartData.emit(
            Response.Success(
                it.item,
                false
            )
        )
    }
}
