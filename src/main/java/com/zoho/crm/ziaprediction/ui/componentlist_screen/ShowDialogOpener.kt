/*
 * Sets the dialog state to true; calling it again leaves it true, unlike ShowDialogToggler.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState

private class ShowDialogOpener(private val showDialogState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDialogState.value = true
    }
}
