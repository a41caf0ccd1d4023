package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.MutableState

class SelectedStateCallback(
    private val viewModel: DetailPageViewModel,
    private val chartDetailState: MutableState<ValuePair?>
) : Function2<Int, MutableList<Int>, Unit> {
    /**
     * The selection is stored before getState() is read, so the published value reflects this
     * selection.
     */
    override fun invoke(index: Int, dataSetIndex: MutableList<Int>) {
        viewModel.setSelectedState(dataSetIndex, index)
        chartDetailState.value = viewModel.getState()
    }
}
