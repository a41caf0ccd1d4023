package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.util.addEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PredictionListTapGestureBlock(
    private val coroutineScope: CoroutineScope,
    private val titleEllipsizedState: MutableState<Boolean>,
    private val popupControlState: MutableState<Boolean>
) : suspend (PointerInputScope) -> Unit {
    private var hideJob: Job? = null

    override suspend fun invoke(p1: PointerInputScope) {
        // Only long presses are handled; plain taps do nothing.
        p1.detectTapGestures(
            onLongPress = {
                // Show the full title in a popup only when it is cut off, and hide it again after a while
                if (titleEllipsizedState.readTitleEllipsized()) {
                    // The event is logged only when the title is cut off, so presses on a fully
                    // visible title are not recorded.
                    addEvent(ZCRMPredictionScreenEvents.OnTitleLongPressed)
                    popupControlState.writePopupControl(true)
                    // The wait runs in the given scope so gesture detection is not blocked; the
                    // popup closes 2000 ms after the last press.
                    hideJob?.cancel()
                    hideJob = coroutineScope.launch {
                        delay(2000L)
                        popupControlState.writePopupControl(false)
                    }
                }
            }
        )
    }
}
