/*
 * Turns Deals report queries into chart data for the forecast screens. Each public method first
 * resolves the user and hierarchy filter where it takes one. It then builds a query with
 * ForecastChartsQueryHelper, fetches the report on the injected coroutine context, and maps the
 * report's summary groups to DataEntry2 points. The points are grouped into DataSet2 series,
 * coloured by getColor. Because every method is wrapped in runCatching, request failures and the
 * empty-data exception arrive as a failed Result.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import android.graphics.Color
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepository
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.data.reports_repository.ReportsRepository
import com.zoho.crm.forecasts.domain.queryhelper.ForecastChartsQueryHelper
import com.zoho.crm.forecasts.domain.utils.getUserAndHierarchyFilter
import com.zoho.crm.forecasts.presentation.charts.data.AchievementComparisonChartData
import com.zoho.crm.forecasts.presentation.charts.data.ComparisonAcrossPeriodsChartData
import com.zoho.crm.forecasts.presentation.charts.data.OpenDealsByStagesChartData
import com.zoho.crm.forecasts.presentation.charts.data.PerformanceTrendChartData
import com.zoho.crm.forecasts.presentation.charts.data.Pipeline
import com.zoho.crm.forecasts.presentation.charts.data.ZChartData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.ZCRMReportData
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * Builds the data of the four forecast charts from Deals reports. Every call returns a Result, so
 * a failed request reaches the caller as a failure instead of an exception.
 */
internal class GetForecastCharts(
    internal val reportsRepository: ReportsRepository,
    internal val forecastRepository: ForecastRepository,
    internal val moduleRepository: ModuleRepository,
    private val configuration: ZCRMForecast.Configuration,
    internal val dealsModule: Module,
    private val coroutineContext: CoroutineContext
) {

    /**
     * Day keys in this format must equal the report's bucket values, or values[key] misses and
     * that day adds 0. Locale.ENGLISH keeps the digits fixed whatever the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    /**
     * Axis text for each day, a two-digit day followed by the English month abbreviation.
     */
    private val dayLabelFormat = SimpleDateFormat("dd MMM", Locale.ENGLISH)

    /**
     * Achieved value per closing-date bucket, as a running total, so the line shows how the
     * achievement built up. A Day granularity with a range keeps only the days in the range, with
     * every day of the range on the axis.
     */
    suspend fun getPerformanceTrendChartData(
        context: Context,
        fromCache: Boolean,
        forecast: ZCRMForecast,
        forecastType: ForecastType,
        granularity: DateGranularity,
        includeHierarchyFilter: Boolean,
        hierarchyId: Long?,
        user: ZCRMUserDelegate?,
        isUserTeamLead: Boolean = false
    ): Result<PerformanceTrendChartData> = runCatching {
        withContext(coroutineContext) {
            // The hierarchy id is handed over only when includeHierarchyFilter is true; the result
            // is the user and hierarchy id that the query filters by.
            val (selectedUser, selectedHierarchyId) = configuration.getUserAndHierarchyFilter(
                user, if (includeHierarchyFilter) hierarchyId else null, isUserTeamLead
            )
            val report = reportDataCall(
                ForecastChartsQueryHelper.getAchievedDataQuery(
                    granularity.granularity, configuration, forecastType, forecast,
                    dealsModule.apiName, selectedUser, selectedHierarchyId
                )
            )
            // Keys are the bucket value, or the label when the value is null. If two buckets share
            // a key, the last one wins.
            val values = report.rowGroupings.associate { (it.value ?: it.label) to it.aggregateValue() }
            val labelMap = HashMap<String, String>()
            val order = LinkedList<String>()
            // With a day range, the axis has every calendar day from startDate to endDate
            // inclusive, whether or not the report has that day; a three-day range gives three
            // keys. The !! means a range-capable Day granularity must carry both dates.
            if (granularity is DateGranularity.Day && granularity.isDateRangeSupported) {
                val calendar = Calendar.getInstance().apply { time = granularity.startDate!! }
                while (!calendar.time.after(granularity.endDate!!)) {
                    val key = dateFormat.format(calendar.time)
                    order.add(key)
                    labelMap[key] = dayLabelFormat.format(calendar.time)
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                }
            } else {
                // Without a day range, the axis follows the report's bucket order.
                report.rowGroupings.forEach {
                    val key = it.value ?: it.label
                    order.add(key)
                    labelMap[key] = it.label
                }
            }
            // Running sum over the axis order: buckets 5, missing and 3 give points 5, 5 and 8.
            var total = 0.0
            val entries = order.map { key ->
                total += values[key] ?: 0.0
                DataEntry2(key, total)
            }
            // This check comes after the entries are built. Only a report with no buckets counts
            // as empty; a range whose days are all zero does not.
            if (values.isEmpty()) throw ExceptionMapper.FORECAST_EMPTY_DATA_EXCEPTION
            val dataSet = DataSet2(entries.toMutableList(), getClosedLabel(fromCache), PlotChartView.PlotType.LINE).apply {
                // The single series takes the first palette colour.
                color = getColor(0, null)
            }
            PerformanceTrendChartData(
                ZChartData(dataSet), forecastType,
                context.getString(R.string.forecast_closing_date), labelMap, order,
                getYAxisLabel(context, forecastType)
            )
        }
    }

    /**
     * Achieved value of the forecast's period per closing-date bucket of the chosen granularity.
     */
    suspend fun getAchievementComparisonChartData(
        context: Context,
        fromCache: Boolean,
        forecast: ZCRMForecast,
        forecastType: ForecastType,
        granularity: DateGranularity
    ): Result<AchievementComparisonChartData> = runCatching {
        withContext(coroutineContext) {
            val report = reportDataCall(
                ForecastChartsQueryHelper.getAchievedDataQuery(
                    granularity.granularity, configuration, forecastType, forecast, dealsModule.apiName
                )
            )
            // An empty report fails before any mapping is done.
            if (report.rowGroupings.isEmpty()) throw ExceptionMapper.FORECAST_EMPTY_DATA_EXCEPTION
            val labelMap = HashMap<String, String>()
            // One bar per bucket, in report order and not accumulated; the key falls back to the
            // label when the bucket has no value.
            val entries = report.rowGroupings.map {
                val key = it.value ?: it.label
                labelMap[key] = it.label
                DataEntry2(key, it.aggregateValue())
            }
            val dataSet = DataSet2(entries.toMutableList(), getClosedLabel(fromCache), PlotChartView.PlotType.BAR).apply {
                color = getColor(0, null)
            }
            AchievementComparisonChartData(
                ZChartData(dataSet), forecastType,
                context.getString(R.string.forecast_closing_date),
                getYAxisLabel(context, forecastType), labelMap, granularity
            )
        }
    }

    /**
     * One bar per forecast category for every forecast of the group, in period order, and an
     * "OPEN" line holding each period's open total (left out of the legend).
     */
    suspend fun getComparisonAcrossPeriodsChartData(
        context: Context,
        fromCache: Boolean,
        forecast: ZCRMForecast,
        forecastType: ForecastType,
        includeHierarchyFilter: Boolean,
        hierarchyId: Long?,
        user: ZCRMUserDelegate?,
        isUserTeamLead: Boolean = false
    ): Result<ComparisonAcrossPeriodsChartData> = runCatching {
        withContext(coroutineContext) {
            val (selectedUser, selectedHierarchyId) = configuration.getUserAndHierarchyFilter(
                user, if (includeHierarchyFilter) hierarchyId else null, isUserTeamLead
            )
            // The group's forecasts, sorted by start date, give the period order of the x axis.
            val forecasts = forecastRepository.getForecasts(fromCache, forecast.group)
                .sortedBy { it.period.startDate }
            val categories = forecastCategoriesCall(fromCache)
            val report = comparisonDataCall(
                ForecastChartsQueryHelper.getAchievementComparisonQuery(
                    configuration, forecast.period, forecastType, forecasts,
                    dealsModule.apiName, selectedUser, selectedHierarchyId
                )
            )
            if (report.rowGroupings.isEmpty()) throw ExceptionMapper.FORECAST_EMPTY_DATA_EXCEPTION
            val order = forecasts.map { it.period.name }
            // Each period takes the bucket named after it or the bucket whose date falls in it.
            val groupOfPeriod = forecasts.associate { period ->
                period.period.name to report.rowGroupings.firstOrNull {
                    // A bucket matches a period by name, or by the first ten characters of its
                    // value compared as strings with the period's dates, inclusive at both ends.
                    // That string order matches date order for yyyy-MM-dd text. The first matching
                    // bucket wins; a period with no match maps to null and so gets zeros.
                    it.label == period.period.name || it.value?.take(10)?.let { value ->
                        value >= period.period.startDate && value <= period.period.endDate
                    } == true
                }
            }
            // Categories are kept in the order they first appear across buckets; the LinkedHashSet
            // drops repeats but keeps that order.
            val categoryLabels = LinkedHashSet<String>()
            report.rowGroupings.forEach { group -> group.groupings.forEach { categoryLabels.add(it.label) } }
            // Each category found in the report becomes a bar series over all periods, with 0
            // where a period lacks it. If a configured category matches by label or API name, its
            // colour code is used; otherwise the palette colour at the category's index.
            val dataSets = categoryLabels.mapIndexed { index, label ->
                val category = categories.firstOrNull { it.label == label || it.apiName == label }
                val entries = order.map { period ->
                    DataEntry2(period, groupOfPeriod[period]?.groupings?.firstOrNull { it.label == label }?.aggregateValue() ?: 0.0)
                }
                DataSet2(entries.toMutableList(), label, PlotChartView.PlotType.BAR).apply {
                    color = getColor(index, category?.colorCode)
                }
            }.toMutableList()
            // Both labels and API names of the categories marked Open, so a period's open total
            // sums every grouping that matches either.
            val openLabels = categories.filter { it.dealCategory == "Open" }.flatMap { listOf(it.label, it.apiName) }
            val openEntries = order.map { period ->
                DataEntry2(period, groupOfPeriod[period]?.groupings?.filter { it.label in openLabels }?.sumOf { it.aggregateValue() } ?: 0.0)
            }
            // The OPEN line takes the palette slot after the last bar series: with three
            // categories it uses index 3.
            dataSets.add(DataSet2(openEntries.toMutableList(), ComparisonAcrossPeriodsChartData.OPEN, PlotChartView.PlotType.LINE).apply {
                color = getColor(dataSets.size, null)
            })
            ComparisonAcrossPeriodsChartData(
                ZChartData(dataSets), forecastType,
                context.getString(R.string.forecast_period),
                getYAxisLabel(context, forecastType), order
            )
        }
    }

    /**
     * Open deals of the forecast's period per stage, one bar per open category, optionally for
     * one pipeline. The pipelines come from the Deals module's Pipeline field, when it has one.
     */
    suspend fun getOpenDealsByStageChartData(
        context: Context,
        fromCache: Boolean,
        forecast: ZCRMForecast,
        forecastType: ForecastType,
        openCategories: List<ZCRMForecast.Category>,
        forecastUserDelegate: ZCRMUserDelegate?,
        hierarchyId: Long?,
        pipeline: Pipeline? = null,
        isUserTeamLead: Boolean = false
    ): Result<OpenDealsByStagesChartData> = runCatching {
        withContext(coroutineContext) {
            val (selectedUser, selectedHierarchyId) = configuration.getUserAndHierarchyFilter(
                forecastUserDelegate, hierarchyId, isUserTeamLead
            )
            // Pipelines exist only when the Deals fields include one with API name Pipeline.
            // Without it, pipelines is null, and currentPipeline is null too unless one is passed
            // in.
            val pipelineField = dealsFieldsCall(fromCache).firstOrNull { it.apiName == "Pipeline" }
            val pipelines = pipelineField?.pickListValues?.map { Pipeline(it.displayName, it.actualName) }
            // A pipeline passed in wins; otherwise the -None- entry is used, else the first
            // pipeline.
            val currentPipeline = pipeline ?: pipelines?.let { list -> list.firstOrNull { it.apiName == "-None-" } ?: list.firstOrNull() }
            val report = reportDataCall(
                ForecastChartsQueryHelper.getDealsByStatesQuery(
                    configuration, forecast.period, forecastType, forecast, openCategories,
                    selectedUser, dealsModule.apiName, currentPipeline, selectedHierarchyId
                )
            )
            if (report.rowGroupings.isEmpty()) throw ExceptionMapper.FORECAST_EMPTY_DATA_EXCEPTION
            // There is one series per open category given by the caller, not per category in the
            // report. Each stage bucket gives one point, which is 0 when the stage lacks that
            // category.
            val dataSets = openCategories.mapIndexed { index, category ->
                val entries = report.rowGroupings.map { stage ->
                    DataEntry2(stage.label, stage.groupings.firstOrNull { it.label == category.label || it.label == category.apiName }?.aggregateValue() ?: 0.0)
                }
                DataSet2(entries.toMutableList(), category.label, PlotChartView.PlotType.BAR).apply {
                    color = getColor(index, category.colorCode)
                }
            }
            OpenDealsByStagesChartData(
                ZChartData(dataSets.toMutableList()), forecastType,
                context.getString(R.string.forecast_stage),
                getYAxisLabel(context, forecastType),
                pipelineField != null, pipelines, currentPipeline
            )
        }
    }

    /**
     * Series name for achieved values: the label of the category with API name Closed, or the
     * literal Closed when no such category exists.
     */
    private suspend fun getClosedLabel(fromCache: Boolean): String =
        forecastCategoriesCall(fromCache).firstOrNull { it.apiName == "Closed" }?.label ?: "Closed"

    /**
     * Quantity forecasts count deals; every other type uses the type's own label.
     */
    private fun getYAxisLabel(context: Context, forecastType: ForecastType): String =
        if (forecastType is ForecastType.DealQuantity) context.getString(R.string.forecast_count_of_deals)
        else forecastType.getLabel(context)

    /**
     * The category's own color when it has one, else the host's palette in turn.
     */
    private fun getColor(index: Int, colorCode: String?): Int {
        // A colour code that Color.parseColor rejects is swallowed by runCatching, and the palette
        // is used instead. A valid code returns from getColor directly.
        colorCode?.let { code -> runCatching { return Color.parseColor(code) } }
        val palette = configs.getColorPalette()
        // The palette is cycled, so with four colours index 5 uses palette[1]; an empty palette
        // gives gray. A palette entry that parseColor rejects throws, and the chart method's
        // runCatching reports it as a failure.
        return if (palette.isEmpty()) Color.GRAY else Color.parseColor(palette[index % palette.size])
    }

    /**
     * A summary group's first aggregate: the summed field, or the row count for quantity
     * forecasts. A missing or non-numeric value counts as 0.
     */
    private fun ZCRMReportData.Groupings.aggregateValue(): Double =
        data.aggregates.firstOrNull()?.value?.toDoubleOrNull() ?: 0.0
}
