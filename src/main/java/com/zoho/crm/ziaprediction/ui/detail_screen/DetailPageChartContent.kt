/*
 * Renders a loaded chart by unpacking a Success state and wiring each chart interaction to a small
 * handler object built from the constructor's state holders. Point clicks go to
 * ChartPointClickHandler with the shared view model and context. Listen-up events go to
 * ChartDetailUpdate, which is handed the same chartDetailState whose value is passed back in as
 * detail. Tooltip and dismiss requests share the coroutine scope and the bottom sheet scaffold
 * state.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import android.content.Context
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.componentlist_screen.Chart
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the chart of a Success chart state through the shared Chart composable,
 * together with the chart detail and the click, tooltip and dismiss callbacks.
 */
internal class DetailPageChartContent(
    private val chartState: ChartState,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val chartDetailState: MutableState<Pair<Any?, Any?>?>,
    private val viewModel: DetailPageViewModel,
    private val coroutineScope: CoroutineScope,
    private val tooltipData: MutableState<TooltipData?>,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Precondition: callers may only invoke this for a Success state, because any other
        // ChartState makes this cast throw ClassCastException.
        val successState = chartState as ChartState.Success
        val chartData = successState.chartData
        val chartType = successState.type

        // The handler objects are built fresh on every recomposition because they are not
        // remembered. serviceName is null whenever there is no current prediction data set or
        // configuration, through the safe calls.
        Chart(
            chartData = chartData,
            chartType = chartType,
            handleChartPointClick = ChartPointClickHandler(sharedViewModel, context),
            detail = chartDetailState.value,
            handleChartListenUp = ChartDetailUpdate(viewModel, chartDetailState),
            onRequestTooltip = ChartTooltipHandler(coroutineScope, tooltipData, bottomSheetScaffoldState),
            onRequestDismiss = ChartDismissHandler(coroutineScope, bottomSheetScaffoldState),
            serviceName = sharedViewModel.currentPredictionDataSet?.configuration?.moduleName
        )
    }
}
