/*
 * Renders the layout for a chart that failed to load while keeping the duration picker on screen.
 * Before drawing, it rebuilds sharedViewModel.chartData from the current selection and this error
 * state. It then lays out a right-aligned dropdown row above ErrorView. Retry goes through
 * DetailPageRetryAction, which calls DetailPageViewModel.retryComponent with the context and
 * shared view model.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.componentlist_screen.ErrorView

/**
 * Shows the Error chart state: stores the chart with the selected duration in the
 * SharedViewModel, then shows the duration dropdown button and the ErrorView with
 * a retry action.
 */
internal class DetailPageErrorContent(
    private val sharedViewModel: SharedViewModel,
    private val chartState: ChartState,
    private val selectedValue: MutableState<ZiaPrediction.Duration>,
    private val modalBottomSheetState: ModalBottomSheetState,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState,
    private val viewModel: DetailPageViewModel,
    private val context: Context
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Runs on every recomposition and keeps the stored chart type while replacing the duration
        // and state. When chartData is null, the let block is skipped and null is assigned back,
        // so no chart is created.
        sharedViewModel.chartData = sharedViewModel.chartData
            ?.let { currentChartData ->
                PredictionChart(
                    currentChartData.type,
                    selectedValue.value,
                    chartState
                )
            }

        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Reading selectedValue.value here makes this row recompose when the duration
                // changes. Both sheet states are passed through unchanged.
                OutlineDropDownButton(
                    selectedValue.value,
                    modalBottomSheetState,
                    bottomSheetScaffoldState
                )
            }

            // Smart-casts chartState to Error for the accesses below. Any other state throws
            // ClassCastException here, after chartData has already been reassigned above.
            chartState as ChartState.Error
            ErrorView(
                chartState.exception,
                chartState.type,
                false,
                DetailPageRetryAction(viewModel, context, sharedViewModel)
            )
        }
    }
}
