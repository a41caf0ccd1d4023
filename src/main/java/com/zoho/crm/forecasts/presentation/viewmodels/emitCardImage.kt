/*
 * Publishes a rendered card bitmap to the view model's card image flow.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.graphics.Bitmap

internal suspend fun ForecastTargetAchievementReportViewModel.emitCardImage(bitmap: Bitmap) {
    _cardImage.emit(bitmap)
}
