/*
 * Holds a marker string for all open categories and two negative ids, -2 for a user and -1 for a
 * quota, which differ from each other.
 */
package com.zoho.crm.forecasts

internal object ForecastMockConstants {
    const val ALL_OPEN_CATEGORIES = "ALL_OPEN_CATEGORIES-@\$1234"
    const val USER_NULL_ID = -2L
    const val QUOTA_NULL_ID = -1L
}
