/*
 * Builds the content shown in the data bottom sheet as a composable function object. It draws
 * DataBottomSheet with the current tooltip data and, inside it, a Chart for the successful chart
 * state. The Chart callbacks write back into the shared MutableState holders. A state selection
 * goes through the view model, and the result is copied into chartDetailState. An element click
 * stores the tooltip data, logs an event and expands the sheet, while a bar click collapses it.
 * Sheet moves are suspend calls, so they run in the given coroutine scope.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zoho.crm.besttimeanalytics.data.chartdata.BTAChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.util.addEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChartContentLambda(private val bottomSheetScaffoldState: BottomSheetScaffoldState, private val tooltipDataState: MutableState<ToolTipData?>, private val chartState: ChartState, private val chartDataState : MutableState<BTAChartData>, private val chartDetailState : MutableState<Pair<Int, Int>>, private val chartDetailStateViewModel: ChartDetailStateViewModel, private val coroutineScope: CoroutineScope) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // When the composer is skipping and the flags match, the previous output is kept and
        // nothing inside is emitted again.
        if ((i and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd();
        } else {
            // The trace start here is paired with the traceEventEnd after DataBottomSheet, so both
            // are guarded by the same check.
            if (isTraceInProgress()) {
                traceEventStart(1420679059, i, -1, "com.zoho.crm.besttimeanalytics.ui.detail_screen.DetailScreen.<anonymous>.<anonymous>.<anonymous> (DetailScreen.kt:274)");
            }
            // The sheet's content is wrapped in its own composable lambda with its own skip check
            // and trace pair, so it can be skipped separately from this outer body.
            DataBottomSheet(bottomSheetScaffoldState = bottomSheetScaffoldState, tooltipDataState.value, composableLambda(composer, -934913994, true, object : Function2<Composer, Int, Unit> {
                override fun invoke(composer: Composer, i: Int) {
                    if ((i and 11) == 2 && composer.skipping) {
                        composer.skipToGroupEnd();
                    } else {
                        if (isTraceInProgress()) {
                            traceEventStart(-934913994, i, -1, "com.zoho.crm.besttimeanalytics.ui.detail_screen.DetailScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DetailScreen.kt:278)");
                        }
                        // The cast requires chartState to be a Success, and any other state throws
                        // here. The arguments of onStateSelected reach setSelectedState in reverse
                        // order, and the view model's resulting state is then read back into
                        // chartDetailState.
                        Chart(chartState = (chartState as ChartState.Success), singleChartData = chartDataState.value, selectedMetricList = null, selectedValue = chartDetailState.value, onStateSelected = { first, second -> chartDetailStateViewModel.setSelectedState(second, first); chartDetailState.value = chartDetailStateViewModel.getState() }, onChartElementClicked = { toolTipData: ToolTipData ->
                                tooltipDataState.value = toolTipData
                                addEvent(ZCRMBTAScreenEvents.OpenShowDataCard)
                                // Expands the data card sheet if it is collapsed
                                coroutineScope.launch {
                                    // The sheet is read inside the coroutine, so the check uses
                                    // its state at the moment the coroutine runs.
                                    val sheet = bottomSheetScaffoldState.bottomSheetState
                                    // The check means a click on an already expanded sheet does
                                    // not start another animation.
                                    if (sheet.isCollapsed) {
                                        sheet.expand()
                                    }
                                }
                            }, onBarItemClicked = {
                                // Collapses the data card sheet if it is expanded
                                coroutineScope.launch {
                                    val sheet = bottomSheetScaffoldState.bottomSheetState
                                    // A collapsed sheet is left as it is, so a bar click only ever
                                    // closes the data card.
                                    if (sheet.isExpanded) {
                                        sheet.collapse()
                                    }
                                }
                            }, yMin = null, yMax = null, composer, 8, 388)
                        if (isTraceInProgress()) {
                            traceEventEnd();
                        }
                    }
                }
            }), composer, 448);
            if (isTraceInProgress()) {
                traceEventEnd();
            }
        }
    }
}
