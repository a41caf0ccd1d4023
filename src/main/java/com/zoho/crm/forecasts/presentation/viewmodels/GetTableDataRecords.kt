/*
 * Passes the cache flag, query parameters and category list straight to the getRecords use case
 * and returns its Result unchanged. getRecords must be set first, or the !! throws.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.forecasts.domain.GetRecords
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

internal suspend fun ForecastDealListViewModel.getTableDataRecords(
    fromCache: Boolean,
    params: ZCRMQuery.Companion.GetParams,
    openForecastCategory: List<ZCRMForecast.Category>
): Result<GetRecords.RecordsInfo?> {
    return getRecords!!.invoke(
        fromCache,
        params,
        openForecastCategory
    )
}
