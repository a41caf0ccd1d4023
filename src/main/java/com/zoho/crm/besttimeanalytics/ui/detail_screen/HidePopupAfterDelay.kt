/*
 * Clears the popup flag after a three-second wait; if the calling coroutine is cancelled during
 * the wait, the flag is left unchanged.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun hidePopupAfterDelay(popupControlDelegate: MutableState<Boolean>) {
    delay(3000L)
    popupControlDelegate.value = false
}
