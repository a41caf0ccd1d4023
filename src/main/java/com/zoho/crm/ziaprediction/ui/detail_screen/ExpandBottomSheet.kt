package com.zoho.crm.ziaprediction.ui.detail_screen

import H.i_2

/**
 * Suspends, so it must run in a coroutine; it returns once the chained call completes.
 */
suspend fun expandBottomSheet(bottomSheetScaffoldState: i_2) {
    bottomSheetScaffoldState.a().c()
}
