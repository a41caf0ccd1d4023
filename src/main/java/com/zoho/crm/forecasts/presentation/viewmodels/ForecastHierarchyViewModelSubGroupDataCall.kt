/*
 * Fetches sub-group quota data for the given items via getForecastData, forwarding the cache flag
 * and params, and returns only its data list.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.sdk.android.crud.ZCRMQuery

internal suspend fun ForecastHierarchyViewModel.getSubGroupDataCall(
    fromCache: Boolean,
    params: ZCRMQuery.Companion.GetParams,
    items: List<String>
) : List<QuotaWithItems> {
    return getForecastData.getSubGroupData(fromCache, params, items).data
}
