/*
 * On a chart selection, stores the index and data set indices in the view model, then copies its
 * resulting state into the chart detail state.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.MutableState

class SelectedStateCallback(
    private val viewModel: DetailPageViewModel,
    private val chartDetailState: MutableState<Pair<Int, List<Int>>?>
) : Function2<Int, Collection<Int>, Unit> {
    override fun invoke(index: Int, dataSetIndex: Collection<Int>) {
        viewModel.setSelectedState(dataSetIndex.toList(), index)
        chartDetailState.value = viewModel.getState()
    }
}
