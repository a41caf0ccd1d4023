package com.zoho.crm.charts.zcrmvtable.view

import androidx.recyclerview.widget.RecyclerView

internal class FixedColumnScrollListener(private val scrollListeners: Array<RecyclerView.OnScrollListener?>, private val fixedColumnRecyclerView: RecyclerView): RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrollListeners.firstOrNull()?.let(fixedColumnRecyclerView::removeOnScrollListener)
        // The fixed column's own listener, the first in scrollListeners, is detached just before
        // this and reattached after, so this mirrored scroll does not call it back.
        fixedColumnRecyclerView.scrollBy(dx, dy)
        scrollListeners.firstOrNull()?.let(fixedColumnRecyclerView::addOnScrollListener)
    }

}
