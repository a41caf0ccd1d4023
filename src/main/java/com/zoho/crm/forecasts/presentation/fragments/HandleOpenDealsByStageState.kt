/*
 * Feeds open-deals-by-stage chart states into the adapter slot that getChartIndex returns for that
 * chart type. Unlike the comparison chart, no slot is inserted here, so this handler only ever
 * updates a position the view model already reports.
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

internal fun ForecastTargetAchievementReportFragment.handleOpenDealsByStageState(state: UIState<CardData>) {
    // Empty and Fetching are passed to the slot unchanged. Failed only logs and records the
    // exception, so the slot keeps whatever state it last received.
    when (state) {
        is Empty, is Fetching -> {
            val chartIndex = viewModel.getChartIndex(ForecastChartType.OPEN_DEALS_BY_STAGE)
            adapter?.updateData(chartIndex, state)
        }

        is Failed -> {
            logger.logError("Something went wrong while building open deals by stages chart data")
            logger.recordNonFatalException(state.exception)
        }

        is Success -> {
            val chartIndex = viewModel.getChartIndex(ForecastChartType.OPEN_DEALS_BY_STAGE)
            adapter?.updateData(chartIndex, Success(state.data))
        }
    }
}
