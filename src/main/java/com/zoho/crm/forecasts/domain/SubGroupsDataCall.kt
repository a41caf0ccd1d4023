package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.domain.utils.toQuotaVsItems
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import kotlin.jvm.internal.Ref

/**
 * Function to fetch the subordinates data to fill the Quota Vs Item map for sub groups
 */

internal suspend fun GetForecastPreviewData.subGroupsDataCall(
    fromCache: Boolean,
    param: ZCRMQuery.Companion.GetParams,
    forecastId: Long,
    list: List<String>,
    hasMoreGroups: Ref.BooleanRef
): List<QuotaWithItems> {
    val criteria = dataQueryHelper.getSubGroupsDataQuery(fromCache, forecastId, list)
    val response = repository.getForecastData(fromCache, param, criteria).apply {
        // Tells the caller through the ref whether more records remain; a missing info block
        // counts as false, so no further page is requested.
        hasMoreGroups.element = this.info?.moreRecords == true
    }
    return response.data.toQuotaVsItems()
}
