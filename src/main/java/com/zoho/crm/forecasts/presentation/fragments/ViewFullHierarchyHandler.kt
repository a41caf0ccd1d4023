/*
 * Turns a header tap into the fragment's full-hierarchy view, then clears the fragment's
 * canHandleClick flag.
 */
package com.zoho.crm.forecasts.presentation.fragments

import com.zoho.crm.forecasts.presentation.state.ForecastHeaderData

internal class ViewFullHierarchyHandler(private val fragment: ForecastDetailFragment) : (ForecastHeaderData) -> Unit {

    override fun invoke(it: ForecastHeaderData) {
        fragment.viewFullHierarchy()
        fragment.canHandleClick = false
    }
}
