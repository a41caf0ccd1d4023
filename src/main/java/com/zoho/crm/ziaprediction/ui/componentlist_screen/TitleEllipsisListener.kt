/*
 * Copies whether laid-out text overflowed its bounds into a boolean state after each text layout.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

internal class TitleEllipsisListener(
    private val titleEllipsizedState: MutableState<Boolean>
) : (TextLayoutResult) -> Unit {
    override fun invoke(result: TextLayoutResult) {
        titleEllipsizedState.value = result.hasVisualOverflow
    }
}
