package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.sdk.android.crud.ZCRMTerritory

// Fetches the territory; any failure is logged and yields null.
private suspend fun ForecastTargetAchievementReportViewModel.shouldIncludeHierarchyFilter(
    fromCache: Boolean,
    id: Long
): ZCRMTerritory? {
    return try {
            orgRepository.getTerritory(fromCache, id)
    } catch (e: Throwable) {
        logger.recordNonFatalException(e)
        null
    }
}
