package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.ModalBottomSheetState

/**
 * Dismisses the duration filter bottom sheet.
 */
internal suspend fun hideSheet(modalBottomSheetState: ModalBottomSheetState) {
    // Suspends until the hide animation ends or is cancelled.
    modalBottomSheetState.hide()
}
