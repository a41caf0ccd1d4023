package com.zoho.crm.analyticslibrary.home

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import kotlin.jvm.internal.L_2

class HomeLayoutManager(spanCountHolder: L_2) : StaggeredGridLayoutManager(
    spanCountHolder.o,
    VERTICAL
) {
    /**
     * Predictive item animations are turned off, so adapter changes run only simple animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
    }

}
