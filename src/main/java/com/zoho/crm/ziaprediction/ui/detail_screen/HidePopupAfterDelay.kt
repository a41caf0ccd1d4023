/*
 * Hides the popup two seconds after the call unless its coroutine is cancelled first.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hidePopupAfterDelay(popupControl: MutableState<Boolean>) {
    delay(2000L)
    popupControl.value = false
}
