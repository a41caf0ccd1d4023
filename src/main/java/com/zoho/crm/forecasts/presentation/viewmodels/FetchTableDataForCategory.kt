/*
 * Follows the same flow as fetchTableData, but for a chosen open category. The sentinel name loads
 * every open category, and any other name is looked up by apiName and fetched on its own. Failures
 * pass the requested name to onFailure.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.sdk.android.crud.ZCRMQuery

internal suspend fun ForecastDealListViewModel.fetchTableDataForCategory(
    page: Int, fromCache: Boolean,
    openCategory: String,
    context: Context,
    params: ZCRMQuery.Companion.GetParams
) {
    try {
        if (page == 1) {
            _tableData.emit(UIState.Fetching())
        }
        if (!fromCache || forecastCategories == null) {
            forecastCategories = forecastRepository.getForecastCategories(fromCache)
        }
        // Get Category by APIName
        if (openCategory == "ALL_OPEN_CATEGORIES-@\$1234") {
            val openCategories = forecastCategories!!.openCategories
            getTableData(context, fromCache, params, openCategories)
            return
        } else {
            // An apiName with no match makes the !! throw, and the catch sends that to onFailure.
            val category = forecastCategories!!.firstOrNull {
                it.apiName == openCategory
            }!!
            selectedOpenForecastCategoryAPIName = openCategory
            getTableData(context, fromCache, params, listOf(category))
        }
    } catch (exception: Exception) {
        onFailure(exception, openCategory, forecastCategories!!, params)
    }
}
