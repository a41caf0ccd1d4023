/*
 * Expands the bottom sheet only if it is collapsed. The expand call suspends while the sheet
 * animates, so it runs in a coroutine on the given scope, and invoke returns at once.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DetailPageScreenSheet(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            if (bottomSheetScaffoldState.bottomSheetState.isCollapsed) {
                bottomSheetScaffoldState.bottomSheetState.expand()
            }
        }
    }
}
