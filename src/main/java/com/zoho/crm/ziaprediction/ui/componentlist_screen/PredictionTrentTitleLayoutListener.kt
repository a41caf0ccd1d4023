/*
 * After each layout of a card's title text, passes whether the text overflowed its bounds to
 * setCardTitleEllipsized with the title's state.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

internal class PredictionTrentTitleLayoutListener(
    private val isCardTitleEllipsizedDelegate: MutableState<Boolean>
) : (TextLayoutResult) -> Unit {
    override fun invoke(
        layoutResult: TextLayoutResult
    ) {
        setCardTitleEllipsized(isCardTitleEllipsizedDelegate, layoutResult.hasVisualOverflow)
    }
}
