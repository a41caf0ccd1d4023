/*
 * Finds the forecast groups that are running for the current period. getAll builds a fiscal-year
 * criterion, fetches groups with their forecasts from the repository, and keeps each group that
 * has a current, completed forecast, mapped to a ForecastGroup. get does the same mapping for a
 * single forecast. Both report errors as a failed Result rather than throwing.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.domain.utils.getCurrentFiscalYear
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastGroup
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.coroutines.CoroutineContext

internal class GetCurrentForecasts(private val repository: ForecastRepository, private val context: CoroutineContext) {

    /**
     * Period names are matched by substring. With a January start the fiscal year equals the
     * calendar year, so one year suffices. Otherwise periods may carry the adjacent year's name:
     * for a current year of 2024 the criterion also matches 2025 when based on START_MONTH, and
     * 2023 in other cases.
     */
    private fun getCurrentFiscalYearCondition(configuration: ZCRMForecast.Configuration): ZCRMQuery.Companion.ZCRMCriteria {
        val currentFiscalYear: String = configuration.getCurrentFiscalYear()
        if (configuration.fiscalYear.startMonth == CommonUtil.Months.JANUARY) {
            return ZCRMCriteriaHelper.contains("Period_Name.Name", currentFiscalYear)
        }
        else {
            // Parsing and re-formatting through the same yyyy pattern turns the shifted calendar
            // back into a year string.
            val format = SimpleDateFormat("yyyy", Locale.ENGLISH)
            val calendar = Calendar.getInstance()
            val date = format.parse(currentFiscalYear)
                ?: return ZCRMCriteriaHelper.contains("Period_Name.Name", currentFiscalYear)
            calendar.time = date
            // also match period names of the adjacent year
            calendar.add(
                Calendar.YEAR,
                if (configuration.fiscalYear.basedOn == ZCRMCompanyInfo.FiscalYear.BasedOn.START_MONTH) 1 else -1
            )
            var criteria = ZCRMCriteriaHelper.contains("Period_Name.Name", currentFiscalYear)
            val nextFiscalYear = format.format(calendar.time)
            criteria = ZCRMCriteriaHelper.or(
                criteria,
                ZCRMCriteriaHelper.contains("Period_Name.Name", nextFiscalYear)
            )
            return criteria
        }
    }

    /**
     * Returns null, so getAll drops the group, unless some forecast is both CURRENT and COMPLETED;
     * the first such one wins. forecastsCount counts every forecast passed in, not only the
     * current one.
     */
    private fun getForecastGroupData(forecastGroup: ZCRMForecastGroup, forecasts: List<ZCRMForecast>): ForecastGroup? {
        val currentForecast = forecasts.firstOrNull {
            it.status == ZCRMForecast.Status.CURRENT && it.computationStatus == ZCRMForecast.ComputationStatus.COMPLETED
        }
        return currentForecast?.let {
            ForecastGroup(
                id = forecastGroup.id,
                name = forecastGroup.name,
                type = ForecastType.run { forecastGroup.type.transform() },
                forecastsCount = forecasts.size,
                currentForecast = currentForecast,
                currentForecastId = currentForecast.id,
                periodLabel = currentForecast.period.name
            )
        }
    }

    /**
     * The forecast's own group is used and the count is always 1. A forecast that isn't current or
     * not yet computed yields success holding null.
     */
    suspend fun get(forecast: ZCRMForecast): Result<ForecastGroup?> {
        return try {
            Result.success(getForecastGroupData(forecast.group, listOf(forecast)))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getAll(fromCache: Boolean, configuration: ZCRMForecast.Configuration): Result<List<ForecastGroup>> {
        return try {
            val criteria =  getCurrentFiscalYearCondition(configuration)
            val cachedGroups = repository.getForecasts(fromCache, false, criteria)

            val forecastGroups = mutableListOf<ForecastGroup>()
            cachedGroups.forEach { (forecastGroup, forecasts) ->
                getForecastGroupData(forecastGroup, forecasts)?.let { forecastGroups.add(it) }
            }

            // An empty list, including when no group has a completed current forecast, becomes a
            // failure carrying the not-created exception through the catch below.
            if (forecastGroups.isEmpty()) {
                throw ExceptionMapper.FORECAST_NOT_CREATED_FOR_CURRENT_PERIOD_EXCEPTION
            }
            Result.success(forecastGroups.toList())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
