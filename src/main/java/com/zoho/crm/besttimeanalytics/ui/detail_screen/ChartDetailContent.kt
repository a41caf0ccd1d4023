/*
 * Hosts the chart on the detail screen as a composable lambda object that Compose calls with its
 * composer and change flags. Each run reads the current chart data and the selected section from
 * the shared state holders, then draws the chart. Selecting a data point stores the tooltip data,
 * logs an event and opens the bottom sheet. The minimise action collapses the sheet. Both sheet
 * changes run in the given coroutine scope.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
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

/**
 * Holds every state holder and callback target the chart needs, so it can be passed straight to a
 * scaffold or layout as its content.
 */
internal class ChartDetailContent(
    private val chartState: ChartState,
    private val chartDataState: MutableState<BTAChartData>,
    private val chartDetailState: MutableState<Any>,
    private val chartDetailStateViewModel: ChartDetailStateViewModel,
    private val coroutineScope: CoroutineScope,
    private val tooltipData: MutableState<ToolTipData?>,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState
) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Composes only when the change flags show that inputs may have changed or when the
        // composer cannot skip; otherwise it jumps to the end of the group and keeps the previous
        // output.
        if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -74289652,
                    changed,
                    -1,
                    "com.zoho.crm.besttimeanalytics.ui.detail_screen.DetailScreen.<anonymous>.<anonymous>.<anonymous> (DetailScreen.kt:314)"
                )
            }
            val tData = chartDataValue(chartDataState)
            val sectionDetailState = chartDetailStateOf(chartDetailState)
            // Callers must only use this while chartState is ChartState.Success; any other state
            // throws ClassCastException here.
            Chart(chartState = chartState as ChartState.Success,
                toolTipData = tData,
                currentData = sectionDetailState,
                chartDetailSelection = SectionSelector(
                    csViewModel = chartDetailStateViewModel,
                    csData = chartDetailState
                ),
                onDataSelected = {
                    setTooltipData(tooltipData, it)
                    addEvent(ZCRMBTAScreenEvents.OpenShowDataCard)
                    coroutineScope.launch {
                        // Expands only from the collapsed state, so picking another point while
                        // the sheet is open just replaces the tooltip data.
                        if (bottomSheetScaffoldState.bottomSheetState.isCollapsed) {
                            bottomSheetScaffoldState.bottomSheetState.expand()
                        }
                    }
                },
                onMinimiseShowDataClick = {
                    coroutineScope.launch {
                        // Collapses only when the sheet is expanded, so a repeated minimise click
                        // does nothing.
                        if (bottomSheetScaffoldState.bottomSheetState.isExpanded) {
                            bottomSheetScaffoldState.bottomSheetState.collapse()
                        }
                    }
                },
                composer = composer,
                changed = 8
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
