/*
 * Reacts to a duration choice in the filter sheet by forwarding it, flagging the filter change on
 * SharedViewModel, requesting a new chart and closing the sheet. The chart request reuses the
 * record info from currentPredictionListData, the chart type from chartData and
 * currentPredictionDataSet, so all three must be present for it to happen.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles a duration picked in the filter: passes it on, marks the filter as
 * changed, loads the chart for the new duration via DetailPageViewModel and
 * hides the bottom sheet.
 */
internal class DetailPageFilterSelected(
    private val onValueSelected: Function1<ZiaPrediction.Duration, Unit>,
    private val sharedViewModel: SharedViewModel,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DetailPageViewModel,
    private val context: Context,
    private val modalBottomSheetState: ModalBottomSheetState
) : Function1<ZiaPrediction.Duration, Unit> {

    override fun invoke(it: ZiaPrediction.Duration) {
        // The caller's handler runs first, ahead of the flag and the chart request.
        onValueSelected.invoke(it)
        sharedViewModel.isFilterChange = true
        // If the record info, chart type or data set is null, getChart is skipped silently, but
        // isFilterChange stays true and the sheet still hides.
        sharedViewModel.currentPredictionListData.value?.prediction?.let { recordInfo ->
            sharedViewModel.chartData?.type?.let { chartType ->
                sharedViewModel.currentPredictionDataSet?.let { dataSet ->
                    viewModel.getChart(
                        recordInfo,
                        chartType,
                        it,
                        dataSet,
                        context,
                        sharedViewModel
                    )
                }
            }
        }

        // hideSheet suspends, so it is launched in the given scope instead of being called from
        // this non-suspending invoke.
        coroutineScope.launch {
            hideSheet(modalBottomSheetState)
        }
    }
}
