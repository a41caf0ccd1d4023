package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TitleEllipsizeCallback(private val coroutineScope: CoroutineScope,private val isTitleEllipsizedDelegate: MutableState<Boolean>,private val popupControlDelegate: MutableState<Boolean>) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Untruncated titles ignore presses.
        if (isTitleEllipsizedDelegate.value) {
           popupControlDelegate.value = true
            // Each press starts its own timer; pressing again at 2 s still hides at 3 s.
            coroutineScope.launch {
                hidePopupAfterDelay(popupControlDelegate)
            }
        }
    }
}
