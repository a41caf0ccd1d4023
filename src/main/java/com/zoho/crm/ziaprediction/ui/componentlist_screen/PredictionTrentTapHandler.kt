/*
 * Handles a long press on a card's title, gated on the title's ellipsis state. When that check
 * passes, it sets the popup's index and display-name label and raises the popup flag. It then
 * starts a two-second hide in the given scope.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PredictionTrentTapHandler(
    private val index: Int,
    private val displayName: String,
    private val coroutineScope: CoroutineScope,
    private val isCardTitleEllipsizedDelegate: MutableState<Boolean>,
    private val popupIndexDelegate: MutableIntState,
    private val popupLabelDelegate: MutableState<String>,
    private val popupControlDelegate: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (isCardTitleEllipsized(isCardTitleEllipsizedDelegate)) {
            setPopupIndex(popupIndexDelegate, index)
            setPopupLabel(popupLabelDelegate, displayName)
            setPopupControl(popupControlDelegate, true)
            // A press on this card's title or content replaces the pending hide, so each new press
            // restarts the full countdown.
            popupHideJobs[popupControlDelegate]?.cancel()
            popupHideJobs[popupControlDelegate] = coroutineScope.launch {
                PredictionTrentPopupHide(popupControlDelegate)
            }
        }
    }
}
