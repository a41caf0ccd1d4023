/*
 * Handles a newly chosen filter value. It records the value, asks the view model for matching
 * chart data, and then either shows that data or publishes an error state through the shared view
 * model.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.chartdata.BTAChartData
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel

internal class ChartSelectionHandler(private val chartDetailStateViewModel: ChartDetailStateViewModel, private val sharedViewModel : SharedDataViewModel, private val chartState : ChartState, private val selectedValueState: MutableState<String>, private val chartDataState: MutableState<BTAChartData>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        selectedValueState.value = it
        // The selected value is updated before the lookup, so it changes even when no data is
        // found.
        val data = chartDetailStateViewModel.getData(it)
        // The error path requires chartState to be a Success. Every field except the exception is
        // copied from it, so the error keeps the chart's id, title, chart and filter.
        if (data == null) {
            // No data for the selected filter value: report it as an error state
            sharedViewModel.updateChart(ChartState.Error(
                    (chartState as ChartState.Success).id,
                    (chartState as ChartState.Success).title,
                    (chartState as ChartState.Success).category,
                    (chartState as ChartState.Success).type,
                    BTAException.NO_FILTER_DATA,
                    (chartState as ChartState.Success).chart,
                    (chartState as ChartState.Success).filter,
                    true)
            )
        } else {
            // When data exists, only the local chart data changes, and the shared chart state is
            // left as it was.
            chartDataState.value = data
        }
    }
}
