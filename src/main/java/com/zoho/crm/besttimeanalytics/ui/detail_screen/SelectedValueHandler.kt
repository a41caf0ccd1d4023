/*
 * Handles a value chosen on the error screen: it stores the value, asks the view model for
 * matching chart data and, when data exists, replaces the failed chart in the shared view model
 * with a success state.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel

private class SelectedValueHandler(
    private val chartDetailStateViewModel: ChartDetailStateViewModel,
    private val sharedViewModel: SharedDataViewModel,
    private val chartState: ChartState,
    private val selectedValue: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Set before the lookup, so the selection shows even when no data is returned and the
        // chart stays in its error state.
        selectedValue.value = it
        // Copies id, title, category, type and filter from the error state. A null hasTooltip
        // becomes false. Throws ClassCastException if chartState is not ChartState.Error.
        chartDetailStateViewModel.getData(it)?.let { chartData ->
            sharedViewModel.updateChart(
                ChartState.Success(
                    id = (chartState as ChartState.Error).id,
                    title = chartState.title,
                    category = chartState.category,
                    type = chartState.type,
                    chart = chartData,
                    filter = chartState.filter,
                    hasTooltip = chartState.hasTooltip ?: false
                )
            )
        }
    }
}
