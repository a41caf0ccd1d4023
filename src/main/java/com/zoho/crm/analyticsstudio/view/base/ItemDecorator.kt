/*
 * Draws divider bars over a RecyclerView's children after the items themselves are drawn. For each
 * child it paints a filled rectangle centred on the child's bottom edge, inset on both sides by a
 * margin taken from resources.
 */
package com.zoho.crm.analyticsstudio.view.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.R

internal class ItemDecorator(context : Context, dividerColor : Int) : RecyclerView.ItemDecoration() {

    private val dividerHeight = context.resources.getDimension(R.dimen.itemDecoratorHeight)
    /**
     * The bar is split evenly across the edge, so with a 2px height it spans from bottom-1 to
     * bottom+1.
     */
    private val halfHeight = dividerHeight / 2
    private val horizontalMargin = context.resources.getDimension(R.dimen.itemDecoratorMargin)

    private val dividerPaint : Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = dividerColor
            style = Paint.Style.FILL
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (state.isPreLayout) return

        // No divider is drawn below the last child
        val childCount = parent.childCount
        // With zero or one child the range is empty, so nothing is drawn.
        for (position in 0 until childCount - 1) {
            val child = parent.getChildAt(position)

            val backgroundRect = RectF(
                (child.left + horizontalMargin),
                (child.bottom - halfHeight),
                (child.right - horizontalMargin),
                (child.bottom + halfHeight)
            )


            canvas.drawRect(backgroundRect, dividerPaint)
        }

    }


}
