/*
 * Stores the tapped chart in the shared view model and passes its name to the callback, setting a
 * flag that makes later taps no-ops.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.ui.SharedViewModel

internal class ChartClickAction(
    private val sharedViewModel: SharedViewModel,
    private val chartDatum: PredictionChart,
    private val onOptionSelected: (String) -> Unit,
    private val chartName: String
) : () -> Unit {

    override fun invoke() {
        if (sharedViewModel.isNavigationInProcessToDetailScreen.not()) {
            sharedViewModel.isNavigationInProcessToDetailScreen = true
            sharedViewModel.chartData = chartDatum
            // True only for an Error state holding NoData; the safe cast turns any other state
            // into null, giving false.
            sharedViewModel.shouldOpenFilter = (chartDatum.chartState as? ChartState.Error)?.exception is PredictionException.NoData
            onOptionSelected.invoke(chartName)
        }
    }
}
