/*
 * Loads or refreshes the report for the detailed view model, then loads its data, publishing
 * progress and errors on the queried report data flow. It first emits Fetching, then gets the
 * report from the repository and stores it. On page one it also loads the field info, and then
 * hands off to getReportData. Failures from the repository or from that step become Failed
 * responses tagged with the detailed reports screen.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun ReportDetailedViewModel.getReportTable(
    scope: CoroutineScope,
    shouldRefresh: Boolean,
    fromCache: Boolean,
    context: Context
) {
    // A refresh restarts paging, which also forces the field info and report type below to be
    // reloaded.
    if (shouldRefresh) {
        pageNo = 1
    }
    _queriedReportData.emit(Response.Fetching(isFromCache = shouldRefresh.not()))
    // A normal load, or a refresh before any report is loaded, fetches the report by id. Only
    // refreshing an already loaded report clears the chart data and calls refreshReport.
    val result = if (!shouldRefresh || !isReportLoaded) {
        repository.getReport(reportId, fromCache)
    } else {
        _reportChartData.emit(null)
        repository.refreshReport(report)
    }
    if (result is ResponseState.Success) {
        // Returns without emitting anything if the scope was cancelled while the repository call
        // ran.
        if (!scope.isActive) {
            return
        }
        report = result.item
        try {
            // Field info and report type are loaded only for the first page
            if (pageNo == 1) {
                fieldMap = getColumnFieldInfoUseCase.execute(getApplication(), report)
                reportType = report.type
            }
            getReportData(fromCache, scope, context)
        } catch (ex: ZCRMException) {
            _queriedReportData.emit(
                Response.Failed(
                    null,
                    error = ZCRMAErrorState(
                        ZCRMBaseExceptionHandler.getZCRMAnalyticsException(ex),
                        isHandled = false,
                        screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                    ),
                    isFromCache = fromCache
                )
            )
        } catch (ex: Exception) {
            // Any other exception is logged and reported as a generic data parsing error.
            AnalyticsLogger.logFailureOf(ex)
            _queriedReportData.emit(
                Response.Failed(
                    null,
                    error = ZCRMAErrorState(
                        ZCRMAnalyticsException.GeneralException("DataParsingError"),
                        isHandled = false,
                        screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                    ),
                    isFromCache = fromCache
                )
            )
        }
    } else if (result is ResponseState.Failed && scope.isActive) {
        // Repository failures are reported only while the scope is still active.
        _queriedReportData.emit(
            Response.Failed(
                null,
                error = ZCRMAErrorState(
                    exception = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(result.error),
                    isHandled = false,
                    screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                ),
                isFromCache = fromCache
            )
        )
    }
}
