/*
 * Extensions that answer questions about a QuotaWithItems through its first item: its user or
 * reporting-to id, hierarchy id and open-deals label.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.domain.utils.getHierarchyId
import com.zoho.crm.forecasts.domain.utils.getOpenDataLabel
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

fun QuotaWithItems.getUserId(): Long? {
    // first() throws on an empty items list, as it does in getHierarchyId and isUser. The user id
    // is preferred, with the reporting-to id as the fallback.
    val item = items.first()
    return item.user?.id ?: item.reportingTo?.id
}

fun QuotaWithItems.getOpenDealsLabel(forecastType: ForecastType, openCategories: List<ZCRMForecast.Category>): String {
    return items.getOpenDataLabel(forecastType, openCategories.map { it.apiName })
}

fun QuotaWithItems.getHierarchyId(hierarchy: ZCRMForecast.Hierarchy): Long {
    // Returns -1 when the first item yields no hierarchy id.
    return items.first().getHierarchyId(hierarchy) ?: -1
}

fun QuotaWithItems.isUser(): Boolean {
    val item = items.first()
    val id = (item.user?.id ?: item.reportingTo?.id)
    return id != null
}
