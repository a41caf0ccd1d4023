/*
 * Requests the performance trend chart at day granularity over a default date range derived from
 * the forecast.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context

import com.zoho.crm.forecasts.domain.DateGranularity
import com.zoho.crm.forecasts.presentation.utils.getDefaultDateRangeForPerformanceChart

internal suspend fun ForecastTargetAchievementReportViewModel.loadPerformanceTrendChart(context: Context, fromCache: Boolean, includeHierarchyFilter: Boolean) {
    val defaultDateRange = forecast.getDefaultDateRangeForPerformanceChart(21)
    // The lower and upper bounds of the default range become the day-granularity window.
    val granularity = DateGranularity.Day(true, defaultDateRange.lower, defaultDateRange.upper)
    // Unlike the other chart loaders, this one catches no errors, so failures propagate to the
    // caller.
    getPerformanceTrendChart(context, fromCache, granularity, includeHierarchyFilter)

}
