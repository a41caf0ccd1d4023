/*
 * Waits 100 ms, then passes the non-null userDelegate's id to getUserImage.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import kotlinx.coroutines.delay

internal suspend fun ForecastTargetAchievementReportViewModel.parseOverviewCardDataImage() {
    delay(100)
    getUserImage(userDelegate!!.id)
}
