/*
 * Holds two string keys, one to apply a filter and one to update chart data.
 */
package com.zoho.crm.forecasts

object ForecastResultConstants {
    const val APPLY_FILTER = "APPLY_FILTER"
    const val UPDATE_CHART_DATA = "UPDATE_CHART_DATA"
}
