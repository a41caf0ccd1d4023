/*
 * Keeps every column of the table's data grid at the same vertical scroll. The column that scrolls
 * reports dy, and every other child column of vDataRecyclerView is moved by the same dy with this
 * listener detached, so the mirrored scrolls do not report back. Each callback first passes the
 * first visible position and the raw deltas to the onScrolled lambda. Any real vertical movement
 * then stops a horizontal scroll of dataRecyclerView that is still running.
 */
package com.zoho.crm.charts.tableview.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.tableview.ITableView

class VerticalScrollListener1(private val tableView: ITableView, private val onScrolled: (Int, Int, Int) -> Unit) :
    RecyclerView.OnScrollListener() {

    var scroll: Int = 0
        private set

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // This sums dy across every column that reports to this listener; the mirrored scrolls are
        // not counted.
        scroll += dy
        super.onScrolled(recyclerView, dx, dy)
        val firstVisibleRow =
            (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        onScrolled(firstVisibleRow, dx, dy)
        scrollAllRecyclerView(recyclerView, tableView.vDataRecyclerView, dy)
        // This is skipped when dy is 0, so a purely horizontal callback does not stop the
        // horizontal scroll.
        if (dy != 0) {
            tableView.dataRecyclerView.removeOnScrollListener(tableView.horizontalRVScroll)
            tableView.dataRecyclerView.stopScroll()
            tableView.dataRecyclerView.addOnScrollListener(tableView.horizontalRVScroll)
        }
    }

    private fun scrollAllRecyclerView(
        rv: RecyclerView,
        vDataRecyclerView: RecyclerView,
        dy: Int
    ) {
        repeat(vDataRecyclerView.childCount) {
            val view = vDataRecyclerView.getChildAt(it) as RecyclerView
            // Inside repeat, return@repeat works like continue: the source column is skipped,
            // because it has already moved.
            if (view == rv) {
                return@repeat
            }
            view.scroll(dy)
        }
    }

    private fun RecyclerView.scroll(dy: Int) {
        // The listener is detached so that scrollBy does not call onScrolled again for the copied
        // movement.
        removeOnScrollListener(this@VerticalScrollListener1)
        scrollBy(0, dy)
        addOnScrollListener(this@VerticalScrollListener1)
    }
}
