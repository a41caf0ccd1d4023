/*
 * Holds a single transition duration of 300 for images.
 */
package com.zoho.crm.forecasts

internal object ForecastAnimationConstants {
    const val IMAGE_TRANSITION_DURATION = 300
}
