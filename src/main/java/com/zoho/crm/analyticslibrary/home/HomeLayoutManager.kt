/*
 * A vertical staggered grid layout manager for the home list, with predictive item animations
 * turned off; the caller supplies the span count.
 */
package com.zoho.crm.analyticslibrary.home

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class HomeLayoutManager(spanCount: Int) : StaggeredGridLayoutManager(
    spanCount,
    VERTICAL
) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
    }

}
