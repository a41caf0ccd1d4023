package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Creates the state of the network retry dialog, initially hidden. */
internal object ShowNetworkRetryDialogState : Function0<MutableState<Boolean>> {
    /**
     * Each call builds a separate state object starting at false.
     */
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
