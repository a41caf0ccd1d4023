/*
 * Records a layout's position relative to the root into shared state, so that a popup can be
 * placed over the measured element. It runs on each global layout, so the stored offset follows
 * the element when it moves.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

internal class PopupPositionCallback(private val popupPositionDelegate: MutableState<Offset>): (LayoutCoordinates) -> Unit {

    //used for popup positioning
    override fun invoke(coordinates: LayoutCoordinates) {
        val position = coordinates.positionInRoot()
        popupPositionDelegate.value = Offset(
            position.x,
            position.y
        )
    }
}
