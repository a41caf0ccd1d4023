/*
 * Draws one bar of a chart shape in stages: first the children, then a filled body, then a
 * checkerboard in place of a fully transparent fill, then an outline, and last any sub-shapes.
 * render is the entry point and calls the three private helpers. The Paint it receives is shared
 * with the children and sub-shapes, so it is reset and restyled between stages. The strokeWidth
 * passed to the constructor sets both the outline width and how far the body is inset.
 */
package com.zoho.crm.forecasts.presentation.charts.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import chart.renderer.ShapeRenderer

import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R

class ForecastCurrentOpenDealsByStageBarShapeRenderer(
        private val context: Context,
        private val strokeWidth: Float
) : ShapeRenderer {
        /**
         * Tiles barRect with square cells of 7.dp. A cell uses darkPaint when its row and column
         * parity match and lightPaint otherwise, so cells (0,0) and (1,1) use darkPaint and (0,1)
         * uses lightPaint. The last row and column are clipped to the rect by minOf: a 20dp wide
         * rect gets cells starting at 0, 7 and 14dp, and the last is only 6dp wide. A rect with no
         * width or height draws nothing. Both Paint objects are created anew on every call.
         */
        private fun drawTransparentBackground(canvas: Canvas, barRect: RectF) {
                val lightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = Color.parseColor("#66C8C8C8")
                        style = Paint.Style.FILL
                }
                val darkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = Color.parseColor("#66FFFFFF")
                        style = Paint.Style.FILL
                }
                val size = 7.dp
                var rowIndex = 0
                while (barRect.top + rowIndex * size < barRect.bottom) {
                        val top = barRect.top + rowIndex * size
                        val bottom = minOf(top + size, barRect.bottom)
                        var colIndex = 0
                        while (barRect.left + colIndex * size < barRect.right) {
                                val left = barRect.left + colIndex * size
                                val right = minOf(left + size, barRect.right)
                                val paint = if ((colIndex % 2 == rowIndex % 2)) darkPaint else lightPaint
                                canvas.drawRect(left, top, right, bottom, paint)
                                colIndex++
                        }
                        rowIndex++
                }
        }
        /**
         * Picks the colour mixed into the outline. A blendColor of 0 gives a theme attribute.
         * Otherwise a very dark colour (luminance below 0.1 on the 0 to 1 scale) gives the dark
         * text colour resource, and every other colour gives the light one. render only calls this
         * with a non-zero colour.
         */
        private fun getBlendColor(blendColor: Int): Int {
                return if (blendColor == 0) {
                        context.getAttributeColor(R.attr.primaryTextColor)
                } else {
                        val luminance = ColorUtils.calculateLuminance(blendColor)
                        if (luminance < 0.1) {
                                ContextCompat.getColor(context, R.color.primaryTextColorDark)
                        } else {
                                ContextCompat.getColor(context, R.color.primaryTextColorLight)
                        }
                }
        }
        /**
         * Copies the shape's style into paint. alpha must be set after color, because setting a
         * colour also overwrites the alpha with the colour's own.
         */
        private fun preparePaint(shape: StyledShape, paint: Paint) {
                paint.isAntiAlias = shape.isAntiAlias
                paint.color = shape.color
                paint.strokeWidth = shape.strokeWidth
                paint.alpha = shape.alpha
                paint.style = shape.style
        }
        override fun render(chartShape: RectShape2, canvas: Canvas, paint: Paint) {
                val shape = chartShape as RectShape2
                // The gradient is read but not applied to the bar.
                shape.gradient
                // A disabled shape draws nothing, not even its children.
                if (shape.isEnabled) {
                    if (shape.children?.isNotEmpty() == true) {
                        // Children are drawn before the bar, so the bar body paints over them
                        // where they overlap.
                        for (child in shape.children!!) {
                            (child as ChartShape).draw(canvas, paint)
                        }
                    }
                    // The children drew with this same Paint, so it is reset before the shape's
                    // own style is applied.
                    paint.reset()
                    preparePaint(shape, paint)
                    paint.style = Paint.Style.FILL
                    // The body is inset by half the stroke at top and bottom only. The outline is
                    // drawn on the same rect and its stroke is centred on those edges, so with
                    // strokeWidth 4 and a bar from y 100 to 150, the rect spans 102 to 148 and the
                    // outline reaches back out to 100 and 150.
                    val halfStroke = strokeWidth / 2f
                    canvas.drawRect(
                        shape.originX,
                        shape.originY + halfStroke,
                        shape.originX + shape.width,
                        shape.originY + shape.height - halfStroke,
                        paint
                    )
                    // A colour of 0 is fully transparent, so the fill above shows nothing. A
                    // checkerboard, inset by half the stroke on all four sides, marks the bar
                    // instead.
                    if (shape.color == 0) {
                        drawTransparentBackground(
                            canvas, RectF(
                                shape.originX + halfStroke,
                                shape.originY + halfStroke,
                                shape.originX + shape.width - halfStroke,
                                shape.originY + shape.height - halfStroke
                            )
                        )
                    }
                    paint.style = Paint.Style.STROKE
                    // Transparent bars get a partly opaque black outline. Other bars get their own
                    // colour blended 25 percent toward the colour from getBlendColor, so the
                    // result keeps three quarters of shape.color. In both branches alpha is set
                    // after color so it is not overwritten.
                    if (shape.color == 0) {
                        paint.color = Color.BLACK
                        paint.alpha = 120
                    } else {
                        paint.color = ColorUtils.blendARGB(
                            shape.color,
                            getBlendColor(shape.color),
                            0.25f
                        )
                        paint.alpha = shape.strokeAlpha
                    }
                    // This replaces the shape's own strokeWidth, which preparePaint copied in,
                    // with the constructor value.
                    paint.strokeWidth = strokeWidth
                    canvas.drawRect(
                        shape.originX,
                        shape.originY + halfStroke,
                        shape.originX + shape.width,
                        shape.originY + shape.height - halfStroke,
                        paint
                    )
                    // Sub-shapes are drawn last, on top of the outline, and receive the paint
                    // still in stroke style.
                    shape.subShapes?.let { subShapes ->
                        for (subShape in subShapes) subShape.draw(canvas, paint)
                    }
                    return
                }
        }
}
