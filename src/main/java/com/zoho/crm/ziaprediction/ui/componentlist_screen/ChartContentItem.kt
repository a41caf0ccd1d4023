/*
 * Renders a chart card's body by handing its chart, shared view model and callbacks to
 * ChartContainer, together with the current Android context.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.ui.SharedViewModel

internal class ChartContentItem(
    private val chartDatum: PredictionChart,
    private val sharedViewModel: SharedViewModel,
    private val onOptionSelected: (String) -> Unit,
    private val onFatalError: (PredictionException) -> Unit
) {

    @Composable
    operator fun invoke() {
        // The context comes from LocalContext, so invoke must be called from within a composition.
        ChartContainer(
            context = LocalContext.current,
            chartDatum = chartDatum,
            sharedViewModel = sharedViewModel,
            onOptionSelected = onOptionSelected,
            onFatalError = onFatalError
        )
    }
}
