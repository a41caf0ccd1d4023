/*
 * Records where an item's text sits on screen, once while the isActionExecuted state reads false,
 * then calls setActionExecuted with true.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

internal class PredictionTrentPositionListener(
    private val textPositions: HashMap<Int, Offset>,
    private val index: Int,
    private val isActionExecutedDelegate: MutableState<Boolean>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(
        coordinates: LayoutCoordinates
    ) {
        if (!isActionExecuted(isActionExecutedDelegate)) {
            // Positions after the first item are stored relative to the first one
            textPositions[index] =
                if (index == 0)
                    coordinates.positionInRoot()
                else
                    coordinates.positionInRoot() - (textPositions[0] ?: Offset.Zero)
            setActionExecuted(isActionExecutedDelegate, true)
        }
    }
}
