/*
 * Suspends until the scaffold's bottom sheet has finished expanding, so it must be called from a
 * coroutine.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
suspend fun expandBottomSheet(bottomSheetScaffoldState: BottomSheetScaffoldState) {
    bottomSheetScaffoldState.bottomSheetState.expand()
}
