/*
 * Adds spacing around comparator items only in the SPORT layout, deriving horizontal gaps from the
 * RecyclerView's measured width and vertical gaps from its measured height. It also passes the
 * horizontal gap to the item at adapter position 0, as a left margin on that header's image, so
 * the image lines up with the cells.
 */
package com.zoho.crm.charts.comparator

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class ZCRMComparatorItemDecorator(
    private val mType: ZCRMComparatorType,
    private val mRowCount: Int,
    private val mColumnCount: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (mType == ZCRMComparatorType.SPORT) {
            val columnListSpace = when {
                mColumnCount == 1 -> 0.08F
                mColumnCount == 2 -> 0.15F
                else -> 0.2F
            }
            // the adapter position of recyclerview
            val position = parent.getChildAdapterPosition(view)
            // With a 1000px-wide parent and three columns this is 1000 * 0.2 / 3, truncated to
            // 66px.
            val imageSpacing = (parent.measuredWidth * columnListSpace / mColumnCount).toInt()
            val rowHeaderHeight = 0.1F * parent.measuredHeight
            val headerSpacing = (rowHeaderHeight / (mRowCount)).toInt()
            // Items at multiples of mRowCount + 1 get no offset, and only positions up to
            // mRowCount also get a left gap.
            if (position % (mRowCount + 1) != 0) {
                outRect.right = imageSpacing
                outRect.top = headerSpacing
                if (position <= mRowCount) {
                    outRect.left = imageSpacing
                }
            }
            if (position == 0 && mType == ZCRMComparatorType.SPORT) {
                val header: ZCRMComparatorHeader = view as ZCRMComparatorHeader
                header.setLeftMarginToImage(imageSpacing)
            }
        }
    }
}
