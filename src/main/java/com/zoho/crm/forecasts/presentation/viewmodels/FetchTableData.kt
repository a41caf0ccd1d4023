/*
 * Loads the forecast categories, then asks getTableData for the deal rows, passing the open
 * categories only when the screen shows open deals. Page 1 first emits a Fetching state, so the
 * table shows loading before any data arrives. Any exception is handed to onFailure with the
 * all-open sentinel name.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.presentation.fragments.DealsType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

internal suspend fun ForecastDealListViewModel.fetchTableData(
    page: Int,
    fromCache: Boolean,
    context: Context,
    params: ZCRMQuery.Companion.GetParams
) {
    try {
        if (page == 1) {
            _tableData.emit(UIState.Fetching())
        }
        // Categories are reused only when reading from cache and already loaded; a non-cache read
        // always reloads them.
        if (!fromCache || forecastCategories == null) {
            forecastCategories = forecastRepository.getForecastCategories(fromCache)
        }
        var openCategories: List<ZCRMForecast.Category>? = null
        if (dealsType is DealsType.OpenDeals) {
            selectedOpenForecastCategoryAPIName = "ALL_OPEN_CATEGORIES-@\$1234"
            openCategories = forecastCategories!!.openCategories
        }
        getTableData(context, fromCache, params, openCategories ?: emptyList())
    } catch (exception: Exception) {
        onFailure(exception, "ALL_OPEN_CATEGORIES-@\$1234", forecastCategories!!, params)
    }
}
