/*
 * Runs a report query through the reports repository and turns a no-content error into a null
 * result, so callers can treat an empty report as missing data instead of a failure.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportData
import com.zoho.crm.sdk.android.exception.ZCRMException

internal suspend fun ForecastTargetAchievementReportViewModel.fetchDealsByForecastCategory(dealsByForecastCategoryQuery: ZCRMReport): ZCRMReportData? {
    return try {
        reportsRepository.getReports(dealsByForecastCategoryQuery)
    } catch (exception: ZCRMException) {
        // Only the NO_CONTENT code maps to null; any other ZCRMException is rethrown to the
        // caller.
        if (exception.code == "NO_CONTENT") null else {
            throw exception
        }
    }
}
