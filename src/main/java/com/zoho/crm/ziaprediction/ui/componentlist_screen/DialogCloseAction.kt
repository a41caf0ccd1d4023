/*
 * Flips the shared Boolean state and then runs the close callback, so the toggle is already
 * applied when closing happens.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState

internal class DialogCloseAction(
    private val onClose: () -> Unit,
    private val isClickedDelegate: MutableState<Boolean>
): () -> Unit {

    override fun invoke() {
        toggleAndClose()
    }

    private fun toggleAndClose() {
        isClickedDelegate.value = !isClickedDelegate.value
        onClose()
    }
}
