/*
 * Draws a divider under RecyclerView rows after the children are drawn, so it sits on top of their
 * content. Each divider is a rectangle centred on the child's bottom edge and inset by
 * horizontalMargin on both sides.
 */
package com.zoho.crm.analyticslibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.treeview.ItemAnimator

/**
 * A RecyclerView.ItemDecoration drawing a divider below each child
 *
 * @param dividerColor the colour of the divider
 * @param itemAnimator optional animator; children it is animating get no divider
 */
internal class ItemDecorator(context: Context, dividerColor: Int, private val itemAnimator: ItemAnimator? = null) :
    RecyclerView.ItemDecoration() {
    // Member Objects
    private val dividerPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = dividerColor
            style = Paint.Style.FILL
        }
    }
    private val dividerHeight = context.resources.getDimension(R.dimen.itemDecoratorHeight)
    /**
     * With a 2px dividerHeight the rect runs from one pixel above the bottom edge to one below.
     */
    private val halfHeight = dividerHeight / 2
    private val horizontalMargin = context.resources.getDimension(R.dimen.itemDecoratorMargin)
    /**
     * Read from resources on every draw pass, not cached.
     */
    private fun showDrawForLastChild(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.draw_separator_for_last_dashboard)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Positions in the pre-layout pass are temporary, so nothing is drawn then.
        if (state.isPreLayout) return
        // Counts attached children, so the skipped child is the last visible row; with no children
        // and the flag off this is -1 and the loop does not run.
        val childCount =
            if (showDrawForLastChild(parent.context)) parent.childCount else parent.childCount - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val viewHolder = parent.getChildViewHolder(child)
            if (itemAnimator?.isAnimating(viewHolder) == true) continue
            canvas.drawRect(
                RectF(
                    child.left + horizontalMargin,
                    child.bottom - halfHeight,
                    child.right - horizontalMargin,
                    child.bottom + halfHeight
                ), dividerPaint
            )
        }
    }
}
