package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.domain.utils.toQuotaVsItems
import com.zoho.crm.sdk.android.crud.ZCRMQuery

/**
 * Function to fetch the subordinates data to fill the Quota Vs Item map for subordinates
 */
internal suspend fun GetForecastPreviewData.subordinateDataCall(
    fromCache: Boolean,
    param: ZCRMQuery.Companion.GetParams,
    forecastId: Long,
    subordinatesParentItems: List<String>
): List<QuotaWithItems> {
    // The criteria limits the fetch to this forecast and the given parent items; fromCache selects
    // both the query and the data source.
    val criteria = dataQueryHelper.getSubOrdinateDataQuery(fromCache, forecastId, subordinatesParentItems)
    val response = repository.getForecastData(fromCache, param, criteria)
    return response.data.toQuotaVsItems()
}
