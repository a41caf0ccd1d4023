/*
 * Vertical staggered grid that copies its span count and the number of laid-out children into the
 * fragment's view model, so the view model tracks the grid's current shape after each change and
 * layout pass.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

internal class ChartLayoutManager(spanCount: Int, val fragment: VocComponentsListFragment) :
    StaggeredGridLayoutManager(spanCount, VERTICAL) {

    override fun setSpanCount(spanCount: Int) {
        super.setSpanCount(spanCount)
        try {
            // If the lateinit view model is not set yet, the new span count is reported as a
            // non-fatal exception and is not stored.
            fragment.mViewModel.spanCount = spanCount
        } catch (e: UninitializedPropertyAccessException) {
            AnalyticsLogger.handleNonFatalException(e)
        } catch (e: NullPointerException) {
            // The base constructor calls this before the fragment property is assigned.
        }
    }


    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // childCount counts attached child views, including partly visible charts, and is
        // refreshed after every completed layout.
        fragment.mViewModel.visibleChartCount = childCount
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
