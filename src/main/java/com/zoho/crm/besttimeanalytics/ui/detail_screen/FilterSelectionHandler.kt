/*
 * Handles a filter choice: it passes the value to the caller's callback, logs a filter-change
 * event keyed by DETAIL_SCREEN_FILTER, then hides the modal sheet.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.ModalBottomSheetState
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents
import com.zoho.crm.besttimeanalytics.util.addEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class FilterSelectionHandler(
    private val onValueSelected: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Runs the callback before hiding, so the new filter is applied even while the sheet is
        // still animating closed.
        onValueSelected.invoke(it)
        addEvent(ZCRMBTAScreenEvents.FilterChange(hashMapOf("DETAIL_SCREEN_FILTER" to it)))
        // hide() suspends, so it is launched in the scope rather than called from this plain
        // function.
        coroutineScope.launch {
            modalBottomSheetState.hide()
        }
    }
}
