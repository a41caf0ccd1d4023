/*
 * Gives every data cell fixed left, right and top gaps taken from a ZCRMComparatorSettings built
 * for the given type, while header cells keep zero offsets. The view type read from the view
 * holder decides which is which.
 */
package com.zoho.crm.charts.comparator

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class ZCRMComparatorNewItemDecoration(
    mType: ZCRMComparatorType,
    private val mSpanCount: Int
) : RecyclerView.ItemDecoration() {

    private val settings: ZCRMComparatorSettings = ZCRMComparatorSettings(mType)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewType = parent.getChildViewHolder(view).itemViewType
        val position = parent.getChildAdapterPosition(view)
        if(viewType == ZCRMComparatorNewAdapter.DATA_CELL) {
                outRect.left = settings.itemHorizontalSpacing
                outRect.right = settings.itemHorizontalSpacing
                outRect.top = settings.itemVerticalSpacing
        }
    }
}
