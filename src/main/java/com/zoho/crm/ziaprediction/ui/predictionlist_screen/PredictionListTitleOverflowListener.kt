/*
 * After each text layout, stores whether the text visually overflowed in the shared state. The tap
 * gesture block reads that flag through readTitleEllipsized.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

internal class PredictionListTitleOverflowListener(
    private val titleEllipsizedState: MutableState<Boolean>
) : (TextLayoutResult) -> Unit {
    override fun invoke(result: TextLayoutResult) {
        // A layout that fits resets the flag to false.
        titleEllipsizedState.writeTitleEllipsized(result.hasVisualOverflow)
    }
}
