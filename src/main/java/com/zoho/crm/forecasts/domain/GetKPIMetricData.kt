/*
 * Produces a week-over-week change indicator for a forecast. It first resolves which user or
 * hierarchy filter applies, then fetches a report grouped by week and finds the group whose week
 * contains today. It subtracts the previous group's first aggregate from that group's first
 * aggregate. The change's magnitude is formatted as a count or currency label depending on the
 * forecast type, and the sign picks the KPIMetrics variant.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.data.reports_repository.ReportsRepository
import com.zoho.crm.forecasts.domain.queryhelper.ForecastChartsQueryHelper
import com.zoho.crm.forecasts.domain.utils.getUserAndHierarchyFilter
import com.zoho.crm.forecasts.domain.utils.isBetween
import com.zoho.crm.forecasts.domain.utils.lastSecond
import com.zoho.crm.forecasts.domain.utils.resetTime
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.sdk.android.crud.ZCRMReportData
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Fixed for one forecast, configuration and forecast type, so every call queries the same report
 * shape and only the user/hierarchy filter varies.
 */
internal class GetKPIMetricData(
    private val reportsRepository: ReportsRepository,
    private val configuration: ZCRMForecast.Configuration,
    private val forecast: ZCRMForecast,
    private val forecastType: ForecastType,
    private val dealsModuleAPIName: String
) {

    suspend fun getSinceLastWeekData(
        user: ZCRMUserDelegate? = null,
        hierarchyID: Long? = null,
        isUserTeamLead: Boolean
    ): KPIMetrics {
        // getUserAndHierarchyFilter picks the filter actually sent in the query, using
        // isUserTeamLead, so the caller's user and hierarchyID may not be used as given.
        val (selectedUser, selectedHierarchyId) = configuration.getUserAndHierarchyFilter(
            user = user,
            hierarchyId = hierarchyID,
            isUserTeamLead = isUserTeamLead
        )
        val report = reportsRepository.getReports(
            ForecastChartsQueryHelper.getKPIMetricsData(
                configuration = configuration,
                forecast = forecast,
                forecastType = forecastType,
                dealsModuleAPIName = dealsModuleAPIName,
                user = selectedUser,
                value = selectedHierarchyId
            )
        )
        // With no weekly groups there is nothing to compare, so the dash placeholder returns
        // before any date parsing.
        if (report.rowGroupings.isEmpty()) {
            return KPIMetrics.Empty
        }

        // These are overwritten for every group find examines, holding the bounds of the group
        // currently being tested.
        var currentWeekMonday = Date()
        var currentWeekSunday = Date()
        // Each group is keyed by the first day of its week; the week ends six days later.
        val currentWeekGroup = report.rowGroupings.find { group ->
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val calendar = Calendar.getInstance()
            // A null group value throws here, and so does a value not in yyyy-MM-dd form.
            currentWeekMonday = format.parse(group.value!!)!!.resetTime()
            calendar.time = currentWeekMonday
            calendar.add(Calendar.DAY_OF_YEAR, 6)
            currentWeekSunday = calendar.time.lastSecond()
            Date().isBetween(currentWeekMonday, currentWeekSunday)
        }

        val previousWeekGroup: ZCRMReportData.Groupings? = currentWeekGroup?.let { currentGroup ->
            val index = report.rowGroupings.indexOf(currentGroup)
            // The previous week is the group just before the current one in report order. For
            // groups [W1, W2, W3] with today in W3, W2 is used; if today falls in W1, there is no
            // comparison.
            if (report.rowGroupings.size > 1 && index > 0) {
                report.rowGroupings[index - 1]
            } else {
                null
            }
        }

        // Only the first aggregate of each group counts, and a missing or non-numeric value
        // becomes null.
        val currentWeekValue = currentWeekGroup?.data?.aggregates?.firstOrNull()?.value?.toDoubleOrNull()
        val previousWeekValue = previousWeekGroup?.data?.aggregates?.firstOrNull()?.value?.toDoubleOrNull()

        // With current 12 and previous 8, the result is 4. With no previous week, it is 12. With
        // no current week, it is 0.0.
        val value = if (currentWeekValue != null && previousWeekValue != null) {
            currentWeekValue - previousWeekValue
        } else if (currentWeekValue != null) {
            currentWeekValue
        } else {
            0.0
        }

        // Only the magnitude is formatted, because the sign is conveyed by the KPIMetrics variant.
        // Any other forecast type throws.
        val stringValue = when (forecastType) {
            is ForecastType.DealQuantity -> {
                LabelFormatter.run { (abs(value)).asLabel() }
            }
            is ForecastType.DealRevenue -> {
                LabelFormatter.run { (abs(value)).asCurrency() }
            }

            else -> throw ExceptionMapper.FORECAST_UNHANDLED_TYPE_EXCEPTION
        }

        // A change of -3 gives Negative with the label for 3, 4 gives Positive, and 0.0 gives
        // Negative.
        return if (value == 0.0) {
            KPIMetrics.Negative(label = stringValue)
        } else if (value > 0) {
            KPIMetrics.Positive(label = stringValue)
        } else {
            KPIMetrics.Negative(label = stringValue)
        }
    }

    /**
     * Empty shows a dash, while Negative and Positive carry the formatted magnitude.
     */
    sealed class KPIMetrics(open val label: String) {
        object Empty : KPIMetrics(label = "-")
        data class Negative(override val label: String) : KPIMetrics(label)
        data class Positive(override val label: String) : KPIMetrics(label)
    }
}
