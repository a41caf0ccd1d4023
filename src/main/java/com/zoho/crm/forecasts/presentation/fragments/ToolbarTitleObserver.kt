/*
 * Sets the detail fragment's toolbar title and subtitle from a pair, then reapplies the toolbar
 * typeface. A null pair leaves the toolbar unchanged.
 */
package com.zoho.crm.forecasts.presentation.fragments

import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface

public class ToolbarTitleObserver(
    private val fragment: ForecastDetailFragment
) {

    public suspend fun invoke(value: Pair<CharSequence?, CharSequence?>?) {

        value?.let {
            val title = it.first
            val subtitle = it.second
            // Reads the fragment's binding at call time. Either element of the pair may be null
            // and is passed on as is.
            val toolBar: ZCRMCustomToolbar = fragment.binding.toolBar
            toolBar.apply {
                setTitle(title)
                setSubtitle(subtitle)
                setToolbarTypeface()
            }
        }
    }
}
