/*
 * Sets up long-press detection on a card's title inside a pointer-input scope. The callback is a
 * PredictionTrentTapHandler given the index, the display name, the coroutine scope, the title's
 * ellipsis state and the shared popup states. No other tap kinds get a handler, and the call
 * suspends until its pointer-input coroutine ends.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun PointerInputScope.PredictionTrentTapGesture(
    index: Int,
    displayName: String,
    coroutineScope: CoroutineScope,
    isCardTitleEllipsizedDelegate: MutableState<Boolean>,
    popupIndexDelegate: MutableIntState,
    popupLabelDelegate: MutableState<String>,
    popupControlDelegate: MutableState<Boolean>
) {
    detectTapGestures(
        onLongPress = PredictionTrentTapHandler(
            index,
            displayName,
            coroutineScope,
            isCardTitleEllipsizedDelegate,
            popupIndexDelegate,
            popupLabelDelegate,
            popupControlDelegate
        )
    )
}
