/*
 * Fetches since-last-week KPI metrics, passing hierarchyId only when includeHierarchyFilter is
 * true. A NO_CONTENT ZCRMException becomes a null result, and any other ZCRMException is rethrown
 * to the caller.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.forecasts.domain.GetKPIMetricData
import com.zoho.crm.sdk.android.exception.ZCRMException

internal suspend fun ForecastTargetAchievementReportViewModel.parseOverviewCardDataKpiDataCall(
    includeHierarchyFilter: Boolean,
    hierarchyId: Long?,
): GetKPIMetricData.KPIMetrics? {
    return try {
        getKPIMetricData.getSinceLastWeekData(
            userDelegate,
            if(includeHierarchyFilter) hierarchyId else null,
            isUserTeamLead
        )
    } catch (e: ZCRMException) {
        if (e.code == "NO_CONTENT")
            null
        else {
            throw e
        }
    }
}
