/*
 * Passes a chart state selection to the view model with its two arguments swapped, then reads the
 * resulting state back into the Compose holder.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState

internal class ChartStateSelectionHandler(private val chartDetailStateViewModel : ChartDetailStateViewModel, private val chartDetailState: MutableState<Pair<Int, Int>?>) : Function2<Int, Int, Unit> {
    override fun invoke(i: Int, i2: Int) {
        chartDetailStateViewModel.setSelectedState(i2, i)
        chartDetailState.value = chartDetailStateViewModel.getState()
    }
}
