/*
 * Hides the filter modal sheet when it is visible; otherwise expands the scaffold's bottom sheet,
 * shows the modal sheet and records a ToggleFilter event, suspending through each sheet animation.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.util.addEvent

@OptIn(ExperimentalMaterialApi::class)
suspend fun toggleFilterSheet(modalBottomSheetState: ModalBottomSheetState, bottomSheetScaffoldState: BottomSheetScaffoldState) {
    if (modalBottomSheetState.isVisible) {
        modalBottomSheetState.hide()
    }
    else {
        // The scaffold sheet's expansion finishes before the modal sheet starts to show.
        bottomSheetScaffoldState.bottomSheetState.expand()
        modalBottomSheetState.show()
        // Only the opening path records this event; hiding the sheet records nothing.
        addEvent(ZCRMPredictionScreenEvents.ToggleFilter)
    }
}
