/*
 * Fetches subordinate quota data for the given items via getForecastData, forwarding the cache
 * flag and params, and returns only the result's data list.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.sdk.android.crud.ZCRMQuery

internal suspend fun ForecastHierarchyViewModel.getSubOrdinateDataCall(
    fromCache: Boolean,
    params: ZCRMQuery.Companion.GetParams,
    items: List<String>
) : List<QuotaWithItems> {
    // Subordinate data is only loaded on tablets
    if (!isTablet) return emptyList()
    return getForecastData.getSubOrdinateData(fromCache, params, items).data
}
