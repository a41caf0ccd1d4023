/*
 * Fetches forecast rows for the members outside the reporting line of the given parent entry: the
 * parent's item ids become criteria, the repository runs the query, and the records are regrouped
 * into quota-with-items entries.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.domain.queryhelper.ReportingToHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.utils.toQuotaVsItems
import com.zoho.crm.sdk.android.crud.ZCRMQuery

internal suspend fun GetForecastPreviewData.nonReportingCall(forecastId: Long,
                                                    nonReportingParentItems: QuotaWithItems,
                                                    fromCache: Boolean,
                                                    params: ZCRMQuery.Companion.GetParams): List<QuotaWithItems> {
    // This fetch matches the direct-reporting fetch except for the criteria builder it calls.
    val criteria = ReportingToHierarchyDataQueryHelper.getNonReportingMembersDataQuery(forecastId, nonReportingParentItems.items.map { it.id.toString() })
    val response = repository.getForecastData(fromCache, params, criteria)
    return response.data.toQuotaVsItems()
}
