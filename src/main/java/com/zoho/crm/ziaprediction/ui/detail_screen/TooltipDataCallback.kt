/*
 * Handles a chart request to show a data card: stores the tooltip data in the shared state that
 * the sheet content reads, then expands the sheet if it is collapsed.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TooltipDataCallback(
    private val coroutineScope: CoroutineScope,
    private val tooltipDataState: MutableState<ToolTipData>,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState
) : Function1<ToolTipData, Unit> {
    override fun invoke(toolTipData: ToolTipData) {
        // The state is written before the coroutine starts, so the new data shows even when the
        // sheet is already open.
        tooltipDataState.value = toolTipData
        // Open the sheet so the new tooltip data is visible
        coroutineScope.launch {
            // An already expanded sheet is left as it is; expanding suspends, hence the launch.
            if (bottomSheetScaffoldState.bottomSheetState.isCollapsed) {
                bottomSheetScaffoldState.bottomSheetState.expand()
            }
        }
    }
}
