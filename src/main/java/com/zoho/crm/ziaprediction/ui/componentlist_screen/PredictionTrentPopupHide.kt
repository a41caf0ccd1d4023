package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import java.util.WeakHashMap
import kotlinx.coroutines.Job

// The pending hide of each card's popup flag. The title and content handlers of a card share the
// flag, so a new long press on either cancels the earlier hide and the popup gets its full two
// seconds.
internal val popupHideJobs = WeakHashMap<MutableState<Boolean>, Job>()

internal suspend inline fun PredictionTrentPopupHide(
    popupControlDelegate: MutableState<Boolean>
) {
    // The popup stays visible for 2000 ms, two seconds, before it is hidden.
    kotlinx.coroutines.delay(2000)
    setPopupControl(popupControlDelegate, false)
}
