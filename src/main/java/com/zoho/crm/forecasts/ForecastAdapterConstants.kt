/*
 * Holds two distinct integer codes, 1 and 2, that separate image updates from data updates.
 */
package com.zoho.crm.forecasts

internal object ForecastAdapterConstants {
    const val UPDATE_IMAGE = 1
    const val UPDATE_DATA = 2
}
