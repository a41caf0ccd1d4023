/*
 * Drives binding.cardLayout directly from target achievement states, outside the chart adapter.
 */
package com.zoho.crm.forecasts.presentation.fragments

import com.zoho.crm.forecasts.presentation.customviews.ForecastTargetAchievementCardView
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.state.UIState.Empty
import com.zoho.crm.forecasts.presentation.state.UIState.Failed
import com.zoho.crm.forecasts.presentation.state.UIState.Fetching
import com.zoho.crm.forecasts.presentation.state.UIState.Success

internal fun ForecastTargetAchievementReportFragment.handleTargetAchievementState(state: UIState<ForecastTargetAchievementCardView.Data>) {
    when (state) {
        is Fetching, is Empty -> {
            binding.cardLayout.showLoading()
        }

        is Success -> {
            binding.cardLayout.setData(state.data)
        }

        is Failed -> {
            // Failures are handed to handleError with the whole state.
            handleError(state)
        }
    }
}
