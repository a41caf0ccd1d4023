/*
 * Suspends for two seconds and then sets the given state to false; cancellation during the delay
 * leaves the state unchanged.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun hidePopupAfterDelay(
    popupControl: MutableState<Boolean>
) {
    delay(2000L)
    popupControl.value = false
}
