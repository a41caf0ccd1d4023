/*
 * Draws the top app bar's filter action. When the chart has a filter, it shows an icon button that
 * opens or closes the modal filter sheet.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.Composable
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TopAppBarActions(private val hasFilterState: MutableState<Boolean>, private val coroutineScope: CoroutineScope, private val modalBottomSheetState: ModalBottomSheetState) {

    @Composable
    operator fun invoke() {
            // The filter button is only shown when the chart has a filter
            if (hasFilterState.value) {
                IconButton({
                    // Toggles the filter bottom sheet
                    coroutineScope.launch {
                        // show and hide are suspend calls, so the toggle runs in the coroutine
                        // scope. Visibility is checked when the coroutine runs, so each tap flips
                        // whatever state the sheet is in.
                        if (modalBottomSheetState.isVisible) {
                            modalBottomSheetState.hide()
                        } else {
                            modalBottomSheetState.show()
                        }
                    }
                }, content = ComposableSingletons.filterIcon)
            }
    }
}
