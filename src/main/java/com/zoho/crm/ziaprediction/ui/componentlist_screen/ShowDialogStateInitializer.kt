/*
 * Returns a new state set to false on every call; each call yields an independent state.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShowDialogStateInitializer : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
