/*
 * Installs long-press detection on a card's content text inside a pointer-input scope. The
 * onLongPress callback is a PredictionTrentContentTapHandler built from the card's index and
 * record, the coroutine scope and the shared popup and ellipsis states. No handler is given for
 * plain taps, double taps or presses. Being suspend, it keeps listening until the pointer-input
 * coroutine is cancelled.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun PointerInputScope.PredictionTrentContentTapGesture(
    index: Int,
    predictionTrentCard: ZCRMZiaPrediction.ActiveRecordData,
    coroutineScope: CoroutineScope,
    isCardContentEllipsizedDelegate: MutableState<Boolean>,
    popupIndexDelegate: MutableIntState,
    popupLabelDelegate: MutableState<String>,
    popupControlDelegate: MutableState<Boolean>
) {
    detectTapGestures(
        onLongPress = PredictionTrentContentTapHandler(
            index,
            predictionTrentCard,
            coroutineScope,
            isCardContentEllipsizedDelegate,
            popupIndexDelegate,
            popupLabelDelegate,
            popupControlDelegate
        )
    )
}
