/*
 * Loads forecast categories from the forecast repository, passing the cache flag through
 * unchanged.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

internal suspend fun GetForecastCharts.forecastCategoriesCall(fromCache: Boolean): List<ZCRMForecast.Category> {
    return forecastRepository.getForecastCategories(fromCache)

}
