/*
 * Handles long presses on a title. When the title currently overflows, it logs an event and opens
 * a popup that closes itself after a timeout. Presses on a title that fits do nothing.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.util.addEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.detectTitleLongPress(
    coroutineScope: CoroutineScope,
    titleEllipsizedState: MutableState<Boolean>,
    popupControlState: MutableState<Boolean>
) {
    // This stays alive for the whole gesture loop, so a later press can cancel the pending hide
    // and restart its timer.
    var hideJob: Job? = null
    detectTapGestures(
        onLongPress = {
            if (titleEllipsizedState.value) {
                addEvent(ZCRMPredictionScreenEvents.OnTitleLongPressed)
                popupControlState.value = true
                // Hide the full-title popup again two seconds after the last press
                hideJob?.cancel()
                hideJob = coroutineScope.launch {
                    // Cancelling the job interrupts delay, so the also block never runs and the
                    // popup stays open under the newer timer.
                    delay(2 * 1000).also { popupControlState.value = false }
                }
            }
        }
    )
}
