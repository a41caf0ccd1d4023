/*
 * Flips the dialog state, so two calls return it to its starting value.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState

private class ShowDialogToggler(private val showDialogState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDialogState.value = !showDialogState.value
    }
}
