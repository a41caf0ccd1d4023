/*
 * Builds ZCRM SDK Report definitions for the forecast charts: KPI totals since last week, achieved
 * values, achievement comparison, deals by category or stage, targets and predictions. Each public
 * builder first assembles a ZCRMCriteria filter from a date condition, then adds owner, pipeline
 * or forecast-group conditions, and finally configures a new Report inside apply (fields,
 * group-bys, module, aggregate, filters). Three private helpers are shared. getAggregateFunction
 * chooses SUM or no aggregate, addHierarchyFilter turns a hierarchy id into a drill-down or
 * territory filter, and getGroupKey names the quota column for a hierarchy. The object keeps no
 * state, and every call constructs and returns a fresh Report.
 */
package com.zoho.crm.forecasts.domain.queryhelper

import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper.and
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper.between
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper.contains
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper.equal
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper.or
import com.zoho.crm.forecasts.presentation.charts.data.Pipeline
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity
import com.zoho.crm.sdk.android.common.CommonUtil.SortOrder
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod as FiscalPeriod
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.ZCRMReport as Report
import com.zoho.crm.sdk.android.crud.ZCRMReport.AggregateFunction
import com.zoho.crm.sdk.android.crud.ZCRMReport.GroupBy
import com.zoho.crm.sdk.android.crud.ZCRMReport.Join
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast as Forecast
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast.Category
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast.Configuration
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast.Hierarchy
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate as User

internal object ForecastChartsQueryHelper {

    /**
     * Summary report of Closed deals whose closing date falls in this week or last week, grouped
     * by fiscal week ascending. With a user, rows are limited to that owner, and the territory
     * flag passed to addHierarchyFilter flips.
     */
    fun getKPIMetricsData(
        configuration: Configuration,
        forecast: Forecast,
        forecastType: ForecastType,
        dealsModuleAPIName: String,
        user: User? = null,
        value: Long? = null
    ): Report {
        val groupByField = GroupBy(Report.Field("Closing_Date"), Report.GroupType.ROW, SortOrder.ASC, DateGranularity.FISCAL_WEEK)
        // Later conditions are attached with filter.and without reassigning, so this same criteria
        // object is what ends up in filters.
        val filter: ZCRMCriteria = and(or(equal("Closing_Date", "\${THISWEEK}"), equal("Closing_Date", "\${LASTWEEK}")), equal("Forecast_Category__s", "Closed"))

        if(user != null) {
            filter.and(equal("Owner", "${user.id}"))
        }

        // The forecast group's own criteria, when present, further narrow the deals to that group.
        forecast.group.criteria?.let { filter.and(it) }

        return Report(Report.Type.SUMMARY).apply {
            name = "Since Last Week KPI Data"
            showDetailedRows = false
            showGrandTotals = false
            showSubTotals = false
            // Row count is shown only for quantity forecasts, matching getAggregateFunction
            // returning no SUM for them, so the count is the measure.
            showRowCount = forecastType is ForecastType.DealQuantity

            // No display fields are added, so the report yields only grouped aggregate rows.
            fields.clear()

            groupBy.clear()
            groupBy.add(groupByField)

            module = ZCRMSDKUtil.getModuleDelegate(dealsModuleAPIName)

            // The existing aggregate list is cleared only when a SUM is found; otherwise it is
            // left as the Report default.
            getAggregateFunction(configuration, forecastType)?.let {
                aggregateFunctions.clear()
                aggregateFunctions.add(it)
            }

            filters = filter

            // A null value means no hierarchy drill-down or territory restriction is applied.
            value?.let {
                addHierarchyFilter(configuration, value, user != null)
            }
        }
    }

    /**
     * Summary report of Closed deals whose closing date lies within the forecast's period,
     * bucketed by the caller's date granularity. Unlike the KPI query, the hierarchy filter is
     * always added with isUser false.
     */
    fun getAchievedDataQuery(
        dateGranularity: DateGranularity,
        configuration: Configuration,
        forecastType: ForecastType,
        forecast: Forecast,
        dealsModuleAPIName: String,
        user: User? = null,
        value: Long? = null
    ): Report {

        val displayField = Report.Field("Deal_Name")

        val groupByField =
            GroupBy(Report.Field("Closing_Date"), Report.GroupType.ROW, SortOrder.ASC, dateGranularity)

        val aggregateFunction = getAggregateFunction(configuration, forecastType)

        // For example, a period from Apr 1 to Jun 30 keeps Closed deals closing inside that range.
        val filter = and(between("Closing_Date", arrayListOf(forecast.period.startDate, forecast.period.endDate)), equal("Forecast_Category__s", "Closed"))


        if(user != null) {
            filter.and(equal("Owner", "${user.id}"))
        }

        forecast.group.criteria?.let {
            filter.and(it)
        }

        return Report(Report.Type.SUMMARY).apply {

            name = "Achievement Data Report"
            showDetailedRows = false
            showGrandTotals = false
            showSubTotals = false
            showRowCount = forecastType is ForecastType.DealQuantity

            fields.clear()
            fields.add(displayField)

            groupBy.clear()
            groupBy.add(groupByField)

            module = ZCRMSDKUtil.getModuleDelegate(dealsModuleAPIName)

            // Cleared unconditionally here, so a quantity forecast ends with no aggregate
            // functions at all.
            aggregateFunctions.clear()
            aggregateFunction?.let {
                aggregateFunctions.add(it)
            }

            filters = filter
            isConvertedReport = false

            value?.let {
                addHierarchyFilter(configuration, value, false)
            }
        }
    }

    /**
     * Summary report with subtotals over deals in four forecast categories, spread across the
     * periods of all given forecasts. It groups first by closing date (monthly or fiscal quarter,
     * by period type), then by category. An unhandled period type throws
     * ForecastUnHandledCaseException.
     */
    @Throws(ForecastUnHandledCaseException::class)
    fun getAchievementComparisonQuery(
        configuration: Configuration,
        forecastPeriod: FiscalPeriod,
        forecastType: ForecastType,
        forecasts: List<Forecast>,
        dealsModuleAPIName: String,
        user: User? = null,
        value: Long? = null
    ): Report {

        val displayField = Report.Field("Deal_Name")

        val groupByFields = mutableListOf<GroupBy>()

        // If forecast type period is of type month, we get start and end of month.
        // therefore we group it by date granularity month
        val dateGranularity =
            when(forecastPeriod.type) {
                FiscalPeriod.Type.Month -> DateGranularity.MONTH
                FiscalPeriod.Type.Period -> TODO("Need to handle")
                FiscalPeriod.Type.Quarter -> DateGranularity.FISCAL_QUARTER
                is FiscalPeriod.Type.UnHandled -> throw ExceptionMapper.getUnHandledForecastPeriodException(
                    (forecastPeriod.type as FiscalPeriod.Type.UnHandled).value
                )
            }

        // The closing-date group comes before the category group, so categories are subtotalled
        // inside each date bucket.
        val hourGroupField = GroupBy(Report.Field("Closing_Date"), Report.GroupType.ROW, SortOrder.ASC, dateGranularity)
        groupByFields.add(hourGroupField)

        val categoryGroupField = GroupBy(Report.Field("Forecast_Category__s"), Report.GroupType.ROW, SortOrder.ASC, null)
        groupByFields.add(categoryGroupField)

        var dateFilter: ZCRMCriteria? = null
        // Combines each forecast's date range with or, left-nested: forecasts A, B, C give
        // or(or(A, B), C).
        forecasts.forEach { forecast ->

            dateFilter = if(dateFilter != null) {
                or(dateFilter!!, between("Closing_Date", arrayListOf(forecast.period.startDate, forecast.period.endDate)))
            } else {
                between("Closing_Date", arrayListOf(forecast.period.startDate, forecast.period.endDate))
            }
        }

        if(dateFilter == null) {
            TODO("Closing Date Filter should not be null in Achievement Comparison query")
        }

        // Limits rows to the Pipeline, Best Case, Committed and Closed categories, combined with
        // the date ranges.
        var filter = and(contains("Forecast_Category__s", arrayListOf("Pipeline", "Best Case", "Committed", "Closed")), dateFilter!!)

        // Only the first forecast's group criteria are used, even when several forecasts are
        // passed.
        if(forecasts.isNotEmpty()) {
            forecasts.first().group.criteria?.let {
                filter.and(it)
            }
        }

        if(user != null) {
            // Here the owner condition is applied by wrapping and reassigning filter, not by
            // calling filter.and.
            filter = and(equal("Owner", "${user.id}"), filter)
        }

        return Report(Report.Type.SUMMARY).apply {

            name = "Achievement Comparison Report"
            showDetailedRows = false
            showGrandTotals = false
            showSubTotals = true
            showRowCount =  forecastType is ForecastType.DealQuantity

            fields.clear()
            fields.add(displayField)

            groupBy.clear()
            groupBy.addAll(groupByFields)

            module = ZCRMSDKUtil.getModuleDelegate(dealsModuleAPIName)

            getAggregateFunction(configuration, forecastType)?.let {
                aggregateFunctions.clear()
                aggregateFunctions.add(it)
            }

            filters = filter
            isConvertedReport = false

            value?.let {
                addHierarchyFilter(configuration, value, false)
            }
        }
    }

    /**
     * Summary report with subtotals of deals closing within the given period, grouped by forecast
     * category ascending. Every category is included, because the filter has no category
     * condition.
     */
    fun getDealsByForecastCategoryQuery(
        configuration: Configuration,
        period: FiscalPeriod,
        forecast: Forecast,
        forecastType: ForecastType,
        dealsModuleAPIName: String,
        user: User? = null,
        value: Long? = null
    ): Report {

        val displayField = Report.Field("Deal_Name")

        val groupBy = GroupBy(Report.Field("Forecast_Category__s"), Report.GroupType.ROW, SortOrder.ASC, null)

        // Uses the period argument, not forecast.period, for the closing-date range.
        val filter = between("Closing_Date", listOf(period.startDate, period.endDate))

        if(user != null) {
            filter.and(equal("Owner", "${user.id}"))
        }

        forecast.group.criteria?.let {
            filter.and(it)
        }

        return Report(Report.Type.SUMMARY).apply {

            name = "Deals By Forecast Category Report"
            showDetailedRows = false
            showGrandTotals = false
            showSubTotals = true
            showRowCount = forecastType is ForecastType.DealQuantity

            fields.clear()
            fields.add(displayField)

            // this. is required because the local val groupBy shadows the Report's groupBy list.
            this.groupBy.clear()
            this.groupBy.add(groupBy)

            module = ZCRMSDKUtil.getModuleDelegate(dealsModuleAPIName)

            getAggregateFunction(configuration, forecastType)?.let {
                aggregateFunctions.clear()
                aggregateFunctions.add(it)
            }

            filters = filter

            value?.let {
                addHierarchyFilter(configuration, it, user != null)
            }
        }
    }

    /**
     * Report of open deals in the period, grouped by stage descending and then by forecast
     * category. Only categories whose labels appear in openCategories are kept. A pipeline
     * condition is added unless the pipeline is absent or its apiName is "-None-".
     */
    fun getDealsByStatesQuery(
        configuration: Configuration,
        period: FiscalPeriod,
        forecastType: ForecastType,
        forecast: Forecast,
        openCategories: List<Category>,
        user: User?,
        dealsModuleAPIName: String,
        pipeline: Pipeline? = null,
        value: Long? = null
    ): Report {

        val displayField = Report.Field("Deal_Name")

        val groupBys = listOf(
            GroupBy(Report.Field("Stage"), Report.GroupType.ROW, SortOrder.DESC, null),
            GroupBy(Report.Field("Forecast_Category__s"), Report.GroupType.ROW, SortOrder.ASC, null)
        )

        // Matches categories by label, so openCategories must carry the labels stored in
        // Forecast_Category__s.
        val filter = and(between("Closing_Date", listOf(
            period.startDate,
            period.endDate
        )), contains("Forecast_Category__s", openCategories.map { it.label }))

        user?.let {
            filter.and(equal("Owner", "${it.id}"))
        }

        // "-None-" is treated the same as no pipeline, leaving deals from every pipeline in.
        if(pipeline != null && pipeline.apiName != "-None-") {
            filter.and(equal("Pipeline", pipeline.apiName))
        }

        forecast.group.criteria?.let {
            filter.and(it)
        }

        return Report().apply {

            name = "Deals By Stage Report"
            showDetailedRows = false
            showGrandTotals = false
            showSubTotals = false

            showRowCount = forecastType is ForecastType.DealQuantity

            fields.clear()
            fields.add(displayField)

            groupBy.clear()
            groupBy.addAll(groupBys)

            module = ZCRMSDKUtil.getModuleDelegate(dealsModuleAPIName)

            getAggregateFunction(configuration, forecastType)?.let {
                aggregateFunctions.clear()
                aggregateFunctions.add(it)
            }

            filters = filter

            value?.let {
                addHierarchyFilter(configuration, it, user != null)
            }

            isConvertedReport = false
        }
    }

    /**
     * Tabular report on the Forecasts module joined to Forecast_Quotas, listing each forecast's
     * period dates and its quota for the group, sorted by period start. A user who is not a team
     * lead gets their own quota rows. Otherwise it returns the group-level quota keyed by
     * hierarchy. Unhandled forecast types and hierarchies throw.
     */
    @Throws(ForecastUnHandledCaseException::class)
    fun getTargetReportDataQuery(
        configuration: Configuration,
        forecastType: ForecastType,
        forecastGroupId: String,
        value: Long?,
        user: User? = null,
        isUserTeamLead: Boolean
    ): Report {

        // Picks the quota column that matches the forecast type: Quantity for deal counts, Amount
        // for revenue.
        val quotaFieldName = when(forecastType) {
            is ForecastType.DealQuantity -> "Quantity"
            is ForecastType.DealRevenue -> "Amount"
            is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(forecastType.label)
        }

        val displayFields = arrayListOf(
            Report.Field("Forecast_Name"),
            Report.Field("Period_Name.Start_Date"),
            Report.Field("Period_Name.End_Date"),
            Report.Field("Period_Name"),
            Report.Field("Forecast_Quotas__r.$quotaFieldName")
        )

        // Inclusive join through the Forecast_Quotas__r relation, which makes the
        // Forecast_Quotas__r.* fields usable in fields and filters.
        val join = Join(
            ZCRMSDKUtil.getModuleDelegate("Forecast_Quotas"),
            Report.JoinType.INCLUSIVE,
            "Forecast_Quotas__r",
            "Forecast Quotas"
        )

        val filter = equal("Group_Id", forecastGroupId)

        // Team leads, and calls with no user, take the else branch even when a user is passed.
        if(user != null && !isUserTeamLead) {
            filter.and(equal("Forecast_Quotas__r.User", user.id.toString()))
        } else {
            // Group-level rows have an empty User, and the hierarchy column equals value. For
            // example, a Roles hierarchy with value 42 gives Forecast_Quotas__r.Role = "42"; a
            // null value compares against the ${EMPTY} token.
            filter.and(
                and(equal("Forecast_Quotas__r.User", "\${EMPTY}"), equal("Forecast_Quotas__r.${getGroupKey(configuration.hierarchy)}", "${value ?: "\${EMPTY}"}"))
            )
        }

        return Report(Report.Type.TABULAR).apply {

            name = "Target Report"
            showDetailedRows = true
            showGrandTotals = false
            showSubTotals = false
            showRowCount = false

            fields.clear()
            fields.addAll(displayFields)

            module = ZCRMSDKUtil.getModuleDelegate("Forecasts")

            joins.clear()
            joins.add(join)

            filters = filter
            isConvertedReport = false

            // Sorting by period start date returns quota rows in chronological order.
            sortBy = Report.Field("Period_Name.Start_Date")
            sortOrder = SortOrder.ASC
        }
    }

    /**
     * Tabular report of prediction values from Forecast_Prediction_Stats__s for one forecast,
     * limited to its period. Rows are grouped by time period at the given granularity and sorted
     * ascending. With a user it reads that user's rows; otherwise it reads group rows keyed by
     * hierarchy, like the target query.
     */
    fun getPredictionDataQuery(
        dateGranularity: DateGranularity,
        configuration: Configuration,
        forecast: Forecast,
        value: Long?,
        user: User? = null
    ): Report {

        val displayField = Report.Field("Fc_Value__s")

        val groupByField =
            GroupBy(
                Report.Field("Time_Period__s"),
                Report.GroupType.ROW,
                SortOrder.ASC,
                dateGranularity
            )

        // Ties prediction rows to this forecast by its id and to time periods inside the
        // forecast's start and end dates.
        val filter =
            and(equal("Forecast_Quota__s.Forecast_Name", forecast.id.toString()),
                between("Time_Period__s", arrayListOf(forecast.period.startDate, forecast.period.endDate)))

        // There is no team-lead check here, so any given user selects user-level predictions.
        if(user != null) {
            filter.and(equal("Forecast_Quota__s.User", user.id.toString()))
        } else {
            filter
                .and(and(equal("Forecast_Quota__s.User", "\${EMPTY}"), equal("Forecast_Quota__s.${getGroupKey(configuration.hierarchy)}", "${value ?: "\${EMPTY}"}")))
        }

        return Report(Report.Type.TABULAR).apply {

            name = "Prediction Stats Report"
            showDetailedRows = true
            showGrandTotals = false
            showSubTotals = false

            fields.clear()
            fields.add(displayField)

            groupBy.clear()
            groupBy.add(groupByField)

            module = ZCRMSDKUtil.getModuleDelegate("Forecast_Prediction_Stats__s")

            filters = filter
            isConvertedReport = false

            sortBy = Report.Field("Time_Period__s")
            sortOrder = SortOrder.ASC
        }
    }

    /**
     * Maps a hierarchy apiName to the quota column suffix; only Roles is renamed, to Role. Any
     * other apiName is recorded as a non-fatal exception and then thrown, which aborts the target
     * and prediction queries.
     */
    private fun getGroupKey(hierarchy: Hierarchy):Any {

        return when(hierarchy.apiName) {
            "Territory" -> "Territory"
            "Roles" -> "Role"
            "Reporting_To" -> "Reporting_To"

            else -> {
                val exception = ExceptionMapper.getUnHandledForecastHierarchyException(hierarchy.apiName)
                logger.recordNonFatalException(exception)
                throw exception
            }
        }
    }

    /**
     * Restricts the report to one hierarchy node. Reporting_To and Roles set a drill-down by USER
     * or ROLE to value. Territory sets a territory filter for that single id, with its flag set to
     * the opposite of isUser. Unknown hierarchies leave the report unchanged, without throwing.
     */
    private fun Report.addHierarchyFilter(configuration: Configuration, value: Long?, isUser:Boolean) {
        if(value != null) {
            when (configuration.hierarchy.apiName) {
                "Reporting_To" ->
                    hierarchyDrillDown = CommonUtil.HierarchyDrillDown(CommonUtil.DrillBy.USER, value)

                "Territory" ->
                    territoryFilter = Report.TerritoryFilter(listOf(value), !isUser)

                "Roles" ->
                    hierarchyDrillDown = CommonUtil.HierarchyDrillDown(CommonUtil.DrillBy.ROLE, value)
            }
        }
    }

    /**
     * Returns null for quantity forecasts, whose measure is the row count. Otherwise it finds the
     * configured forecast type whose name equals forecastType.apiName and sums its field: a field
     * with apiName Amount gives SUM(Amount). It also returns null when no type matches or the
     * match has no field.
     */
    private fun getAggregateFunction(configuration: Configuration, forecastType: ForecastType): AggregateFunction? {

        if(forecastType.apiName == "Deal_Quantity") {
            return null
        }

        configuration.forecastTypes.find {
            it.name == forecastType.apiName
        }?.field?.let {
            return AggregateFunction(Report.Field(it.apiName), Report.AggregateType.SUM)
        }

        return  null
    }
}
