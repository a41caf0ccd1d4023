/*
 * Collects Boolean signals and, on each true value, clears the held chart detail state before
 * asking the view model to revert; false values do nothing.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class ChartDetailStateRevertCollector(
    private val viewModel: DetailPageViewModel,
    private val chartDetailState: MutableState<ChartDetailState?>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            chartDetailState.value = null
            viewModel.revertState()
        }
    }
}
