/*
 * Line background span that draws a pill-shaped box behind the text range it covers: first a
 * filled shape, then a 1 dp outline, both along one reused Path. The box is as wide as the
 * measured text, starts at the line's left edge, and extends 4 dp above and below the line.
 */
package com.zoho.crm.forecasts.presentation.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.style.LineBackgroundSpan

import androidx.annotation.ColorInt

import com.zoho.crm.analytics.utils.presentation.dpInF

import kotlin.math.min

class RoundedBackgroundSpan(
    @ColorInt private val backgroundColor: Int,
    @ColorInt private val strokeColor: Int
) :
    LineBackgroundSpan {

    private val path = Path()

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@RoundedBackgroundSpan.backgroundColor
        style = Paint.Style.FILL
    }

    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@RoundedBackgroundSpan.strokeColor
        style = Paint.Style.STROKE
        strokeWidth = 1.dpInF
    }

    @Suppress("UndocumentedPublicFunction")
    private val verticalPadding = 4.dpInF

    @Suppress("LongParameterList")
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
        lineNumber: Int
    ) {

        val strokeWidth = strokePaint.strokeWidth

        // The padding pushes the box out past the line, and the stroke width pulls each edge back
        // in so the outline stays inside the padded area.
        val topF = top - verticalPadding + strokeWidth
        val bottomF = bottom + verticalPadding - strokeWidth

        val leftF = left + strokeWidth
        // The width comes from measuring the spanned text, not from the right argument, so the box
        // ends where the text ends.
        val rightF = paint.measureText(text, start, end) + leftF - strokeWidth

        // Half the shorter side gives round ends. A 100 by 30 box gets a radius
        // of 15.
        val cornerRadius = min(rightF - leftF, bottomF - topF) / 2f

        // Rewinding clears the previous line's shape while keeping the Path's storage for reuse.
        path.rewind()

        path.moveTo(leftF + cornerRadius, topF)
        path.lineTo(rightF - cornerRadius, topF)
        path.quadTo(rightF, topF, rightF, topF + cornerRadius)

        path.lineTo(rightF, bottomF - cornerRadius)
        path.quadTo(rightF, bottomF, rightF - cornerRadius, bottomF)

        path.lineTo(leftF + cornerRadius, bottomF)
        path.quadTo(leftF, bottomF, leftF, bottomF - cornerRadius)

        path.lineTo(leftF, topF + cornerRadius)
        path.quadTo(leftF, topF, leftF + cornerRadius, topF)

        path.close()

        // The fill is drawn first and the stroke second, so the outline stays visible over the
        // fill.
        canvas.drawPath(path, backgroundPaint)
        canvas.drawPath(path, strokePaint)

    }
}
