/*
 * Feeds performance trend chart states into the adapter slot that getChartIndex returns for
 * PERFORMANCE_TREND, without inserting or removing any slot.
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

internal fun ForecastTargetAchievementReportFragment.handlePerformanceTrendState(state: UIState<CardData>) {
    // Empty and Fetching go to the slot as they are. Failed leaves the adapter untouched and only
    // logs and records the exception, so the previous card content stays on screen.
    when (state) {
        is Empty, is Fetching -> {
            val chartIndex = viewModel.getChartIndex(ForecastChartType.PERFORMANCE_TREND)
            adapter?.updateData(chartIndex, state)
        }

        is Failed -> {
            logger.logError("Something went wrong while building performance trend chart data")
            logger.recordNonFatalException(state.exception)
        }

        is Success -> {
            // This chart's index also anchors the comparison-across-periods slot, which is
            // inserted right after it.
            val chartIndex = viewModel.getChartIndex(ForecastChartType.PERFORMANCE_TREND)
            adapter?.updateData(chartIndex, Success(state.data))
        }
    }
}
