package com.zoho.crm.forecasts.presentation.fragments

import kotlinx.coroutines.flow.collectLatest

/** Observes the performance trend chart data and updates the chart list accordingly */
internal suspend fun ForecastTargetAchievementReportFragment.observePerformanceTrendChart() {
    // collectLatest drops handling of an older state once a newer one arrives. It returns only
    // when the flow completes.
    viewModel.performanceTrendChartData.collectLatest { state ->
        handlePerformanceTrendState(state)
    }
}
