/*
 * Each call returns a new, separate MutableState that starts at false; calls share no state.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object NetworkRetryDialogState: () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
