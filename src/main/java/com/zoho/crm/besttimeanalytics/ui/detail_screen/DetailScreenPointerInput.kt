package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

// A long press on an ellipsized title shows the popup with the full title
internal suspend fun detectTitleTaps(
    scope: PointerInputScope,
    coroutineScope: CoroutineScope,
    isTitleEllipsizedDelegate: MutableState<Boolean>,
    popupControlDelegate: MutableState<Boolean>
) {
    // Suspends while the pointer input scope lives; only long press is handled, plain taps are
    // ignored.
    scope.detectTapGestures(
        onLongPress = TitleEllipsizeCallback(coroutineScope,isTitleEllipsizedDelegate, popupControlDelegate)
    )
}
