/*
 * Handles a chart selection by passing the indices to the view model, in swapped order. It then
 * copies the view model's state into chartDetailState so readers recompose.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.MutableState

internal class DetailPageScreenChartSelect(
    private val viewModel: DetailPageViewModel,
    private val chartDetailState: MutableState<ChartDetailState_Image?>,
) : (Int, List<Int>) -> Unit {
    override fun invoke(entryIndex: Int, dataSetIndex: List<Int>) {
        viewModel.setSelectedState(dataSetIndex, entryIndex)
        chartDetailState.value = viewModel.state
    }
}
