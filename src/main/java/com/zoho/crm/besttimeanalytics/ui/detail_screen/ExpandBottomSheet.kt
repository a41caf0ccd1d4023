package com.zoho.crm.besttimeanalytics.ui.detail_screen

import H.i_2

/**
 * Needs a coroutine scope to run, since it suspends.
 */
internal suspend fun expandBottomSheet(bottomSheetScaffoldState: i_2) {
    bottomSheetScaffoldState.a().c()
}
