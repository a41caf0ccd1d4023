/*
 * After each text layout of a card's content, hands whether the text overflowed its bounds to
 * setCardContentEllipsized along with the content's state.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

internal class PredictionTrentContentLayoutListener(
    private val isCardContentEllipsizedDelegate: MutableState<Boolean>
) : (TextLayoutResult) -> Unit {
    override fun invoke(
        layoutResult: TextLayoutResult
    ) {
        setCardContentEllipsized(isCardContentEllipsizedDelegate, layoutResult.hasVisualOverflow)
    }
}
