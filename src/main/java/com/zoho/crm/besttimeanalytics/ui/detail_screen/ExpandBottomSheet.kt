/*
 * Suspends while the scaffold's bottom sheet animates to its expanded state, so it must be called
 * from a coroutine.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun expandBottomSheet(bottomSheetScaffoldState: BottomSheetScaffoldState) {
    bottomSheetScaffoldState.bottomSheetState.expand()
}
