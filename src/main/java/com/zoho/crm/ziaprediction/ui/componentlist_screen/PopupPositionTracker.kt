/*
 * Writes the root-relative position of a laid-out element into shared state on each callback, so
 * readers of that state see its latest location.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

internal class PopupPositionTracker(
    private val popupPositionState: MutableState<Offset>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Each call overwrites the previous offset.
        popupPositionState.value = coordinates.positionInRoot()
    }
}
