/*
 * Draws a run of text as a pill on a rounded, optionally stroked background. The class serves as a
 * line-background span that paints nothing and only records the canvas clip bounds into `bounds`,
 * and as a replacement span that measures and paints the text. getSize and draw read those
 * recorded bounds for the optional width cap and for vertical clamping, so their results depend on
 * what drawBackground last captured; before any capture the bounds are empty. draw sizes the box
 * through getSize, fills and strokes it, writes the text (ellipsized if too wide), then restores
 * the paint colour.
 */
package com.zoho.crm.analytics.utils.presentation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The [RoundedBackgroundSpanV2] draws the spanned text on a rounded background with an optional
 * stroke and horizontal and vertical padding.
 *
 * When [setTextSizeAsWidth] is false, the width is limited to the line bounds captured in
 * [drawBackground] and text that does not fit is ellipsized.
 */
internal class RoundedBackgroundSpanV2(
    private val backgroundColor: Int,

    private val textColor: Int,

    private val cornerRadius: Float,

    private val strokeWidth: Float = 0f,

    @ColorInt private val strokeColor: Int = 0,

    private val verticalPadding: Float = 0f,

    private val horizontalPadding: Float = 0f,

    private val setTextSizeAsWidth: Boolean = true,
) : ReplacementSpan(), LineBackgroundSpan {

    /**
     * Shared between passes: written by drawBackground, read through the layout* getters.
     */
    private val bounds = Rect()

    /**
     * Drawn over the fill; with the default strokeColor of 0 (fully transparent) the outline is
     * invisible.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        color = strokeColor
    }
    private val ellipsisText by lazy { "…" }
    private val halfHorizontalPadding: Float
        get() = horizontalPadding / 2f
    /**
     * Half the vertical padding extends the box above top and below bottom in draw.
     */
    private val halfVerticalPadding: Float
        get() = verticalPadding / 2f

    private val layoutBottom: Int
        get() = bounds.bottom

    private val layoutLeft: Int
        get() = bounds.left

    private val layoutRight: Int
        get() = bounds.right

    private val layoutTop: Int
        get() = bounds.top

    /**
     * The fill uses the caller's paint, which draw has already set to backgroundColor; the stroke
     * goes second so the fill does not cover it.
     */
    private fun drawRoundedBackground(rect: RectF, paint: Paint, canvas: Canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
    }

    private fun drawText(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        @Suppress("UNUSED_PARAMETER") top: Int,
        y: Int,
        @Suppress("UNUSED_PARAMETER") bottom: Int,
        availableWidth: Float,
        paint: Paint,
    ) {
        val textWidth = paint.measureText(text, start, end)
        // Text starts one horizontal padding inside the box's left edge.
        val startX: Float = x + horizontalPadding
        when {
            textWidth > availableWidth -> {
                val truncateFrom = start
                val ellipsisWidth = paint.measureText(ellipsisText)
                // The width allowed here comes from the recorded right edge, not from
                // availableWidth: with layoutRight 300, x 100, padding 10 and ellipsis width 8,
                // startX is 110 and 300 - 110 - 10 - 8 = 172 px remain for characters.
                val measuredChars = paint.breakText(
                    text,
                    truncateFrom,
                    end,
                    true,
                    layoutRight - startX - horizontalPadding - ellipsisWidth,
                    null
                )
                val truncated = truncateFrom + measuredChars
                val width = paint.measureText(text, truncateFrom, truncated)
                val textX = startX
                canvas.drawText(text, truncateFrom, truncated, textX, y.toFloat(), paint)
                // The ellipsis is drawn directly after the last character that fit.
                canvas.drawText(ellipsisText, textX + width, y.toFloat(), paint)
            }

            else -> canvas.drawText(text, start, end, startX, y.toFloat(), paint)
        }
    }

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int,
    ) {
        // Only captures the clip rectangle; the visible background is painted in draw.
        canvas.getClipBounds(bounds)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        // Text width plus padding on both sides, e.g. 80 + 2 × 10 = 100. fm is left untouched, so
        // line height stays that of the text.
        val desiredWidth = paint.measureText(text, start, end) + horizontalPadding * 2
        return when {
            // When capped, the width is the smaller of the clip width and the desired width: a 60
            // px wide clip turns 100 into 60.
            !setTextSizeAsWidth -> minOf(layoutRight - layoutLeft, desiredWidth.roundToInt())
            else -> desiredWidth.roundToInt()
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val defaultColor = paint.color

        // Measuring through getSize keeps the painted box the same width as the space reported to
        // the layout.
        val size = getSize(paint, text, start, end, paint.fontMetricsInt)
        // Insetting by half the stroke width keeps the whole outline inside the measured box.
        val stroke = strokeWidth / 2
        // Vertically, e.g. top 20 with half padding 4 and layoutTop 18 gives max(16, 18) = 18
        // before the stroke inset.
        val rectF = RectF(
            x + stroke, max(top - halfVerticalPadding, layoutTop.toFloat()) + stroke,
            x + size - stroke, min(bottom + halfVerticalPadding, layoutBottom.toFloat()) - stroke
        )

        paint.color = backgroundColor
        drawRoundedBackground(rectF, paint, canvas)

        // With null text only the background is drawn.
        text?.let {
            paint.color = textColor
            drawText(canvas, it, start, end, x, top, y, bottom, size - horizontalPadding * 2, paint)
        }

        // The paint is passed in by the caller, so its colour is put back.
        paint.color = defaultColor
    }
}
