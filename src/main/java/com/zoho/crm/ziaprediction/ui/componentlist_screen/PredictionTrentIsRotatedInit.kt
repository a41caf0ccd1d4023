/*
 * Creates a new mutable Boolean state starting at false on each call.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PredictionTrentIsRotatedInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
