/*
 * Caps a range at a default of 21 days.
 */
package com.zoho.crm.forecasts

internal object ForecastUIConstants {
    const val DEFAULT_MAX_DAYS_IN_RANGE = 21
}
