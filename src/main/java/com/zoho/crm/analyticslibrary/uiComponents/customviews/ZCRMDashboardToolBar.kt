/*
 * Hosts the dashboard toolbar layout and passes filter changes from its filter view on to an
 * optional FilterEventListener. The layout is inflated from DashboardToolbarBinding and attached
 * to this view. Each constructor wires the filter callback and sets the filter bubble's corner
 * radius from a dimension resource.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.DashboardToolbarBinding
import com.zoho.crm.analyticslibrary.uiComponents.toolbar.FilterEventListener

class ZCRMDashboardToolBar: ConstraintLayout {
    constructor(context: Context) : super(context){
        setListeners()
        binding.dashboardFilterView.bubbleRadius =
            context.resources.getDimension(
                R.dimen.bubbleFilterCornerRadius)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context,attrs) {
        setListeners()
        binding.dashboardFilterView.bubbleRadius =
            context.resources.getDimension(
                R.dimen.bubbleFilterCornerRadius)
    }
    constructor(context: Context, attrs: AttributeSet,defStyleAttr: Int) : super(context,attrs,defStyleAttr) {
        setListeners()
        binding.dashboardFilterView.bubbleRadius =
            context.resources.getDimension(
                R.dimen.bubbleFilterCornerRadius)
    }

    /**
     * Inflated lazily on first access, which happens in setListeners during construction, so the
     * layout is in place once any constructor returns.
     */
    val binding by lazy {
        DashboardToolbarBinding.inflate(LayoutInflater.from(context),this,true)
    }
    private var eventListener: FilterEventListener ?= null

    /**
     * Safe to call at any time, since the callback reads the listener as each change fires.
     * Passing null stops forwarding.
     */
    internal fun setEventListener(listener: FilterEventListener?) {
        eventListener = listener
    }


    private fun setListeners() {
        // Changes that fire while no listener is set are dropped, not queued.
        binding.dashboardFilterView.onFilterChange = {
            eventListener?.onFilterChange(it)
        }
    }
}
