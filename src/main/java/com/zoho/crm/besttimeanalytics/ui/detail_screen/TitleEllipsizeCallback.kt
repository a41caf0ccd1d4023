package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class TitleEllipsizeCallback(private val coroutineScope: CoroutineScope,private val isTitleEllipsizedDelegate: MutableState<Boolean>,private val popupControlDelegate: MutableState<Boolean>) : (Offset) -> Unit {
    private var hideJob: Job? = null

    override fun invoke(offset: Offset) {
        // Untruncated titles ignore presses.
        if (isTitleEllipsizedDelegate.value) {
           popupControlDelegate.value = true
            // A new press cancels the earlier timer, so the popup stays two seconds after the last
            // press.
            hideJob?.cancel()
            hideJob = coroutineScope.launch {
                hidePopupAfterDelay(popupControlDelegate)
            }
        }
    }
}
