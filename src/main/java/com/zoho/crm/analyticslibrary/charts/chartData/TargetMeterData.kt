/*
 * Turns a dashboard component into chart data for target-meter charts: a dial gauge, a
 * traffic-signal dial, a single bar and multiple bars. Builder.build picks a two-color pair from
 * the theme by chart type and hands off to one builder per shape. The traffic-signal dial is built
 * as a dial gauge first, then gets band limits and band colors added. Each builder packs extra
 * values into DataEntry2.objectData in a fixed positional order. The multi-bar builder depends on
 * that order when it rescales entries by reading objectData[0]. The mutable fields at the end of
 * the class are filled in by apply blocks after construction.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import android.graphics.Color
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.InvalidHIChartType
import com.zoho.crm.analyticslibrary.charts.TargetMeter
import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.data.isAggregationCount
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import java.util.Locale
import kotlin.math.max

/**
 * Carries the chart data with per-chart maximum values, target values in limitValue, two legend
 * colors (main, then target), a currency flag and a map from numeric value to display label.
 */
data class TargetMeterData(
    val data: ChartData,
    val maxValue: List<Double>,
    val limitValue: List<Double>,
    val legendColors: ArrayList<Int>,
    val isCurrency: Boolean,
    val valueVsLabel: HashMap<Double, String>
) :
    ZChartsData() {

    object Builder {
        /**
         * Resolves the card theme from the chartCardTheme attribute and throws InvalidHIChartType
         * for any chart type other than the four handled here, before any data is built.
         */
        fun build(context: Context, charts: TargetMeter): TargetMeterData? {
            val chartTypeTheme = getContextThemeWrapper(context).getAttributeValue(R.attr.chartCardTheme)
            val chartTheme = ChartTheme(chartTypeTheme, context)
            // Both slots start white and are overwritten below: index 0 takes the main color and
            // index 1 the target color.
            val legendColors = arrayListOf(
                Color.WHITE,
                Color.WHITE
            )
            var colors: Pair<Int, Int>
            // Dial and traffic charts share the dial color pair, and single and multiple bars
            // share the bar color pair.
            when (charts.chartType) {
                HIChartType.DIAL_GAUGE_MAX_VALUE,
                HIChartType.TRAFFIC_LIST -> {
                    colors = chartTheme.targetMeterDialColor to chartTheme.targetMeterDialTargetColor
                }

                HIChartType.BAR,
                HIChartType.MULTIPLE_BAR -> {
                    colors = chartTheme.targetMeterBarColor to chartTheme.targetMeterBarTargetColor
                }

                else -> {
                    // The exception is built from the component's type, not from chartType.
                    throw InvalidHIChartType(charts.component.type)
                }
            }
            legendColors[0] = colors.first
            legendColors[1] = colors.second
            // Both dial variants go through buildDialGauge, which checks chartType itself at the
            // end to decide whether to add traffic bands.
            return when (charts.chartType) {
                HIChartType.DIAL_GAUGE_MAX_VALUE -> {
                    buildDialGauge(charts, legendColors, context)
                }

                HIChartType.TRAFFIC_LIST -> {
                    buildDialGauge(charts, legendColors, context)
                }

                HIChartType.BAR -> buildSingleTargetMeter(
                    charts,
                    legendColors,
                    context
                )
                HIChartType.MULTIPLE_BAR ->
                    buildMultiTargetMeter(
                        charts,
                        legendColors,
                        context
                    )
                else -> null
            }
        }

        /**
         * Builds one bar for the whole component: its height is the first vertical grouping total
         * and its target is the first marker's y value, each 0.0 when null.
         */
        private fun buildSingleTargetMeter(
            charts: TargetMeter,
            legendColors: ArrayList<Int>,
            context: Context
        ): TargetMeterData {
            val markerValue =
                charts.component.markers?.get(0)?.y?.value ?: 0.0
            val verticalTotalValue =
                charts.component.componentChunks[0].verticalGroupingTotalAggregate?.get(0)?.value
                    ?: 0.0
            // The scale gets 20% headroom over the larger of achieved and target, e.g. a total of
            // 80 and a marker of 100 give 120.
            val maxValue: Double =
                max(verticalTotalValue, markerValue) * 1.2
            val limitValue = markerValue
            // Uses the users string when the first grouping column's name contains "owner" in
            // English lowercase, otherwise that column's encoded label, and the entire-org string
            // when there is no grouping.
            val xLabel: String = charts.component.run {
                if (componentChunks.isNotEmpty() && componentChunks[0].groupingColumnInfoList.isNotEmpty()) {
                    if (componentChunks[0].groupingColumnInfoList[0].name?.lowercase(Locale.ENGLISH)
                            ?.contains("owner") == true
                    ) context.getString(R.string.zcrma_users)
                    else CommonUtils.getEncodedText(componentChunks[0].groupingColumnInfoList[0].label)
                } else {
                    context.getString(R.string.zcrma_entire_org)
                }
            }
            // A report parameter is made only for count aggregations, and toInt truncates the
            // total, e.g. 12.9 becomes a record count of 12.
            var param = if (charts.component.componentChunks[0].aggregateColumnInfoList.first().isAggregationCount(context)
            )
                Reports.Companion.ReportsParam(recordCount = RecordCount(verticalTotalValue.toInt())) else null
            val currentValue =
                charts.component.componentChunks[0].verticalGroupingTotalAggregate?.get(0)?.label
            val markerLabel = charts.component.markers?.get(0)?.y?.label

            // objectData holds, in order, a one-item list with the maximum, the target, the report
            // parameter or null, and the first aggregate column's label.
            val list = arrayListOf(
                DataEntry2(
                    xLabel,
                    verticalTotalValue
                ).apply {
                    objectData.add(ArrayList<Double>().apply {
                        add(maxValue)
                    })
                    objectData.add(limitValue)
                    objectData.add(param)
                    objectData.add(
                        charts.component.componentChunks[0].aggregateColumnInfoList[0].label
                    )
                }
            )
            val valueVsLabel = HashMap<Double, String>()

            // Maps the total's value to its label, keying a null value as 0.0.
            charts.component.componentChunks[0].run {
                verticalGroupingTotalAggregate?.get(0)?.run {
                    valueVsLabel[value ?: 0.0] = label
                }
            }

            // isCurrency is taken from the last aggregate column, while the dataset label comes
            // from the first.
            return TargetMeterData(
                ChartData(
                    DataSet2(
                        list,
                        charts.component.componentChunks[0].aggregateColumnInfoList[0].label,
                        PlotType.BAR
                    ).apply {
                        addColor(legendColors[0])
                    }
                ).apply {
                    setDrawValues(true)
                },
                listOf(
                    maxValue
                ), listOf(
                    limitValue
                ),
                legendColors,
                isCurrencyField(charts.component.componentChunks[0].aggregateColumnInfoList.last()),
                valueVsLabel
            ).apply {
                // These nullable fields are set only by this builder and the dial builder.
                targetReached = verticalTotalValue
                targetReachedLabel = currentValue
                targetValue = limitValue
                targetValueLabel = markerLabel
            }
        }

        /**
         * Builds one bar per allowed value of the first grouping column, matched to its vertical
         * grouping by equal label and value.
         */
        private fun buildMultiTargetMeter(
            charts: TargetMeter,
            legendColors: ArrayList<Int>,
            context: Context
        ): TargetMeterData {
            // Gets two entries per allowed value, the target-based and the achieved-based maximum,
            // while secondaryValuesList gets one target each.
            val maxValueList = arrayListOf<Double>()
            val secondaryValuesList = arrayListOf<Double>()

            val groupingConfigDatas = arrayListOf<DataEntry2>()
            val valueVsLabel = HashMap<Double, String>()
            val isCountCF: Boolean =
                charts.component.componentChunks[0].aggregateColumnInfoList.first().isAggregationCount(context)
            var xLabelMap = HashMap<String, String>()
            // Locks the Builder object, so concurrent multi-bar builds run this loop and the label
            // fix-up one at a time.
            synchronized(this) {
                // A null allowedValues list produces no bars, and an allowed value with no
                // matching grouping gets an achieved value of 0.0.
                charts.component.componentChunks[0].groupingColumnInfoList[0].allowedValues?.forEach {
                    val gridConfigData =
                        charts.component.componentChunks[0].verticalGroupingList.find { i ->
                            it.label == i.label && it.value == i.value
                        }
                    val aggregateValue =
                        gridConfigData?.aggregates?.get(0)?.value ?: 0.0

                    // One marker per allowed value is matched by x label, otherwise the first marker is shared
                    val markerValue =
                        if (charts.component.markers?.size != charts.component.componentChunks[0].groupingColumnInfoList[0].allowedValues!!.size) {
                            // When markers is null its size is null, which never equals the count,
                            // so this branch runs and yields a null marker.
                            charts.component.markers?.get(0)
                        } else {
                            charts.component.markers?.find { i ->
                                i.x?.label == it.value
                            }
                        }
                    // A missing marker or y value makes the target 0.0, so that bar's target
                    // maximum is also 0.0.
                    val secondValue =
                        markerValue?.y?.value ?: 0.0
                    val secondValueType = markerValue?.y?.label
                    // For example, a target of 50 gives 60.
                    val maxValue = secondValue + (0.20 * secondValue)
                    val firstValueType = gridConfigData?.aggregates?.get(0)?.label
                    val dataEntry2 = DataEntry2(
                        it.value,
                        aggregateValue
                    )

                    // The tooltip shows the achieved label, or "0" when there is no matching
                    // grouping or aggregate.
                    val tooltipText = gridConfigData?.run {
                        aggregates?.get(0)?.label ?: "0"
                    } ?: "0"
                    dataEntry2.toolTipData = tooltipText
                    // Keyed by the allowed value's value, with a null display label stored as an
                    // empty string.
                    xLabelMap[it.value] = it.label ?: ""
                    // This list is emptied and refilled with the shared maximum after the loop.
                    dataEntry2.objectData.add(
                        arrayListOf(
                            maxValue
                        )
                    )
                    dataEntry2.objectData.add(secondValue)
                    // The run block records the achieved value's label in valueVsLabel and then
                    // stores a HashMap copy of the target and achieved values and labels. Bars
                    // with equal achieved values overwrite one another's label.
                    dataEntry2.objectData.add(
                        mapOf(
                            "target" to secondValue,
                            "targetLabel" to secondValueType,
                            "achieved" to aggregateValue,
                            "achievedLabel" to firstValueType
                        ).run {
                            valueVsLabel[gridConfigData?.run {
                                aggregates?.get(0)?.value ?: 0.0
                            } ?: 0.0] = gridConfigData?.run { aggregates?.get(0)?.label ?: "0" }
                                ?: "0"
                            toMap(HashMap())
                        }
                    )
                    groupingConfigDatas.add(dataEntry2)
                    maxValueList.add(maxValue)
                    // The achieved-based maximum keeps bars that pass their target on the scale,
                    // e.g. 100 achieved against a target of 50 gives 120 here and 60 from the
                    // target.
                    maxValueList.add(aggregateValue + 0.20 * aggregateValue)
                    secondaryValuesList.add(secondValue)
                    // Non-count aggregations get RecordCount.MOCK instead of a count taken from
                    // the value.
                    val recordCount = if (isCountCF) {
                        RecordCount(
                            aggregateValue.toInt(),
                        )
                    } else
                        RecordCount.MOCK

                    // Requires the grouping column name to be non-null. Missing labels and values
                    // fall back to the literal text ${EMPTY}, because the dollar sign is escaped.
                    dataEntry2.objectData.add(
                        Reports.Companion.ReportsParam(
                            charts.component.componentChunks[0].groupingColumnInfoList[0].name!!,
                            charts.component.componentChunks[0].groupingColumnInfoList[0].label
                                ?: "\${EMPTY}",
                            gridConfigData?.value ?: "\${EMPTY}",
                            gridConfigData?.label ?: "\${EMPTY}",
                            recordCount = recordCount
                        )
                    )
                    // The final layout per entry is the max list, the target, the map copy, the
                    // report parameter and the aggregate label.
                    dataEntry2.objectData.add(
                        charts.component.componentChunks[0].aggregateColumnInfoList[0].label
                    )

                }
                // Give the 0.0 value a label formatted like the other values
                if (valueVsLabel.isNotEmpty() && (valueVsLabel.size != 1 || !valueVsLabel.containsKey(0.0))) {
                    // Takes the first key other than 0.0 in the map's iteration order and uses its
                    // label as the formatting pattern.
                    val nonZeroKey = valueVsLabel.keys.toMutableList().run {
                        remove(0.0)
                        get(0)
                    }
                    // The !! holds because the key was just read from the same map.
                    valueVsLabel[0.0] =
                        CommonUtils.getFormattedString(context, valueVsLabel[nonZeroKey]!!, "0")
                }
            }
            // Every bar shares the largest maximum so all bars use the same scale
            for (i in groupingConfigDatas) {
                (i.objectData[0] as ArrayList<Double>).run {
                    // Every list ends with the same value; the fallback 0.0 only applies if
                    // maxValueList is empty, which cannot happen when there is at least one entry.
                    clear()
                    add(maxValueList.maxOrNull() ?: 0.0)
                }
            }

            // maxValue receives the full unreduced list of maxima and limitValue the per-bar
            // targets.
            return TargetMeterData(
                ChartData(
                    *arrayOf(
                        DataSet2(
                            groupingConfigDatas,
                            charts.component.componentChunks[0].aggregateColumnInfoList[0].label,
                            PlotType.BAR
                        ).apply {
                            addColor(
                                legendColors[0]
                            )
                        }
                    )
                ).apply {
                    setDrawValues(true)
                },
                maxValueList,
                secondaryValuesList,
                legendColors,
                isCurrencyField(charts.component.componentChunks[0].aggregateColumnInfoList.last()),
                valueVsLabel
            ).apply {
                // xValueLabelMap is set only for multiple bars.
                this.xValueLabelMap = xLabelMap
            }
        }

        /**
         * Builds a single dial whose value is the first vertical grouping total and whose target
         * is the first marker's y value, each 0.0 when null.
         */
        private fun buildDialGauge(
            charts: TargetMeter,
            legendColors: ArrayList<Int>,
            context: Context
        ): TargetMeterData {
            val currentValue: Double =
                charts.component.componentChunks[0].verticalGroupingTotalAggregate?.get(0)?.value
                    ?: 0.0
            val targetValue: Double = charts.component.markers?.get(0)?.y?.value ?: 0.0
            // Unlike the bars, the dial adds no headroom, e.g. a current value of 70 and a target
            // of 100 give a maximum of 100.
            val maxValue: Double = max(currentValue, targetValue)
            val targetValueType =
                charts.component.markers?.get(0)?.y?.label
            val currentValueType =
                charts.component.componentChunks[0].verticalGroupingTotalAggregate?.get(0)?.label
            val valueVsLabel = HashMap<Double, String>()

            val isCountC: Boolean = charts.component.componentChunks[0].aggregateColumnInfoList.first().isAggregationCount(context)
            val de2 = DataEntry2(
                charts.component.componentChunks[0].aggregateColumnInfoList[0].label,
                currentValue
            ).run {
                // The target is stored only when it is strictly below the maximum, meaning the
                // current value exceeds it: 120 against 100 stores 100, while 70 against 100
                // stores nothing. The positions of later items therefore shift.
                if (targetValue < maxValue) objectData.add(targetValue)
                // A record count parameter is added only for count aggregations, truncated by
                // toInt.
                if (isCountC)
                    objectData.add(
                        Reports.Companion.ReportsParam(
                            recordCount = RecordCount(
                                currentValue.toInt(),
                            )
                        )
                    )
                this
            }

            charts.component.componentChunks[0].run {
                verticalGroupingTotalAggregate?.get(0)?.run {
                    valueVsLabel[value ?: 0.0] = label
                }
            }
            return TargetMeterData(
                ChartData(
                    DataSet2(
                        arrayListOf(de2), charts.component.componentChunks[0].aggregateColumnInfoList[0].label,
                        PlotType.DIAL
                    ).apply {
                        // The dial dataset gets the color value 0, not a legend color.
                        addColor(0)
                    }
                ).apply {
                    setDrawValues(true)
                },
                listOf(maxValue), listOf(targetValue),
                legendColors,
                isCurrencyField(charts.component.componentChunks[0].aggregateColumnInfoList.last()),
                valueVsLabel
            ).apply {
                targetReached = currentValue
                targetReachedLabel = currentValueType
                this.targetValue = targetValue
                targetValueLabel = targetValueType
            }.let {
                // Traffic lists reuse the same maximum and the same entry, which the band builder
                // then changes in place.
                if (charts.chartType == HIChartType.DIAL_GAUGE_MAX_VALUE) it
                else buildTrafficSignalTargetMeter(it, charts, maxValue, de2)
            }
        }


        /**
         * Matches only the exact type string "Currency", and a null column gives false.
         */
        private fun isCurrencyField(aggregateColumnInfo: ZCRMDashboardComponent.Companion.AggregateColumnInfo?) =
            aggregateColumnInfo?.type == "Currency"

        /**
         * Turns the finished dial data into a traffic-signal dial by adding three band limits and
         * three band colors.
         */
        private fun buildTrafficSignalTargetMeter(
            targetMeterData: TargetMeterData,
            charts: TargetMeter,
            maxValue: Double,
            dataEntry2: DataEntry2
        ): TargetMeterData {
            val plotBands = arrayListOf<Double>()
            // Colors stay -1 for any band that no segment range fills.
            val colorPlotBands = IntArray(3) { -1 }
            // When segmentRanges is null, plotBands stays empty but is still inserted into the
            // entry below.
            charts.component.segmentRanges?.run {
                // Band limits come from the segment start percentages
                plotBands.add(second().startPosition.removeSuffix("%").toDouble() * maxValue / 100)
                // For example, with a maximum of 200, starts of "30%" and "70%" give limits of 60
                // and 140, followed by 200.
                plotBands.add(third().startPosition.removeSuffix("%").toDouble() * maxValue / 100)
                plotBands.add(maxValue)
                forEach {
                    // A range starting at 0% goes to the first band even if it also ends at 100%,
                    // and later ranges in the same slot overwrite earlier ones. Color.parseColor
                    // throws IllegalArgumentException on an unparseable color.
                    when {
                        it.startPosition.removeSuffix("%").toDouble() == 0.0 -> colorPlotBands[0] =
                            Color.parseColor(
                                it.color
                            )

                        it.endPosition.removeSuffix("%").toDouble() == 100.0 -> colorPlotBands[2] =
                            Color.parseColor(
                                it.color
                            )

                        else -> colorPlotBands[1] = Color.parseColor(
                            it.color
                        )
                    }
                }
            }

            // Inserting at index 0 moves the target and report parameter added by the dial builder
            // up by one position.
            dataEntry2.objectData.add(
                0, plotBands
            )
            // The aggregate label is appended last, after the dial builder's items.
            dataEntry2.objectData.add(
                charts.component.componentChunks[0].aggregateColumnInfoList[0].label
            )
            return targetMeterData.apply {
                this.plotBandColors = colorPlotBands
            }
        }

    }

    /**
     * Set only for traffic-signal dials and holds the first, middle and last band colors in that
     * order.
     */
    var plotBandColors: IntArray? = null
    /**
     * The achieved value and target, with their labels, are set for single bars and dials, and
     * left null for multiple bars.
     */
    var targetReached: Double? = null
    var targetValue: Double? = null
    var targetReachedLabel: String? = null
    var targetValueLabel: String? = null
    var xValueLabelMap: HashMap<String, String>? = null
}
