/*
 * Fetches forecast rows for the members who report directly to the given parent entry: the
 * parent's item ids become query criteria, the receiver's repository runs the query, and the
 * returned records are regrouped into quota-with-items entries.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.domain.queryhelper.ReportingToHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.utils.toQuotaVsItems
import com.zoho.crm.sdk.android.crud.ZCRMQuery

internal suspend fun GetForecastPreviewData.directReportingMembersCall(forecastId: Long,
                                                              directHierarchyParentItems: QuotaWithItems,
                                                              fromCache: Boolean,
                                                              params: ZCRMQuery.Companion.GetParams): List<QuotaWithItems> {
    // Only the ids of the parent's items feed the criteria, each converted to a string.
    val criteria = ReportingToHierarchyDataQueryHelper.getDirectHierarchyMembersDataQuery(forecastId, directHierarchyParentItems.items.map { it.id.toString() })
    // fromCache and params are passed through unchanged, so the caller decides on caching and
    // query parameters.
    val response = repository.getForecastData(fromCache, params, criteria)
    return response.data.toQuotaVsItems()
}
