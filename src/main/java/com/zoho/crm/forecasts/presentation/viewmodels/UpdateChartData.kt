/*
 * Wraps a chart result in CardData and emits it as UIState.Success to the flow that matches its
 * chart type: performance trend or open deals by stage. Other chart types emit nothing. Any
 * Exception from the casts or emits is caught and ignored, so a performance-trend call whose
 * filterable is not a DateGranularity emits nothing.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.forecasts.domain.DateGranularity
import com.zoho.crm.forecasts.domain.Filterable
import com.zoho.crm.forecasts.presentation.adapters.CardData
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.OpenDealsByStagesChartData
import com.zoho.crm.forecasts.presentation.state.UIState

private suspend fun ForecastTargetAchievementReportViewModel.updateChartData(
    chartType: ForecastChartType,
    chartData: ForecastChartCardData,
    filterable: Filterable?
) {
    try {
        when (chartType) {
            ForecastChartType.PERFORMANCE_TREND -> {
                val cardData =
                    CardData(ForecastChartType.PERFORMANCE_TREND, chartData, filterable as DateGranularity)
                _performanceTrendChartData.emit(UIState.Success(cardData))
            }

            ForecastChartType.OPEN_DEALS_BY_STAGE -> {
                // Error data keeps the caller's filterable and skips the cast to
                // OpenDealsByStagesChartData.
                if (chartData is ErrorChartData) {
                    val cardData =
                        CardData(ForecastChartType.OPEN_DEALS_BY_STAGE, chartData, filterable)
                    _openDealsByStagesChartData.emit(UIState.Success(cardData))
                } else {
                    // A pipeline becomes the card's filter only when there is more than one. A
                    // null pipeline list counts as 0, so 2 pipelines give currentPipeline while 1
                    // or null give null.
                    val currentPipeline = if ((chartData as OpenDealsByStagesChartData).pipelines?.size?:0 > 1) {
                        chartData.currentPipeline
                    } else {
                        null
                    }
                    val cardData = CardData(
                        ForecastChartType.OPEN_DEALS_BY_STAGE, chartData, currentPipeline
                    )
                    _openDealsByStagesChartData.emit(UIState.Success(cardData))
                }
            }

            else -> {}
        }
    } catch (ignored: Exception) {
    }
}
