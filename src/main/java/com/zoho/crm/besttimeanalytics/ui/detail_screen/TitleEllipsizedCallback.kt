/*
 * Records after each text layout whether the text overflowed its bounds or line limit, replacing
 * the previous value.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

internal class TitleEllipsizedCallback(private val isTitleEllipsizedDelegate: MutableState<Boolean>): (TextLayoutResult) -> Unit {
    override fun invoke(it: TextLayoutResult) {
        isTitleEllipsizedDelegate.value = it.hasVisualOverflow
    }
}
