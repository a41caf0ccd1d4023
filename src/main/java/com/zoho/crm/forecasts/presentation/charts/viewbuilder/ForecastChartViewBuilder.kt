/*
 * Hands building to the chart-specific builder that matches the runtime type of the forecast chart
 * data, and returns that builder's container unchanged.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import android.content.Context

import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.AchievementComparisonChartData
import com.zoho.crm.forecasts.presentation.charts.data.ComparisonAcrossPeriodsChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartData
import com.zoho.crm.forecasts.presentation.charts.data.OpenDealsByStagesChartData
import com.zoho.crm.forecasts.presentation.charts.data.PerformanceTrendChartData

object ForecastChartViewBuilder : ForecastChartViewBuilderCore<ForecastChartData>() {

    /**
     * This when has no else branch yet is used as a value, so the compiler must see every
     * ForecastChartData subtype covered; a new subtype fails to compile until it gets a branch
     * here. Each branch passes on the smart-cast data.
     */
    override fun build(context: Context, data: ForecastChartData, attachListeners: Boolean): ChartViewContainer = when (data) {
        is AchievementComparisonChartData -> AchievementComparisonChartViewBuilder.build(context, data, attachListeners)
        is ComparisonAcrossPeriodsChartData -> ComparisonAcrossPeriodsChartViewBuilder.build(context, data, attachListeners)
        is OpenDealsByStagesChartData -> OpenDealsByStageChartViewBuilder.build(context, data, attachListeners)
        is PerformanceTrendChartData -> PerformanceTrendChartViewBuilder.build(context, data, attachListeners)
    }
}
