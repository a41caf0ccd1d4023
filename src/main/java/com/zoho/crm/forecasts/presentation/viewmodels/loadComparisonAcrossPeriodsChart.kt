/*
 * Loads the comparison-across-periods chart only when the forecast's group has more than one
 * forecast and the forecast is not a custom-period one. In that case it marks the chart as
 * fetching before building it. Any failure, including the repository lookup, becomes an error card
 * carrying the mapped exception code.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context

import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.utils.isCustomPeriodForecast
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.asCardData
import com.zoho.crm.forecasts.presentation.state.UIState

internal suspend fun ForecastTargetAchievementReportViewModel.loadComparisonAcrossPeriodsChart(context: Context, fromCache: Boolean, includeHierarchyFilter: Boolean) {
    try {
        val forecasts = forecastRepository.getForecasts(fromCache, forecast.group)
        // With a single forecast or a custom period, nothing is emitted, so the chart state stays
        // as it was.
        if (forecasts.size > 1 && !forecast.isCustomPeriodForecast()) {
            _comparisonAcrossPeriodsChartData.emit(UIState.Fetching())
            getComparisonAcrossPeriodsChart(context, fromCache, includeHierarchyFilter)
        }
    } catch (exception: Throwable){
        // The error is delivered inside a Success state as error card data for this chart type.
        _comparisonAcrossPeriodsChartData.emit(UIState.Success(ErrorChartData(ExceptionMapper.run { exception.asZCRMException }.code,
            ForecastChartType.COMPARISON_ACROSS_PERIODS
        ).asCardData()))
    }
}
