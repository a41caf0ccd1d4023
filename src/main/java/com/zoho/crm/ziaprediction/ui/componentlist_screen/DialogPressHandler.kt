/*
 * Wraps a dialog-showing callback as a function object that forwards each invocation.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

internal class DialogPressHandler(private val showDialogPress: () -> Unit) : () -> Unit {
    override fun invoke() = showDialogPress()
}
