package com.zoho.crm.besttimeanalytics.ui.detail_screen

import H.X_2

/**
 * Must be called from a coroutine, since it is a suspend function.
 */
internal suspend fun showModalBottomSheet(modalBottomSheetState: X_2) {
    modalBottomSheetState.i()
}
