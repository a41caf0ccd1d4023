/*
 * Shows the tapped tooltip's data and makes sure the bottom sheet is not covering it by collapsing
 * the sheet when it is expanded.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DetailPageScreenTooltip(
    private val coroutineScope: CoroutineScope,
    private val tooltipData: MutableState<ToolTipData?>,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState
) : Function1<ToolTipData, Unit> {

    override fun invoke(toolTipData: ToolTipData) {
        // The state is set before the coroutine launches, so the tooltip updates even if the sheet
        // is already collapsed or the collapse coroutine is cancelled.
        tooltipData.value = toolTipData
        coroutineScope.launch {
            if (bottomSheetScaffoldState.bottomSheetState.isExpanded) {
                bottomSheetScaffoldState.bottomSheetState.collapse()
            }
        }
    }
}
