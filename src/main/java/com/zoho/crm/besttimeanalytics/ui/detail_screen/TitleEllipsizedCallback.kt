package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import x0.B_2

internal class TitleEllipsizedCallback(private val isTitleEllipsizedDelegate: MutableState<Boolean>): (B_2) -> Unit {
    override fun invoke(it: B_2) {
        // Overwritten on each text layout, so the flag is refreshed after resizing.
        isTitleEllipsizedDelegate.value = it.e()
    }
}
