/*
 * Handles a tap on a hierarchy row. It bundles the view model's configuration, forecast type,
 * forecast and current user with the row's data, then asks the fragment to open the hierarchy
 * page.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Bundle
import com.zoho.crm.forecasts.presentation.state.ForecastRowData

class HierarchyRowClickHandler(private val fragment: ForecastDetailFragment): (ForecastRowData) -> Unit {
    override fun invoke(it: ForecastRowData) {
        val bundle = Bundle()
        bundle.putParcelable(
            "CONFIGURATION",
            fragment.viewModel.configuration,
        )
        bundle.putParcelable(
            "FORECAST_TYPE__",
            fragment.viewModel.forecastType
        )
        bundle.putParcelable("FORECAST__", fragment.viewModel.forecast)
        bundle.putParcelable("QUOTA_WITH_ITEMS__", it.data)
        bundle.putParcelable("CURRENT_USER",fragment.viewModel.currentUser)
        fragment.openHierarchyPage(bundle)
        // Clears the fragment's click flag after navigating.
        fragment.canHandleClick = false
    }
}
