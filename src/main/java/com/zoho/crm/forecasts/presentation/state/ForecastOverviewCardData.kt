/*
 * Holds the display strings, optional image and flags for one forecast overview card; the image
 * and both flags are var, so they can change after construction.
 */
package com.zoho.crm.forecasts.presentation.state

import android.graphics.Bitmap

data class ForecastOverviewCardData(
    val name: String,
    val target: String?,
    val achieved: String,
    val achievedPercentage: String?,
    var image: Bitmap?,
    val openDeals: String,
    val prediction: String? = null,
    val closedLostDeals: String? = null,
    val isStarPerformer: Boolean = false,
    var applyImageTransformation: Boolean = true,
    var isCardClickable: Boolean = true
)
