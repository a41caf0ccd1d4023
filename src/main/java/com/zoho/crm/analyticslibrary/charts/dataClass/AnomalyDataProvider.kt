/*
 * Turns an anomaly dashboard component into chart data. It reads the grouping and aggregate lists
 * inherited from ChartDataProvider and fills shared output maps. constructX1YnChartData builds
 * three series (Actual, Trend and Anomaly), per-category tooltips and totals.
 * constructXnYnChartData builds per-category table rows from subgroupings. The companion
 * getChartData first checks that the component has enough data. It then creates the provider,
 * copies the type, and calls setConvertibleType before constructData. It returns null when the
 * check fails.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import android.content.Context
import com.zoho.crm.analyticslibrary.charts.dataClass.ChartDataProvider.XCategory.Companion.toXCategory

import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

/**
 * Holds the results of both construction paths: series and tooltip data for single-grouping
 * charts, and dataSeries, titles and labels for the subgrouped table.
 */
class AnomalyDataProvider(
    context: Context,
    component: ZCRMDashboardComponent
) : ChartDataProvider(context, component) {
    var type: ZCRMDashboardComponent.Type = ZCRMDashboardComponent.Type.SPLINE
    /**
     * Filled only by constructXnYnChartData; each category maps to one row per subgroup, in
     * subgroup order.
     */
    val dataSeries = LinkedHashMap<XCategory, List<AnomalyTableDataSet>>()
    /**
     * The first grouping column's label, followed by the subgroup labels taken from the first
     * vertical grouping.
     */
    val titles = arrayListOf<String>()
    /**
     * actualLabel, trendLabel and anomalyLabel are set positionally from the first three aggregate
     * columns in constructXnYnChartData.
     */
    var actualLabel: String = ""
    var trendLabel: String = ""
    var anomalyLabel: String = ""
    /**
     * Both construct methods overwrite this, falling back to INCREASE when the component has none.
     */
    var objective: ZCRMDashboardComponent.Objective = ZCRMDashboardComponent.Objective.INCREASE
    /**
     * Keyed by the vertical grouping label, so two groupings with the same label keep only the
     * later one's rows.
     */
    var tooltipData = hashMapOf<String, ToolTipDataSet>()

    // A deviation of more than 30 against the objective's direction counts as an anomaly
    private fun isAnomaly(value: Double) =
        if (objective == ZCRMDashboardComponent.Objective.INCREASE) value < -30.0 else value > 30.0

    override fun constructX1YnChartData() {
        // Must be set before the tooltip loop below, because isAnomaly reads it.
        objective = component.objective ?: ZCRMDashboardComponent.Objective.INCREASE
        var anomalyIndex: Int
        val legendItems = HashMap<String, ArrayList<Number>>()
        // A role whose column value is never matched keeps index 0, so that series reads the first
        // aggregate column.
        val aggregateSequence =
            arrayOf(0, 0, 0)           //contains index of Actual, Trend, Anomaly value in aggregate columns
        aggregateColumnInfoList.forEachIndexed { idx, it ->
            when (it.value) {
                "Trend" -> {
                    aggregateSequence[1] = idx
                }
                "Anomaly" -> {
                    aggregateSequence[2] = idx
                }
                "Actual" -> {
                    // Clearing keeps a single y-axis title; if several columns are "Actual", the
                    // last one wins.
                    yAxisTitleList.clear()
                    yAxisTitleList.add(it.label)
                    aggregateSequence[0] = idx
                }
            }
        }
        if (aggregateColumnInfoList.size == 5) {
            // Positions of the bound columns; not used further
            anomalyIndex = aggregateColumnInfoList.findWithIndex {
                it.value == "R A"
            }.index
            anomalyIndex = aggregateColumnInfoList.findWithIndex {
                it.value == "R B"
            }.index
        }
        // One pass per vertical grouping adds its x category, its three series values and its
        // tooltip rows, keeping all lists index-aligned.
        verticalGroupingList.forEach { vg ->
            val xCategory = vg.toXCategory(context)
            xCategory.let {
                this.xCategory.add(it)
                vg.value?.let { value ->
                    this.labelToValueMap[it] = value
                }
            }
            val rowList = arrayListOf<ToolTipRow>()
            vg.aggregates.let { aggregates ->
                listOf(
                    aggregates[aggregateSequence.first()],
                    aggregates[aggregateSequence.second()],
                    aggregates[aggregateSequence.third()]
                ).forEachIndexed { index, aggregate ->
                    if (legendItems.containsKey(index.toString())) {
                        val list = legendItems[index.toString()]!!
                        list.add(aggregate.value ?: 0.0)
                        aggregate.value?.let {
                            // This map is keyed by numeric value, so equal values in different
                            // series or categories overwrite each other's label.
                            valueToLabelMap[it.toDouble()] = aggregate.label
                            labelToValueMap[aggregate.label] = it.toString()
                        }
                        legendItems[index.toString()] = list
                    } else {
                        legendItems[index.toString()] = arrayListOf(aggregate.value ?: 0.0)
                        aggregate.value?.let {
                            valueToLabelMap[it.toDouble()] = aggregate.label
                            labelToValueMap[aggregate.label] = it.toString()
                        }
                    }
                }
                // Every column except the last adds a label/value row. The last column adds a row
                // only when isAnomaly holds, and that row shows the label of the aggregate two
                // positions earlier. With five columns and objective INCREASE, a last value of -45
                // adds a row showing aggregates[2].label.
                aggregateColumnInfoList.forEachIndexed { index, aggregateColumn ->
                    if (index == aggregateColumnInfoList.lastIndex) {
                        if (aggregates[index].value?.let { isAnomaly(it) } == true) {
                            rowList.add(
                                ToolTipRow.Default(
                                    aggregateColumn.label,
                                    aggregates[aggregateColumnInfoList.lastIndex - 2].label
                                )
                            )
                        }
                    } else if (index != aggregateColumnInfoList.lastIndex) {
                        rowList.add(
                            ToolTipRow.Default(
                                aggregateColumnInfoList[index].label,
                                aggregates[index].label
                            )
                        )
                    }
                }
            }
            tooltipData[vg.label] = ToolTipDataSet(vg.label, rowList)
        }
        // Series keys are column labels in Actual, Trend, Anomaly order. If two roles point at the
        // same column, they share one key and the later series replaces the earlier one.
        listOf(
            aggregateColumnInfoList[aggregateSequence.first()],
            aggregateColumnInfoList[aggregateSequence.second()],
            aggregateColumnInfoList[aggregateSequence.third()]
        ).forEachIndexed { index, it ->
            seriesMap[XCategory(it.label)] = legendItems[index.toString()] ?: arrayListOf()
        }
        // Totals come from the first chunk only. A null total adds 0.0, so the list keeps one
        // entry per total aggregate.
        component.componentChunks.first().verticalGroupingTotalAggregate
            ?.forEach { totalAggregate ->
                totalAggregate.value?.let {
                    totalDataList.add(it.toDouble())
                    valueToLabelMap[it.toDouble()] = totalAggregate.label
                } ?: totalDataList.add(0.0)
            }
        // The palette size follows the number of distinct series keys, which is at most three.
        chartColors = ZChartStateManager.getInstance()
            .getHIChartColorPalette(context, componentId, this.seriesMap.keys.size)
    }

    override fun constructXnYnChartData() {
        objective = component.objective ?: ZCRMDashboardComponent.Objective.INCREASE
        // titles is only appended to, so each call adds more labels after any left by an earlier
        // call.
        titles.add(
            groupingColumnInfoList.first()
                .label
        )
        // Unlike constructX1YnChartData, which matches columns by value, these three labels are
        // read by position.
        actualLabel = aggregateColumnInfoList.first().label
        trendLabel = aggregateColumnInfoList.second().label
        anomalyLabel = aggregateColumnInfoList.third().label
        verticalGroupingList.forEachIndexed { index, vg ->
            val xCategory = vg.toXCategory(context)
            this.xCategory.add(xCategory)
            val categoryList = arrayListOf<AnomalyTableDataSet>()
            vg.subGrouping?.let {
                for (sg in it) {
                    // Only the first grouping supplies subgroup titles, so the header assumes
                    // every grouping has the same subgroups in the same order.
                    if (index == 0) titles.add(sg.label)
                    // Each row reads its first three aggregates positionally; null values become
                    // 0.0.
                    sg.aggregates.let { aggregates ->
                        categoryList.add(
                            AnomalyTableDataSet(
                                aggregates.first().value ?: 0.0, aggregates.first().label,
                                aggregates.second().value ?: 0.0, aggregates.second().label,
                                aggregates.third().value ?: 0.0, aggregates.third().label
                            )
                        )
                    }
                }
            }
            // A grouping with no subGrouping gets an empty list. A repeated category replaces the
            // earlier rows but keeps its first insertion position.
            dataSeries[xCategory] = categoryList
        }
    }

    /**
     * One table row holds the actual, trend and anomaly values, each with its display label.
     */
    class AnomalyTableDataSet(
        val actualValue: Double,
        val actualLabel: String,
        val trendValue: Double,
        val trendLabel: String,
        val anomalyValue: Double,
        val anomalyLabel: String
    )

    companion object {
        /**
         * Without chunks the result is false. TRENDS components need both grouping and aggregate
         * columns in the first chunk. All other categories need a non-empty total aggregate list
         * whose first value is non-null.
         */
        private fun isDataSufficient(component: ZCRMDashboardComponent): Boolean {
            return when {
                component.componentChunks.isNotEmpty() -> {
                    when (component.category) {
                        ZCRMDashboardComponent.Category.TRENDS ->
                            component.componentChunks.first().groupingColumnInfoList
                                .isNotEmpty() &&
                                    component.componentChunks.first()
                                        .aggregateColumnInfoList.isNotEmpty()
                        else -> {
                            component.componentChunks.isNotEmpty() &&
                                    component.componentChunks.first()
                                        .verticalGroupingTotalAggregate != null &&
                                    component.componentChunks.first()
                                        .verticalGroupingTotalAggregate!!.isNotEmpty() &&
                                    component.componentChunks.first()
                                        .verticalGroupingTotalAggregate!!.first().value != null
                        }
                    }
                }
                else -> false
            }

        }

        /**
         * Returns null when isDataSufficient rejects the component. Otherwise the component's type
         * replaces the SPLINE default before setConvertibleType and constructData run on the new
         * provider.
         */
        suspend fun getChartData(
            context: Context,
            component: ZCRMDashboardComponent
        ): DataProvider? {
            return if (isDataSufficient(component)) {
                val anomalyDataProvider = AnomalyDataProvider(context, component)
                anomalyDataProvider.type = component.type
                anomalyDataProvider.setConvertibleType()
                anomalyDataProvider.constructData()
                anomalyDataProvider
            } else
                null
        }
    }
}
