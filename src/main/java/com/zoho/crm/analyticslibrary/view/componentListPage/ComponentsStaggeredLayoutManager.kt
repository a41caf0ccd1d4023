package com.zoho.crm.analyticslibrary.view.componentListPage

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

internal class ComponentsStaggeredLayoutManager(spanCount: Int, private val fragment: ComponentsListFragment) : StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // childCount is the number of item views attached after this layout pass, so the view
        // model gets the count of charts currently on screen.
        fragment.mViewModel.visibleChartCount = childCount
    }

    override fun setSpanCount(spanCount: Int) {
        // The grid takes the new span before the view model is told, so a failed view model update
        // still leaves the layout changed.
        super.spanCount = spanCount
        // The view model may not be initialised yet when the span count is first set
        try {
            fragment.mViewModel.spanCount = spanCount
        } catch (e: UninitializedPropertyAccessException) {
            AnalyticsLogger.handleNonFatalException(e)
        } catch (e: NullPointerException) {
            // The fragment is not assigned yet while the base constructor sets the initial span count
        }
    }
}
