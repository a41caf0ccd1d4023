package com.zoho.crm.charts.tableview.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.tableview.ITableView

/**
 * Scroll listener dedicated to the main recycler view for vertical scrolling.
 * @param tableView the instance of table view.
 * */
class VerticalScrollListener(private val tableView: ITableView) : RecyclerView.OnScrollListener() {

    private fun scroll(it: RecyclerView, dy: Int) {
        it.removeOnScrollListener(this)
        it.scrollBy(0, dy)
        it.addOnScrollListener(this)
    }

    /**
     * Method that stops horizontal scrolling of each row while scrolling vertically.
     * @param it the recycler view for each row.
     * */
    private fun stopAllHorizontalScroll(it: RecyclerView) {
        // Only row children that are RecyclerViews are stopped; other child views are skipped.
        for (index in 0 until it.childCount) {
            val linearLayout = it.getChildAt(index)
            val recyclerView = linearLayout as? RecyclerView
            recyclerView?.also {
                // The shared horizontal listener is detached around stopScroll so the stop is not
                // reported to it. It is then attached again.
                recyclerView.removeOnScrollListener(tableView.horizontalRVScroll)
                recyclerView.stopScroll()
                recyclerView.addOnScrollListener(tableView.horizontalRVScroll)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only downward scrolls (dy > 0) stop the rows and the footer; upward scrolls leave
        // horizontal motion running.
        if (dy > 0) {
            stopAllHorizontalScroll(recyclerView)
            (tableView.footerRecyclerView).apply {
                removeOnScrollListener(tableView.horizontalRVScroll)
                stopScroll()
                addOnScrollListener(tableView.horizontalRVScroll)
            }
        }
    }
}
