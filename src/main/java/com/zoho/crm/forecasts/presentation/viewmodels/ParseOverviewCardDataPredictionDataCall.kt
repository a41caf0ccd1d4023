/*
 * Loads prediction data for the given criteria through forecastRepository, passing fromCache
 * along. A NO_CONTENT ZCRMException yields an empty list, and any other ZCRMException propagates.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.exception.ZCRMException

internal suspend fun ForecastTargetAchievementReportViewModel.parseOverviewCardDataPredictionDataCall(
    fromCache: Boolean,
    predictionCriteria: ZCRMQuery.Companion.ZCRMCriteria
): List<ZCRMForecast.PredictionData> {
    return try {
        forecastRepository.getPredictionData(fromCache, predictionCriteria)
    } catch (e: ZCRMException) {
        // An empty list rather than null lets callers iterate without a null check.
        if (e.code == "NO_CONTENT")
            emptyList()
        else {
            throw e
        }
    }
}
