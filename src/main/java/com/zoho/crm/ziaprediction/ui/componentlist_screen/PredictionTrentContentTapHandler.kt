/*
 * Handles a long press on a card's content, gated on the content's ellipsis state. When that check
 * passes, it points the shared popup at this card's index, labels it with the record's name and
 * raises the popup flag. It then schedules PredictionTrentPopupHide, which lowers the flag after
 * two seconds.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PredictionTrentContentTapHandler(
    private val index: Int,
    private val predictionTrentCard: ZCRMZiaPrediction.ActiveRecordData,
    private val coroutineScope: CoroutineScope,
    private val isCardContentEllipsizedDelegate: MutableState<Boolean>,
    private val popupIndexDelegate: MutableIntState,
    private val popupLabelDelegate: MutableState<String>,
    private val popupControlDelegate: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (isCardContentEllipsized(isCardContentEllipsizedDelegate)) {
            setPopupIndex(popupIndexDelegate, index)
            setPopupLabel(popupLabelDelegate, predictionTrentCard.name)
            setPopupControl(popupControlDelegate, true)
            // Cancelling the hide already pending for this flag keeps an earlier press, on title
            // or content, from closing the new popup early.
            popupHideJobs[popupControlDelegate]?.cancel()
            popupHideJobs[popupControlDelegate] = coroutineScope.launch {
                PredictionTrentPopupHide(popupControlDelegate)
            }
        }
    }
}
