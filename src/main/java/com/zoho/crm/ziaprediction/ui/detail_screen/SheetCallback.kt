/*
 * Collapses the bottom sheet when the chart closes its data card. The collapse runs in a launched
 * coroutine because collapsing suspends while it animates; a sheet that is not expanded is left
 * unchanged.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SheetCallback(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState
) : Function0<Unit> {
    override fun invoke() {
        coroutineScope.launch {
            if (bottomSheetScaffoldState.bottomSheetState.isExpanded) {
                bottomSheetScaffoldState.bottomSheetState.collapse()
            }
        }
    }
}
