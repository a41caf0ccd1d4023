package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.ModalBottomSheetState
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.util.addEvent

/**
 * Records the toggle filter event and shows the duration filter bottom sheet.
 */
internal suspend fun toggleFilter(modalBottomSheetState: ModalBottomSheetState) {
    // The event is recorded before show() suspends, so it is logged even if showing is cancelled.
    addEvent(ZCRMPredictionScreenEvents.ToggleFilter)
    modalBottomSheetState.show()
}
