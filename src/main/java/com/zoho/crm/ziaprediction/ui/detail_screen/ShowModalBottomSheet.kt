/*
 * Suspends until the modal bottom sheet is shown, so callers launch it from a coroutine scope.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun showModalBottomSheet(modalBottomSheetState: ModalBottomSheetState) {
    modalBottomSheetState.show()
}
