/*
 * Routes comparison-across-periods chart states into the fragment's chart list. On a Fetching
 * state where the type is not yet in the view model's chartOrder, a slot is created after the
 * performance trend chart and announced to the adapter. Later Fetching and Success states find
 * that slot through getChartIndex and push data into it.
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

internal fun ForecastTargetAchievementReportFragment.handleComparisonAcrossPeriodsState(state: UIState<CardData>) {
    when (state) {
        is Empty -> {}

        is Fetching -> {
            // The insert runs only while the type is missing from chartOrder. For example, with
            // performance trend at index 1 the new slot is added at 2 and the adapter is told of
            // one element there.
            if (!viewModel.chartOrder.contains(ForecastChartType.COMPARISON_ACROSS_PERIODS)) {
                // The comparison chart goes right after the performance trend chart
                val index = viewModel.getChartIndex(ForecastChartType.PERFORMANCE_TREND) + 1
                addChart(index, ForecastChartType.COMPARISON_ACROSS_PERIODS)
                adapter?.insertElements(index, 1)
            } else {
                val chartIndex = viewModel.getChartIndex(ForecastChartType.COMPARISON_ACROSS_PERIODS)
                adapter?.updateData(chartIndex, state)
            }
        }

        is Failed -> {
            logger.logError("Something went wrong while building comparison across periods chart data")
            logger.recordNonFatalException(state.exception)
        }

        is Success -> {
            val chartIndex = viewModel.getChartIndex(ForecastChartType.COMPARISON_ACROSS_PERIODS)
            adapter?.updateData(chartIndex, Success(state.data))
        }
    }
}
