package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState

internal suspend inline fun PredictionTrentPopupHide(
    popupControlDelegate: MutableState<Boolean>
) {
    // The popup stays visible for 2000 ms, two seconds, before it is hidden.
    kotlinx.coroutines.delay(2000)
    setPopupControl(popupControlDelegate, false)
}
