/*
 * Turns one dashboard component (`Charts`) into the `ChartData` model that the chart views draw,
 * plus the axis labels, total aggregates, value-to-label lookup and optional limit line that go
 * with it. `Builder.build` dispatches on the component's axis type. X1Y1 yields a single series,
 * X1Yn yields one series per aggregate column, and X2Y1 yields either one series per second-level
 * grouping or, for heat maps, one cell grid. Every builder reads only the first component chunk.
 * Each entry carries drill-down parameters and a tooltip row in its `objectData`, and the builders
 * rely on a fixed order of those items. Colours come from the shared palette in
 * `ZChartStateManager`, keyed by chart id.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import chart.render.Size2 as Size
import chart.render.Utils
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.datasetoption.AreaOption
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.model.datasetoption.ShapeOption
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.containsGrouping
import com.zoho.crm.analyticslibrary.data.isAggregationCount
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import kotlin.math.roundToInt

/**
 * Result of a build. `valueLabelMap` maps each raw grouping value used as an entry key back to its
 * display label, with empty labels replaced by the "none" string. `limitY` is the y value of the
 * component's first marker, or null when there is none.
 */
data class ChartsData(
    val data: ChartData,
    val xAxesLabel: List<String>,
    val yAxesLabel: List<String>,
    val totalAggregates: List<ZCRMDashboardComponent.Companion.Aggregate>,
    val valueLabelMap: HashMap<String, String> = hashMapOf(),
    val limitY: Double? = null
) : ZChartsData() {
    /**
     * Set only by the heat map builder, to the first colour of a one-colour palette for this
     * chart; every other builder leaves it at 0.
     */
    var heatMapColor : Int = 0
    /**
     * Stateless factory. Only `build` is public, and each call builds a fresh `ChartsData` from
     * the `Charts` passed in.
     */
    object Builder {

        /**
         * Resolves a hex colour string to a colour int. Null, empty or blank input gives null.
         * "transparent" and "#ffffff" in any case are swapped for the dullWhite resource, so a
         * white slice stays visible. Any other string goes to `Color.parseColor`.
         */
        private fun getColor(context: Context, colorCode: String?): Int? {
            // Null, empty and whitespace-only codes all count as invalid. A null code also fails
            // the "transparent" and white tests, so it reaches this flag and yields null.
            val isValidColorCode = (colorCode.isNullOrEmpty() || colorCode.isBlank()).not()
            return try {
                if (colorCode != "transparent" && colorCode.equals("#ffffff", true).not()) {
                    if (isValidColorCode) colorCode?.let { Color.parseColor(it) } else null
                } else {
                    ContextCompat.getColor(context, R.color.dullWhite)
                }
            } catch (throwable: Throwable) {
                // A string that cannot be parsed is logged as non-fatal rather than thrown, and
                // the caller gets null so that it can fall back to a palette colour.
                AnalyticsLogger.handleNonFatalException(Exception("Unable to parse HEX Code = $colorCode", throwable))
                null
            }
        }

        /**
         * Non-null variant: for example, a grouping colour "#zz" logs, returns null, and the given
         * palette colour is used instead.
         */
        private fun getColor(context: Context, colorCode: String?, fallbackColor: Int): Int {
            return getColor(context, colorCode) ?: fallbackColor
        }

        /**
         * Builds a line, bar or area chart with two grouping levels. Each distinct second-level
         * grouping becomes one series, and every series gets exactly one entry per first-level
         * category. Missing cells are filled with zero so that all series share the same x
         * positions. Needs at least two grouping column infos and a non-null
         * `verticalGroupingTotalAggregate`.
         */
        private fun buildLinearX2Y1ChartData(context: Context, charts: Charts): ChartsData {
            val componentChunk = charts.component.componentChunks[0] // X1 - ci, Y2 ca
            val dataEntry: LinkedHashMap<ZCRMDashboardComponent.Companion.VerticalGrouping, ArrayList<DataEntry2>> = linkedMapOf()
            val valueLabelMap: HashMap<String, String> = hashMapOf()
            // Distinct second-level groupings across all categories, kept in first-seen order. Two
            // groupings are the same only when both label and value match. For example, categories
            // A{x,y} and B{y,z} give [x,y,z].
            val groupingColumnList = arrayListOf<ZCRMDashboardComponent.Companion.VerticalGrouping>()
            val yAxesLabels = arrayListOf<String>()
            yAxesLabels.add(componentChunk.aggregateColumnInfoList.first().label)
            val isCountChart = componentChunk.aggregateColumnInfoList.first().isAggregationCount(context)

            for (category in componentChunk.verticalGroupingList) {
                category.subGrouping?.let {
                    for (subCategory in it) {
                        if (groupingColumnList.any { it.label == subCategory.label && it.value == subCategory.value }.not()) {
                            groupingColumnList.add(subCategory)
                        }
                    }
                }
            }
            // Aggregate label of the first existing cell, used to format the "0.0" tooltip of
            // filled-in empty cells in the same style as real values.
            val sampleDataLabel = getSampleLabel(componentChunk)

            for (category in componentChunk.verticalGroupingList) {
                val categoryLabel = category.label.ifEmpty {
                    context.getString(R.string.zcrma_none)
                }
                // A null category value falls back to the current time in milliseconds as its x
                // key and map key. That key is therefore not stable between builds.
                val categoryValue = category.value ?: System.currentTimeMillis().toString()
                valueLabelMap[categoryValue] = categoryLabel

                // Runs over every distinct grouping, not just those present in this category. This
                // is what pads each series to one entry per category.
                groupingColumnList.forEach { subCategory ->
                    if (dataEntry.containsGrouping(subCategory).not()) {
                        dataEntry[subCategory] = arrayListOf()
                    }
                    val value = category.subGrouping?.firstOrNull {
                        it.label == subCategory.label && it.value == subCategory.value
                    }

                    // This category has no cell for this grouping. A zero-valued placeholder entry
                    // is added, and its drill-down parameters point at the grouping itself.
                    if (value == null) {
                        val reportsParam: Reports.Companion.ReportsParam
                        val recordCount: RecordCount
                        // For count aggregates the drill-down carries a real record count, here 0
                        // because the cell is empty. Other aggregates carry `RecordCount.MOCK`.
                        if (isCountChart) {
                            recordCount = RecordCount(0)
                            reportsParam = Reports.Companion.ReportsParam(
                                componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList[0].label,
                                category.value ?: "\${EMPTY}",
                                categoryLabel,
                                componentChunk.groupingColumnInfoList.second().name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList.second().label,
                                subCategory.value ?: "\${EMPTY}",
                                subCategory.label,
                                recordCount = recordCount
                            )
                        } else {
                            recordCount = RecordCount.MOCK
                            reportsParam = Reports.Companion.ReportsParam(
                                componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList[0].label,
                                category.value ?: "\${EMPTY}",
                                categoryLabel,
                                componentChunk.groupingColumnInfoList.second().name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList.second().label,
                                subCategory.value ?: "\${EMPTY}",
                                subCategory.label,
                                recordCount = recordCount
                            )
                        }
                        // The placeholder's `objectData` holds the drill-down parameters first and
                        // then the tooltip row. The tooltip shows the zero formatted like the
                        // sample label.
                        dataEntry[subCategory]!!.add(
                            DataEntry2(categoryValue, 0.0).apply {
                                objectData.add(reportsParam)
                                objectData.add(
                                    ToolTipRow.Default(
                                        subCategory.label, CommonUtils.getFormattedString(
                                            context,
                                            sampleDataLabel,
                                            "0.0"
                                        )
                                    )
                                )
                            })
                    } else {
                        val reportsParam: Reports.Companion.ReportsParam
                        if (isCountChart) {
                            // Record count taken from the cell's first aggregate; a null value
                            // stays null inside `RecordCount`.
                            val recordCount = RecordCount(value.aggregates.first().value?.toInt())
                            reportsParam = Reports.Companion.ReportsParam(
                                componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList[0].label,
                                category.value ?: "\${EMPTY}",
                                categoryLabel,
                                componentChunk.groupingColumnInfoList.second().name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList.second().label,
                                value.value ?: "\${EMPTY}",
                                value.label,
                                recordCount = recordCount
                            )
                        } else {
                            reportsParam = Reports.Companion.ReportsParam(
                                componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList[0].label,
                                category.value ?: "\${EMPTY}",
                                categoryLabel,
                                componentChunk.groupingColumnInfoList.second().name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList.second().label,
                                value.value ?: "\${EMPTY}",
                                value.label,
                                recordCount = RecordCount.MOCK
                            )
                        }
                        dataEntry[subCategory]!!.add(
                            DataEntry2(categoryValue, value.aggregates[0].value ?: 0.0).apply {
                                objectData.add(reportsParam)
                                objectData.add(ToolTipRow.Default(value.label, value.aggregates[0].label))
                            })
                    }

                }
            }
            // SPLINE maps to LINE, COLUMN and BAR map to BAR, AREA_SPLINE maps to AREA and HEATMAP
            // maps to HEAT_MAP. Any other chart type is drawn as BAR.
            val plotType = when (charts.chartType) {
                HIChartType.SPLINE -> PlotType.LINE
                HIChartType.COLUMN,
                HIChartType.BAR -> {
                    PlotType.BAR
                }
                HIChartType.AREA_SPLINE -> PlotType.AREA
                HIChartType.HEATMAP -> PlotType.HEAT_MAP
                else -> PlotType.BAR
            }
            val dataSetList = mutableListOf<DataSet2>()
            // One palette colour per series, requested for this chart id. Series are then coloured
            // by their sorted position, not by insertion order.
            val colors = ZChartStateManager.getInstance().getColorPalette(context,charts.id, dataEntry.keys.size)
            // When the second grouping column is a Date or DateTime, series are ordered by raw
            // value instead of by label.
            val yValueCustomSort =
                componentChunk.groupingColumnInfoList.second().type == "DateTime" || componentChunk.groupingColumnInfoList.second().type == "Date"
            val groupingColumnSet = dataEntry.keys.toList()
            val groupingColumnTotalList =
                sortGroupingColumn(context, yValueCustomSort, groupingColumnSet)

            // Builds one `DataSet2` per grouping in sorted order. Its legend name is the grouping
            // label.
            groupingColumnTotalList.forEachIndexed { index, group ->
                val dataSet = DataSet2(dataEntry[group], group.label, plotType)
                // Every series here shares dataSetIndex 0, unlike the X1Yn builder, which gives
                // each series its own index.
                dataSet.dataSetIndex = 0
                // When the component supplies grouping colours, the grouping's own colour is used,
                // and the palette colour only fills in for a blank or unparsable code.
                dataSet.addColor(if (charts.isGroupingColorAvailable) getColor(context, group.colorCode, colors[index]) else colors[index])
                // Only LINE and AREA series get marker and line options. AREA_SPLINE additionally
                // gets a filled area.
                if (plotType in listOf(PlotType.LINE, PlotType.AREA)) {
                    dataSet.options = getDataSetOptions(charts.chartType == HIChartType.AREA_SPLINE, if (charts.isGroupingColorAvailable) getColor(context, group.colorCode, colors[index]) else colors[index])
                }
                dataSet.setDrawValues(false)
                dataSetList.add(dataSet)
            }
            val chartData = ChartData(dataSetList)
            chartData.setDrawValues(false)
            return ChartsData(
                chartData,
                componentChunk.groupingColumnInfoList.map {
                    it.label
                },
                yAxesLabels,
                componentChunk.verticalGroupingTotalAggregate!!,
                valueLabelMap,
                limitY = charts.component.markers?.getOrNull(0)?.y?.value
            )
        }

        /**
         * Builds a heat map as one data set of cells. x is the category value and y is the
         * second-level grouping value, with every category crossed with every distinct grouping.
         * Missing cells get a zero value, so the grid is complete. No limit line is passed.
         */
        private fun buildHeatMapChartData(context: Context, charts: Charts): ChartsData {
            val componentChunk = charts.component.componentChunks[0] // X1 - ci, Y2 ca
            val dataEntry = arrayListOf<DataEntry2>()
            var valueLabelMap: HashMap<String, String> = hashMapOf()
            val yAxesLabels = arrayListOf<String>()
            yAxesLabels.add(componentChunk.aggregateColumnInfoList.first().label)
            val isCountChart = componentChunk.aggregateColumnInfoList.first().isAggregationCount(context)
            val groupingColumnList = arrayListOf<ZCRMDashboardComponent.Companion.VerticalGrouping>()
            // Distinct groupings, matched on both value and label, in first-seen order. They are
            // sorted below to set the y order of cells.
            for (category in componentChunk.verticalGroupingList) {
                category.subGrouping?.let {
                    for (subCategory in it) {
                        if (groupingColumnList.any { it.value == subCategory.value && it.label == subCategory.label }.not()) {
                            groupingColumnList.add(subCategory)
                        }
                    }
                }
            }
            val yValueCustomSort = charts.component.componentChunks.first().let {
                it.groupingColumnInfoList.second().type == "DateTime" || it.groupingColumnInfoList.second().type == "Date"
            }
            val sampleDataLabel = getSampleLabel(componentChunk)
            // Date or DateTime groupings are ordered by value; others are ordered by label with
            // "none" groupings first.
            val groupingColumnTotalList =
                sortGroupingColumn(context, yValueCustomSort, groupingColumnList, true)
            // Rows are emitted in category order, and within each row in the sorted grouping
            // order.
            componentChunk.verticalGroupingList.forEach { category ->
                val categoryValue = category.value ?: System.currentTimeMillis().toString()
                valueLabelMap[categoryValue] = category.label.ifEmpty {
                    context.getString(R.string.zcrma_none)
                }
                groupingColumnTotalList.forEach { subCategory ->
                    category.subGrouping?.firstOrNull {
                        it.value == subCategory.value && it.label == subCategory.label
                    }?.also {
                        val reportsParam: Reports.Companion.ReportsParam
                        if (isCountChart) {
                            val recordCount = RecordCount(it.aggregates.first().value?.toInt())
                            reportsParam = Reports.Companion.ReportsParam(
                                componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList[0].label,
                                category.value ?: "\${EMPTY}",
                                category.label.ifEmpty {
                                    context.getString(R.string.zcrma_none)
                                },
                                componentChunk.groupingColumnInfoList.second().name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList.second().label,
                                it.value ?: "\${EMPTY}",
                                it.label,
                                recordCount = recordCount
                            )
                        } else {
                            reportsParam = Reports.Companion.ReportsParam(
                                componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList[0].label,
                                category.value ?: "\${EMPTY}",
                                category.label.ifEmpty {
                                    context.getString(R.string.zcrma_none)
                                },
                                componentChunk.groupingColumnInfoList.second().name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList.second().label,
                                it.value ?: "\${EMPTY}",
                                it.label,
                                recordCount = RecordCount.MOCK
                            )
                        }

                        // Grouping values share `valueLabelMap` with category values, so y keys
                        // resolve to labels too. If a grouping value equals a category value, the
                        // later write wins.
                        valueLabelMap[it.value ?: System.currentTimeMillis().toString()] = it.label
                        dataEntry.add(
                            DataEntry2(categoryValue, it.value ?: context.getString(R.string.zcrma_none)).apply {
                                // Heat map `objectData` order is numeric value (null as 0.0),
                                // aggregate label, drill-down parameters, then tooltip row.
                                // Consumers read these items by position.
                                val aggregate = it.aggregates.first()
                                objectData.add(aggregate.value ?: 0.0)
                                objectData.add(aggregate.label)
                                objectData.add(reportsParam)
                                objectData.add(ToolTipRow.Default(it.label, it.aggregates[0].label))
                            })

                    } ?: kotlin.run {
                        val reportsParam: Reports.Companion.ReportsParam
                        val recordCount: RecordCount
                        if (isCountChart) {
                            recordCount = RecordCount(0)
                            reportsParam = Reports.Companion.ReportsParam(
                                componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList[0].label,
                                category.value ?: "\${EMPTY}",
                                category.label.ifEmpty {
                                    context.getString(R.string.zcrma_none)
                                },
                                componentChunk.groupingColumnInfoList.second().name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList.second().label,
                                subCategory.value ?: "\${EMPTY}",
                                subCategory.label,
                                recordCount = recordCount
                            )
                        } else {
                            recordCount = RecordCount.MOCK
                            reportsParam = Reports.Companion.ReportsParam(
                                componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList[0].label,
                                category.value ?: "\${EMPTY}",
                                category.label.ifEmpty {
                                    context.getString(R.string.zcrma_none)
                                },
                                componentChunk.groupingColumnInfoList.second().name ?: "\${EMPTY}",
                                componentChunk.groupingColumnInfoList.second().label,
                                subCategory.value ?: "\${EMPTY}",
                                subCategory.label,
                                recordCount = recordCount
                            )
                        }
                        // Registers the grouping's label even when no category has a cell for it
                        // here, so every y key used below resolves.
                        valueLabelMap[subCategory.value ?: System.currentTimeMillis().toString()] = subCategory.label
                        dataEntry.add(
                            DataEntry2(categoryValue, subCategory.value ?: context.getString(R.string.zcrma_none)).apply {
                                objectData.add(0.0)
                                objectData.add("0")
                                objectData.add(reportsParam)
                                objectData.add(ToolTipRow.Default(subCategory.label, CommonUtils.getFormattedString(context, sampleDataLabel, "0.0")))
                            })
                    }
                }
            }
            // The whole grid is a single HEAT_MAP data set named after the second grouping
            // column's label.
            return ChartsData(
                ChartData(
                    *arrayOf(
                        DataSet2(
                            dataEntry, componentChunk.groupingColumnInfoList.second().label,
                            PlotType.HEAT_MAP
                        ).apply {
                            // Cell values are drawn here, whereas the line, bar and pie builders
                            // turn values off.
                            setDrawValues(true)
                        }
                    )
                ),
                componentChunk.groupingColumnInfoList.map {
                    it.label
                },
                yAxesLabels,
                componentChunk.verticalGroupingTotalAggregate!!,
                valueLabelMap
            ).apply {
                // The heat map's base colour comes from a one-colour palette for this chart id and
                // is stored on the result rather than on the data set.
                heatMapColor = ZChartStateManager.getInstance().getColorPalette(context,charts.id, 1).first()
            }
        }

        /**
         * Returns the first aggregate label of the first subgrouping found in any category,
         * scanning in category order. The result is used as a format sample.
         */
        private fun getSampleLabel(componentChunk: ZCRMDashboardComponent.Companion.ComponentChunk): String {
            // aggregate for X2Y1 will be same for all categories so get the first value then break
            for (category in componentChunk.verticalGroupingList) {
                // Skips categories whose subgrouping is null or empty, and the loop below returns
                // on its first element.
                if (category.subGrouping?.iterator()?.hasNext() == true) {
                    category.subGrouping?.let {
                        for (subCategory in it) {
                            return subCategory.aggregates[0].label
                        }
                    }
                }
            }
            // No category has any subgrouping, so the sample is empty.
            return ""
        }

        /**
         * Returns a sorted copy and leaves the input list untouched. With custom sorting,
         * groupings are ordered by raw value string, and those with a "none" label or an empty or
         * null value end up first. Otherwise "none" groupings come first, followed by the rest
         * sorted by label.
         */
        private fun sortGroupingColumn(context: Context, sortUsingCustomLogic: Boolean, groupingColumns: List<ZCRMDashboardComponent.Companion.VerticalGrouping>, isHeatMap: Boolean = false): List<ZCRMDashboardComponent.Companion.VerticalGrouping> {
            val groupingColumnTotalList = groupingColumns.toMutableList()
            if (sortUsingCustomLogic) {

                // Pairwise swap pass. Slot i trades places with j whenever i is "none", empty or
                // null, or when value i is lexically less than value j. This leaves a descending
                // order with "none" groupings last, which the reverse below flips.
                for (i in 0 until groupingColumnTotalList.size) {
                    for (j in i + 1 until groupingColumnTotalList.size) {
                        // Example: values [2023-01, 2023-03, 2023-02]. i=0 swaps with 2023-03,
                        // giving [03,01,02]. i=1 then swaps 01 and 02, giving [03,02,01]. Values
                        // compare as strings, so dates sort correctly only when written in a
                        // fixed-width form.
                        if (groupingColumnTotalList[i].label == context.getString(R.string.zcrma_none) || groupingColumnTotalList[i].value == "" || groupingColumnTotalList[i].value == null || groupingColumnTotalList[i].value!! < (groupingColumnTotalList[j].value ?: "")) {
                            val temp = groupingColumnTotalList[i]
                            groupingColumnTotalList[i] = groupingColumnTotalList[j]
                            groupingColumnTotalList[j] = temp
                        }
                    }
                }
                // Flips the descending result to ascending: [01,02,03]. A null-valued grouping
                // moves from the end to the front.
                groupingColumnTotalList.reverse()
            } else {
                // Label sort uses plain string order, so "10" comes before "9". The stable sort
                // keeps equal labels in their input order.
                val noneGroupList = groupingColumnTotalList.filter { it.label == context.getString(R.string.zcrma_none) }
                val sortedValueGroupList = groupingColumnTotalList.filter { it.label != context.getString(R.string.zcrma_none) }.sortedBy { it.label }
                groupingColumnTotalList.clear()
                groupingColumnTotalList.addAll(noneGroupList)
                groupingColumnTotalList.addAll(sortedValueGroupList)
            }
            return groupingColumnTotalList
        }

        /**
         * Builds one series per aggregate column over a single grouping level. Entry i of each
         * category goes to series i. Category aggregates are assumed to line up with
         * `aggregateColumnInfoList` and to be no longer than it.
         */
        private fun buildX1YnChartData(context: Context, charts: Charts): ChartsData {
            val componentChunk = charts.component.componentChunks.first()
            val dataEntry: Array<ArrayList<DataEntry2>> = Array(componentChunk.aggregateColumnInfoList.size) { arrayListOf() }
            val valueLabelMap: HashMap<String, String> = hashMapOf()
            val yAxesLabels = arrayListOf<String>()

            // Finds the first count aggregate among the columns. Its value supplies the record
            // count for every series of a category, so drill-down from any series reports that
            // count.
            var isCountCharts = false
            var aggregateIndex = -1

            componentChunk.aggregateColumnInfoList.forEachIndexed { index, chunk ->
                yAxesLabels.add(chunk.label)
                if (isCountCharts.not() && chunk.isAggregationCount(context)) {
                    aggregateIndex = index
                    isCountCharts = true
                }
            }
            var reportsParam: Reports.Companion.ReportsParam
            var recordCount: RecordCount
            componentChunk.verticalGroupingList.forEach { category ->
                val categoryValue = category.value ?: System.currentTimeMillis().toString()
                val categoryLabel = category.label.ifEmpty {
                    context.getString(R.string.zcrma_none)
                }
                valueLabelMap[categoryValue] = categoryLabel
                category.aggregates.forEachIndexed { i, aggregate ->
                    if (isCountCharts) {
                        // Uses the count column's value for this category, not the current
                        // aggregate's value.
                        recordCount = RecordCount(category.aggregates[aggregateIndex].value?.toInt())
                        reportsParam = Reports.Companion.ReportsParam(
                            componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                            componentChunk.groupingColumnInfoList.first().label,
                            category.value ?: "\${EMPTY}",
                            categoryLabel,
                            recordCount = recordCount
                        )
                    } else {
                        recordCount = RecordCount.MOCK
                        reportsParam = Reports.Companion.ReportsParam(
                            componentChunk.groupingColumnInfoList[0].name ?: "\${EMPTY}",
                            componentChunk.groupingColumnInfoList.first().label,
                            category.value ?: "\${EMPTY}",
                            categoryLabel,
                            recordCount = recordCount
                        )

                    }
                    // The y value is the aggregate value with null as 0.0. The tooltip pairs the
                    // column label with the aggregate's display label.
                    dataEntry[i].add(DataEntry2(categoryValue, aggregate.value ?: 0.0).apply {
                        objectData.add(reportsParam)
                        objectData.add(ToolTipRow.Default(componentChunk.aggregateColumnInfoList[i].label, aggregate.label))
                    })
                }
            }
            // SPLINE and any unlisted type, including AREA_SPLINE, are drawn as LINE. Only COLUMN
            // and BAR give bars.
            val plotType = when (charts.chartType) {
                HIChartType.SPLINE -> PlotType.LINE
                HIChartType.COLUMN,
                HIChartType.BAR -> PlotType.BAR
                else -> PlotType.LINE
            }
            val dataSetList = mutableListOf<DataSet2>()
            val colors = ZChartStateManager.getInstance().getColorPalette(context,charts.id, dataEntry.size)
            dataEntry.forEachIndexed { index, list ->
                val dataSet = DataSet2(list, componentChunk.aggregateColumnInfoList[index].label, plotType)
                // Each aggregate series gets its own dataSetIndex, equal to its column position.
                dataSet.dataSetIndex = index
                dataSet.addColor(colors[index])
                // Every line series gets marker options, and AREA_SPLINE lines also get a filled
                // area even though their plot type is LINE.
                if (plotType == PlotType.LINE) dataSet.options = getDataSetOptions(charts.chartType == HIChartType.AREA_SPLINE, colors[index])
                dataSet.setDrawValues(false)
                dataSetList.add(dataSet)
            }
            val chartData = ChartData(dataSetList)
            chartData.setDrawValues(false)
            // x labels are all grouping column labels, y labels are the aggregate column labels,
            // and the limit line comes from the first marker.
            return ChartsData(chartData, componentChunk.groupingColumnInfoList.map { it.label }, yAxesLabels, componentChunk.verticalGroupingTotalAggregate!!, valueLabelMap, limitY = charts.component.markers?.getOrNull(0)?.y?.value)
        }

        /**
         * Builds a single series from one grouping level and one aggregate, used for line, bar,
         * pie, donut and funnel charts. Each category becomes one entry whose value is its first
         * aggregate, with null as 0.0.
         */
        private fun buildX1Y1ChartData(context: Context, charts: Charts): ChartsData {
            val componentChunk = charts.component.componentChunks.first()
            val dataEntry: ArrayList<DataEntry2> = arrayListOf()
            val valueLabelMap: HashMap<String, String> = hashMapOf()
            val yAxesLabels = arrayListOf<String>()
            yAxesLabels.add(componentChunk.aggregateColumnInfoList.first().label)
            val isCountChart = componentChunk.aggregateColumnInfoList.first().isAggregationCount(context)
            repeat(componentChunk.verticalGroupingList.size) { index ->
                componentChunk.verticalGroupingList[index].let { category ->
                    val categoryValue = category.value ?: System.currentTimeMillis().toString()
                    valueLabelMap[categoryValue] = category.label.ifEmpty {
                        context.getString(R.string.zcrma_none)
                    }
                    val reportsParam: Reports.Companion.ReportsParam
                    val categoryLabel = category.label.ifEmpty {
                        context.getString(R.string.zcrma_none)
                    }
                    // Only the first aggregate of each category is used; the chunk is expected to
                    // carry exactly one aggregate column here.
                    val aggregate = category.aggregates.first()
                    val value = aggregate.value ?: 0.0
                    if (isCountChart) {
                        val recordCount = RecordCount(aggregate.value?.toInt())
                        reportsParam = Reports.Companion.ReportsParam(
                            componentChunk.groupingColumnInfoList.first().name ?: "\${EMPTY}",
                            componentChunk.groupingColumnInfoList.first().label,
                            category.value ?: "\${EMPTY}",
                            categoryLabel,
                            recordCount = recordCount
                        )
                    } else {
                        reportsParam = Reports.Companion.ReportsParam(
                            componentChunk.groupingColumnInfoList.first().name ?: "\${EMPTY}",
                            componentChunk.groupingColumnInfoList.first().label,
                            category.value ?: "\${EMPTY}",
                            categoryLabel,
                            recordCount = RecordCount.MOCK
                        )
                    }

                    // `objectData` order is drill-down parameters, tooltip row, aggregate label,
                    // then an optional grouping colour. The colour lookup below reads index 3 and
                    // depends on this order.
                    dataEntry.add(DataEntry2(categoryValue, value).apply {
                        objectData.add(reportsParam)
                        objectData.add(ToolTipRow.Default(categoryLabel, aggregate.label))
                        objectData.add(aggregate.label)
                        // Added only when grouping colours are on. An unparsable code adds null,
                        // so index 3 then holds null.
                        if (charts.isGroupingColorAvailable) objectData.add(getColor(context, category.colorCode))
                    })
                }
            }
            // DONUT and PIE both become PIE, FUNNEL stays FUNNEL, COLUMN and BAR become BAR, and
            // everything else is drawn as LINE.
            val plotType = when (charts.chartType) {
                HIChartType.SPLINE -> PlotType.LINE
                HIChartType.COLUMN, HIChartType.BAR -> PlotType.BAR
                HIChartType.DONUT, HIChartType.PIE -> PlotType.PIE
                HIChartType.FUNNEL -> PlotType.FUNNEL
                else -> PlotType.LINE
            }
            // One palette colour per category. PIE and FUNNEL slices use these directly, and they
            // also serve as fallbacks for missing grouping colours.
            val dataColors = ZChartStateManager.getInstance().getColorPalette(context,charts.id, componentChunk.verticalGroupingList.size)
            // Per-entry colours apply only to PIE, BAR and FUNNEL with grouping colours on. For
            // example, entry 2 with a null colour at index 3 falls back to dataColors[2].
            val chartColors: List<Int>? = if (charts.isGroupingColorAvailable && plotType in listOf(PlotType.PIE, PlotType.BAR, PlotType.FUNNEL)) {
                List(dataEntry.size) { index ->
                    dataEntry[index].objectData[3] as? Int ?: dataColors[index]
                }
            } else {
                null
            }

            val dataSet = DataSet2(dataEntry, componentChunk.aggregateColumnInfoList.first().label, plotType).apply {
                // Without per-entry colours, PIE and FUNNEL use the whole palette. Bars and lines
                // use a single colour from a one-colour palette.
                setColors(chartColors ?: (if (plotType in listOf(PlotType.PIE, PlotType.FUNNEL)) dataColors else ZChartStateManager.getInstance().getColorPalette(context,charts.id, 1)))
                // Value text is hidden twice over, by zero size and a transparent colour, in
                // addition to turning value drawing off.
                textSize = 0f
                valueTextColor = Color.TRANSPARENT
                if (plotType == PlotType.LINE) options = getDataSetOptions(charts.chartType == HIChartType.AREA_SPLINE, colors.first())
                setDrawValues(false)
            }
            // Only the first grouping column's label is passed as the x axis label list.
            return ChartsData(
                ChartData(*arrayOf(dataSet)).apply {
                    setDrawValues(false)
                },
                listOf(componentChunk.groupingColumnInfoList.first().label),
                yAxesLabels,
                componentChunk.verticalGroupingTotalAggregate!!,
                valueLabelMap,
                limitY = charts.component.markers?.getOrNull(0)?.y?.value
            )
        }

        /**
         * Builds the line styling shared by line and area series: a 2dp line with filled circle
         * markers in the series colour at full alpha, offset by dp(8) in both directions. The mode
         * is set to LINEAR and then to MONOTONE, and the later assignment is the one that stays.
         */
        private fun getDataSetOptions(isArea: Boolean, color: Int): ShapeOption {
            val lineOption: LineOption
            if (isArea) {
                // The area variant also fills below the line in the series colour.
                lineOption = AreaOption().apply {
                    lineWidth = CommonUtils.dpToPx(2)
                    mode = LineOption.LineMode.LINEAR
                    shapeProperties.apply {
                        shapeType = MarkerShape.MarkerType.CIRCLE
                        fillColor = color
                        borderAlpha = 255
                        borderColor = color
                        fillAlpha = 255
                        setOffset(
                            Size(
                                Utils.dp(4.0f * 2),
                                Utils.dp(4.0f * 2.0f)
                            )
                        )
                    }
                    fillEnabled = true
                    // Fill opacity is 30 percent: 255 × 0.3 = 76.5, which rounds to 77.
                    fillAlpha = (255 * 0.3).roundToInt()
                    mode = LineOption.LineMode.MONOTONE
                }
            } else {
                // Plain line variant, with the same marker and line settings as the area variant
                // but no fill.
                lineOption = LineOption().apply {
                    lineWidth =CommonUtils.dpToPx(2)
                    mode = LineOption.LineMode.LINEAR
                    shapeProperties.apply {
                        shapeType = MarkerShape.MarkerType.CIRCLE
                        fillColor = color
                        borderAlpha = 255
                        borderColor = color
                        fillAlpha = 255
                        setOffset(
                            Size(
                                Utils.dp(4.0f * 2),
                                Utils.dp(4.0f * 2.0f)
                            )
                        )
                    }
                    mode = LineOption.LineMode.MONOTONE
                }
            }
            return lineOption
        }

        /**
         * Entry point. Picks the builder from the component's axis type and returns null for any
         * axis type other than X1Y1, X1Yn and X2Y1.
         */
        fun build(context: Context, charts: Charts): ChartsData? {
            return when (charts.axisType) {
                Charts.Companion.ChartAxisType.X1Y1 -> buildX1Y1ChartData(context, charts)
                Charts.Companion.ChartAxisType.X1Yn -> buildX1YnChartData(context, charts)
                Charts.Companion.ChartAxisType.X2Y1 -> buildX2Y1ChartData(context, charts)
                else -> null
            }
        }

        /**
         * Two-level groupings become a heat map grid only for HEATMAP charts. All other chart
         * types get one series per second-level grouping.
         */
        private fun buildX2Y1ChartData(context: Context, charts: Charts): ChartsData {
            return if (charts.chartType == HIChartType.HEATMAP) {
                buildHeatMapChartData(context, charts)
            } else {
                buildLinearX2Y1ChartData(context, charts)
            }
        }
    }
}
