package com.zoho.crm.forecasts.presentation.fragments

import android.graphics.Bitmap

/** Updates the target achievement card with the given image bitmap.
 * @param bitmap The bitmap to show on the card, or null to leave the card unchanged.
 */
internal fun ForecastTargetAchievementReportFragment.handleBitmapUpdate(bitmap: Bitmap?) {
    if (bitmap != null) {
        binding.cardLayout.updateImage(bitmap)
    }
}
