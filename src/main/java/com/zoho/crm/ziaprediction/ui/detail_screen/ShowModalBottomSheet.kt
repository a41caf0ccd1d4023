package com.zoho.crm.ziaprediction.ui.detail_screen

import H.X_2

/**
 * Suspends, so it must run in a coroutine; it returns once the call on the sheet state returns.
 */
suspend fun showModalBottomSheet(modalBottomSheetState: X_2) {
    modalBottomSheetState.i()
}
