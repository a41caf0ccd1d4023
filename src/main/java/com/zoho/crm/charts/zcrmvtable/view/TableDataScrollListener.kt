/*
 * Replays each scroll delta this listener receives on tableDataRecyclerView with scrollBy, keeping
 * that list in step with the list being scrolled.
 */
package com.zoho.crm.charts.zcrmvtable.view

import androidx.recyclerview.widget.RecyclerView

internal class TableDataScrollListener(private val scrollListeners: Array<RecyclerView.OnScrollListener?>, private val tableDataRecyclerView: RecyclerView): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Entry 1 is detached during the replay so the mirrored scroll does not call it back;
        // getOrNull skips this if the entry is missing.
        scrollListeners.getOrNull(1)?.let(tableDataRecyclerView::removeOnScrollListener)
        tableDataRecyclerView.scrollBy(dx, dy)
        scrollListeners.getOrNull(1)?.let(tableDataRecyclerView::addOnScrollListener)
    }
}
