/*
 * Suspends until the given modal bottom sheet has been shown.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.ModalBottomSheetState

internal suspend fun showModalBottomSheet(modalBottomSheetState: ModalBottomSheetState) {
    modalBottomSheetState.show()
}
