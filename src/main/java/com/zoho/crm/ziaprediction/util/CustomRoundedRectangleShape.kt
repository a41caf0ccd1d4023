/*
 * Builds a card outline shaped like a slanted parallelogram, with the top edge shifted right of
 * the bottom and short cubic curves rounding each corner. createOutline traces one path clockwise
 * from the top-left, scaling every offset from one corner radius.
 */
package com.zoho.crm.ziaprediction.util

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape

/**
 * Extends [Shape] for creating the custom rounded rectangle shape
 */
object CustomRoundedRectangleShape: Shape {

    /**
     * Computed once when the object initializes and shared by every outline, whatever size is
     * passed.
     */
    private val cornerRadiusPx: Float = dpToPx(15F)

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val path = Path().apply {
            // Starts on the top edge half a radius in, so x = 7.5 when the radius is 15.
            moveTo(cornerRadiusPx - cornerRadiusPx/2f, 0f)
            lineTo(size.width - cornerRadiusPx/2f, 0f)

            // Curve
            cubicTo(
                x1 = size.width - cornerRadiusPx/2f, y1 = 0f,
                x2 = size.width, y2 = 0f,
                x3 = size.width - cornerRadiusPx/6f, y3 = cornerRadiusPx/2f
            )
            // The right side runs diagonally inward, ending a full radius from the right edge near
            // the bottom.
            lineTo(size.width - cornerRadiusPx, size.height  - cornerRadiusPx/2f)
            cubicTo(
                x1 = size.width - cornerRadiusPx, y1 = size.height  - cornerRadiusPx/2f,
                x2 = size.width - cornerRadiusPx - cornerRadiusPx/4f, y2 = size.height,
                x3 = size.width - cornerRadiusPx - cornerRadiusPx/2f, y3 = size.height
            )
            lineTo(cornerRadiusPx/2f + cornerRadiusPx/6f, size.height)
            cubicTo(
                x1 = cornerRadiusPx/2f + cornerRadiusPx/6f, y1 = size.height,
                x2 = 0f, y2 = size.height,
                x3 = cornerRadiusPx/2f + cornerRadiusPx/4f, y3 = size.height - cornerRadiusPx - cornerRadiusPx/6f
            )
            // The left side leans the same way as the right side, keeping the two parallel.
            lineTo(cornerRadiusPx/6f + cornerRadiusPx, cornerRadiusPx/2f)
            cubicTo(
                x1 = cornerRadiusPx + cornerRadiusPx/6f, y1 = cornerRadiusPx/2f,
                x2 = cornerRadiusPx + cornerRadiusPx/2.4f, y2 = 0f,
                x3 = cornerRadiusPx/2f + cornerRadiusPx + cornerRadiusPx/4f, y3 = 0f
            )

        }

        return Outline.Generic(path)
    }
}
