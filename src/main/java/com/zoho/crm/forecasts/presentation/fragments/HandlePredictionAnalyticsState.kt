/*
 * Adds prediction cards to the top of the chart list once their data arrives. Only a Success state
 * changes anything. Chart types present in the data but absent from chartOrder are added at
 * position 0, the adapter is told about all new slots in one insertion, and then every card in the
 * data is delivered to its chart type's slot.
 */
package com.zoho.crm.forecasts.presentation.fragments

import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.presentation.adapters.CardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.state.UIState.Empty
import com.zoho.crm.forecasts.presentation.state.UIState.Failed
import com.zoho.crm.forecasts.presentation.state.UIState.Fetching
import com.zoho.crm.forecasts.presentation.state.UIState.Success

internal fun ForecastTargetAchievementReportFragment.handlePredictionAnalyticsState(state: UIState<List<CardData>>) {
    when (state) {
        is Empty, is Fetching -> {}

        is Failed -> {
            logger.logError("Something went wrong while building prediction Analytics chart data")
            logger.recordNonFatalException(state.exception)
        }

        is Success -> {
            // Counts new slots so the adapter gets a single insertElements call. With both types
            // missing it is 2; with an empty data list it stays 0 and nothing is inserted or
            // updated.
            var addedElements = 0
            val data = state.data
            if (data.any { it.chartType == ForecastChartType.PREDICTION_IMPROVEMENTS }) {
                if (!viewModel.chartOrder.contains(ForecastChartType.PREDICTION_IMPROVEMENTS)) {
                    addChart(0, ForecastChartType.PREDICTION_IMPROVEMENTS)
                    addedElements++
                }
            }
            if (data.any { it.chartType == ForecastChartType.PREDICTION_REASONS_FOR_GAP }) {
                if (!viewModel.chartOrder.contains(ForecastChartType.PREDICTION_REASONS_FOR_GAP)) {
                    addChart(0, ForecastChartType.PREDICTION_REASONS_FOR_GAP)
                    addedElements++
                }
            }
            if (addedElements > 0) {
                adapter?.insertElements(0, addedElements)
                binding.chartListView.scrollToPosition(0)
            }
            // Runs after the insertion so that getChartIndex sees the shifted positions.
            data.forEach {
                val chartIndex = viewModel.getChartIndex(it.chartType)
                adapter?.updateData(chartIndex, Success(it))
            }
        }
    }
}
