/*
 * Draws a thin filled bar along the bottom edge of every visible child, inset 8dp on both sides
 * and painted over the children. The bar is dividerHeight tall and centred on the edge. Its paint
 * is created lazily on the first draw.
 */
package com.zoho.crm.forecasts.presentation.itemdecorators

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analytics.utils.presentation.dpInF

internal class ForecastListSeparator(
    dividerColor: Int,
    private val dividerHeight: Float = 1.dpInF,
) : RecyclerView.ItemDecoration() {
    /**
     * The paint is built on first access through dividerPaint, which happens in the first
     * onDrawOver call.
     */
    private val dividerPaintDelegate = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = dividerColor
            style = Paint.Style.FILL
        }
    }
    private val dividerPaint get() = dividerPaintDelegate.value

    private val horizontalMargin = 8.dpInF
    /**
     * With the default 1dp height, the bar spans from child.bottom - 0.5dp to child.bottom +
     * 0.5dp.
     */
    private val halfHeight: Float get() = dividerHeight / 2F

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is drawn when the state reports a pre-layout pass.
        if (state.isPreLayout) return
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            canvas.drawRect(
                RectF(
                    child.left + horizontalMargin,
                    child.bottom - halfHeight,
                    child.right - horizontalMargin,
                    child.bottom + halfHeight
                ),
                dividerPaint
            )
        }
    }
}
