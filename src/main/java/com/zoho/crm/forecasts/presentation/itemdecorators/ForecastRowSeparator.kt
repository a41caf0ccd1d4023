/*
 * Separates rows with a thin rounded bar. getItemOffsets reserves 0.7dp under every item except
 * the last adapter position, and onDrawOver paints the bar into that gap. A bar is drawn only when
 * the adapter view types of the row and the row below allow it. Both methods skip children with no
 * adapter position and the last item, so the space and the bar line up.
 */
package com.zoho.crm.forecasts.presentation.itemdecorators

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF

internal class ForecastRowSeparator(dividerColor: Int) : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint().apply {
        color = dividerColor
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1.dpInF
        strokeCap = Paint.Cap.ROUND
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.adapter == null) return
        // A view with NO_POSITION, or the last item, gets no bottom space, so the list ends
        // without a trailing gap.
        when (parent.getChildAdapterPosition(view)) {
            RecyclerView.NO_POSITION -> return
            parent.adapter!!.itemCount - 1 -> return
        }
        // Only the bottom inset is set, leaving the other sides of outRect unchanged.
        outRect.bottom = 0.7.dp
        return
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // Type 0 on either side suppresses the bar; otherwise only a current type of 3, 4 or 5
        // gets one. For example, current 4 and next 2 draws a bar, while current 2 and next 4 does
        // not.
        fun needsDivider(currentType: Int, nextType: Int): Boolean {
            return when {
                currentType == 0 || nextType == 0 -> false
                else -> currentType == 3 || currentType == 4 || currentType == 5
            }
        }

        if (parent.adapter == null) return
        if (parent.adapter!!.itemCount <= 0) return

        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (position == parent.adapter!!.itemCount - 1) continue

            val currentType = parent.adapter!!.getItemViewType(position)
            // If the next position is out of range, the method returns, so the remaining children
            // get no bar in this frame.
            val nextType = try {
                parent.adapter!!.getItemViewType(position + 1)
            } catch (e: IndexOutOfBoundsException) {
                // the next position is outside the adapter
                return
            }

            if (!needsDivider(currentType = currentType, nextType = nextType)) continue

            // The bar is inset 16dp on the left and 8dp on the right, with 1dp corner radii. Its
            // top sits on the child's bottom, filling the 0.7dp gap reserved in getItemOffsets.
            val paddingStart = 16.dpInF
            val paddingEnd = 8.dpInF

            canvas.drawRoundRect(
                paddingStart + child.left,
                child.bottom.toFloat(),
                child.right - paddingEnd,
                child.bottom + 0.7.dpInF,
                1.dpInF,
                1.dpInF,
                dividerPaint
            )
        }
    }
}
