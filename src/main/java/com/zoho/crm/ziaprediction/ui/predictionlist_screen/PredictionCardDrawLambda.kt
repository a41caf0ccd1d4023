/*
 * Draws a horizontal line across the full width of the drawing area, one third of the way down, in
 * the given color with a 5-pixel stroke.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class PredictionCardDrawLambda(private val color: Color) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawLine(
            color = color,
            start = Offset(0f, scope.size.height / 3),
            end = Offset(scope.size.width, scope.size.height / 3),
            strokeWidth = 5f
        )
    }

}
