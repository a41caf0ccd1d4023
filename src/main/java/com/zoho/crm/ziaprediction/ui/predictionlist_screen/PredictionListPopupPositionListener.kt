/*
 * Each time it receives layout coordinates, writes the node's position in the window into the
 * popup position state. Reading that state later gives the latest placement.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

internal class PredictionListPopupPositionListener(private val popupPositionState: MutableState<Offset?>) :
    (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Coordinates are relative to the window, not to the parent, so the stored offset does not
        // depend on how the node is nested.
        val pos = coordinates.positionInWindow()
        popupPositionState.writePopupPosition(Offset(pos.x, pos.y))
    }
}
