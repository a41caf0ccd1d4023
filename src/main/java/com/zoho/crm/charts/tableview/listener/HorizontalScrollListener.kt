/*
 * Keeps the header, footer and data RecyclerViews of a TableView scrolled horizontally together.
 * Whichever of them the listener is attached to reports a dx, and that same dx is applied to the
 * other two. Each mirrored scroll is run with this listener detached, so it does not call back
 * into onScrolled. Every horizontal step also stops any running vertical scroll in the data
 * columns, so the two directions do not move at the same time.
 */
package com.zoho.crm.charts.tableview.listener

import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.tableview.TableView

class HorizontalScrollListener(private val tableView: TableView): RecyclerView.OnScrollListener() {

    var overallScroll = 0
        private set

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        overallScroll+= dx

        // The reporting view has already moved by dx, so only the other two are moved.
        if(recyclerView != tableView.headerRecyclerView) {
            scrollAllRecyclerView(tableView.headerRecyclerView, dx)
        }
        if(recyclerView != tableView.footerRecyclerView) {
            scrollAllRecyclerView(tableView.footerRecyclerView, dx)
        }
        if(recyclerView != tableView.dataRecyclerView) {
            scrollAllRecyclerView(tableView.dataRecyclerView, dx)
        }

        stopDataChildRVScroll()
    }

    private fun scrollAllRecyclerView(
        toBeModifiedRecyclerView: RecyclerView,
        dx: Int
    ) {
        // scrollBy reports its scroll to the listeners straight away, so detaching first stops
        // recursion and a second addition to overallScroll.
        toBeModifiedRecyclerView.removeOnScrollListener(this)
        toBeModifiedRecyclerView.scrollBy(dx, 0)
        toBeModifiedRecyclerView.addOnScrollListener(this)
    }

    /**
     * Each child of vDataRecyclerView must be a RecyclerView, or the cast throws.
     */
    private fun stopDataChildRVScroll() {
        val vDataRecyclerView = tableView.vDataRecyclerView
        val count = vDataRecyclerView.childCount
        for(i in 0 until count) {
            val view = vDataRecyclerView.getChildAt(i) as RecyclerView
            view.removeOnScrollListener(tableView.verticalRVScroll1)
            view.stopScroll()
            view.addOnScrollListener(tableView.verticalRVScroll1)
        }
    }


}
