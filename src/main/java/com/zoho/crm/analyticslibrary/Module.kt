/*
 * Lists module kinds; isForecast is true only for FORECAST.
 */
package com.zoho.crm.analyticslibrary

enum class Module {
    ANALYTICS, VOC, HOME, REPORTS, FORECAST;

    val isForecast: Boolean
        get() = this == FORECAST
}
