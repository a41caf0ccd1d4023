package com.zoho.crm.forecasts.domain.queryhelper

import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

/**
 * It helps to create query to fetch deals under different categories such as achieved deals, open deals or closed lost deals.
 */
object DealListQueryHelper {

    /**
     * Returns a query that fetches the deals of the given category within the forecast period.
     */
    private fun getQuery(categoryApiName: String, forecast: ZCRMForecast): ZCRMCriteria {
        val period = forecast.period

        return with(ZCRMCriteriaHelper) {
            // Deals match both the category and a Closing_Date between the period's start and end
            // dates.
            var criteria = and(
                    equal("Forecast_Category__s", categoryApiName),
                    between("Closing_Date", listOf(period.startDate, period.endDate))
            )

            // The group's own criteria are ANDed on when present. If and returns null, the
            // category and date criteria are kept.
            forecast.group.criteria?.let { criteria = and(criteria, it) ?: criteria }

            criteria
        }
    }

    /**
     * Returns a query that fetches the achieved (closed) deals.
     */
    fun getAchievedDealsQuery(forecast: ZCRMForecast): ZCRMCriteria = getQuery("Closed", forecast)

    /**
     * Returns a query that fetches the closed lost (omitted) deals.
     */
    fun getClosedLostDealsQuery(forecast: ZCRMForecast): ZCRMCriteria = getQuery("Omitted", forecast)

    /**
     * Returns a query that fetches the deals of the given category.
     */
    fun getOpenDealsForACategoryDeals(category: ZCRMForecast.Category, forecast: ZCRMForecast): ZCRMCriteria {
        // Matches on the category's display value, whereas the achieved and closed lost queries
        // pass the fixed values "Closed" and "Omitted".
        return getQuery(category.displayValue, forecast)
    }

    /**
     * Returns a query that fetches the open deals.
     */
    fun getOpenDealsQuery(openForecastCategories: List<ZCRMForecast.Category>, forecast: ZCRMForecast): ZCRMCriteria {
        val period = forecast.period

        return with(ZCRMCriteriaHelper) {
            // A deal matches if its category is any one of the given open categories.
            var criteria = and(
                    `in`("Forecast_Category__s", openForecastCategories.map { it.displayValue }),
                    between("Closing_Date", listOf(period.startDate, period.endDate))
            )

            forecast.group.criteria?.let { criteria = and(criteria, it) ?: criteria }

            criteria
        }
    }
}
