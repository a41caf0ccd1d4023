/*
 * Draws horizontal divider lines over comparator cells, tinted with borderColor. getItemOffsets
 * runs during layout, before any drawing, and records into totalheight the measured height of
 * items at multiples of mRowCount + 1. onDrawOver then reads that shared value to place each line
 * relative to a visible cell's top.
 */
package com.zoho.crm.charts.comparator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.charts.R

internal class ZCRMComparatorLineBorderDecorator(
    val context: Context,
    private val mType: ZCRMComparatorType,
    private val mRowCount: Int,
    private val mColumnCount: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Stays 0 until a matching item has been laid out, so any line drawn before then is offset by
     * headerHeight alone.
     */
    private var totalheight: Int = 0
    private var mDivider: Drawable? = ContextCompat.getDrawable(context, R.drawable.comparator_line_separator)
    var borderColor: Int = Color.BLACK

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position % (mRowCount + 1) == 0) {
            totalheight = view.measuredHeight
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width
        // For a 1000px-tall parent and four rows this is 0.1 * 1000 / 4 = 25px.
        val headerHeight = (0.1F*parent.measuredHeight/this.mRowCount).toInt()
        // Multiplying by black zeroes the drawable's own colour and adding borderColor replaces
        // it, so the line always takes borderColor.
        mDivider?.colorFilter =  LightingColorFilter(Color.BLACK, borderColor)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            // The skip pattern uses the child's adapter position, not its index among the visible children.
            if (parent.getChildAt(i) is ZCRMComparatorCell && parent.getChildAdapterPosition(parent.getChildAt(i))%(mRowCount + 1) != mRowCount-1) {
                val child = parent.getChildAt(i)
                val params =
                    child.layoutParams as RecyclerView.LayoutParams

                var top = child.top + totalheight - headerHeight + 0
                val bottom: Int = top

                mDivider?.let {
                    it.setBounds(left, top, right, bottom + it.intrinsicHeight)
                    it.draw(canvas)
                }
            }
        }
    }
}
