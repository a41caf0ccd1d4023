/*
 * Given a RecyclerView whose items are nested RecyclerViews, returns the first visible inner row,
 * and that row's top pixel offset, for one chosen outer item.
 */
package com.zoho.crm.charts.tableview.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.tableview.CellOffsetLocation

internal fun androidx.recyclerview.widget.RecyclerView.getFirstVisibleRowPosition(
    columnPosition: Int? = null, shouldTakeFirstVisibleItem: Boolean = true
): CellOffsetLocation {
    // The outer layout manager must be a LinearLayoutManager, because every cast here is
    // unchecked. The flag picks the first or the last fully visible outer item.
    val pos = if (shouldTakeFirstVisibleItem) (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() else (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
    val firstColumn = (layoutManager as LinearLayoutManager).findViewByPosition(columnPosition ?: pos) as? androidx.recyclerview.widget.RecyclerView
    var firstRow = 0
    var rowLM = firstColumn?.layoutManager
    rowLM = if (rowLM is LinearLayoutManager) rowLM else null
    // If the inner list is missing or has no LinearLayoutManager, the result is row 0 at offset 0.
    // If the row view is not laid out, the offset is the dpToPx(0) fallback.
    val offset = rowLM?.run {
        firstRow = findFirstVisibleItemPosition()
        rowLM.findViewByPosition(findFirstVisibleItemPosition())?.top ?: dpToPx(
            0
        )
    } ?: 0
    return CellOffsetLocation(firstRow, offset)
}
