/*
 * Refreshes the view model's prediction info for the current forecast from the forecast
 * repository, optionally from cache.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

internal suspend fun ForecastTargetAchievementReportViewModel.fetchPredictionStatus(fromCache: Boolean) {
    try {
        val predictionInfo = forecastRepository.getPredictionStatus(fromCache, forecast)
        // A null result keeps the previous value instead of clearing it.
        if (predictionInfo != null) this.predictionInfo = predictionInfo
    } catch (_: Throwable) {
        // Failures leave the current prediction info unchanged
    }
}
