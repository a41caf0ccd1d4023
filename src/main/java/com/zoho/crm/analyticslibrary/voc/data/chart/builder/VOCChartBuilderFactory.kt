package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCode
import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCodeHelper
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * Maps a VOC dashboard component to renderable chart data, and looks up tooltips for a touched
 * data point.
 */
object VOCChartBuilderFactory {
    /**
     * Never throws: unsupported types and builder failures both come back as ErrorChartData tied
     * to the same component id and name.
     */
    fun getChartDataFor(
        context: Context,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData
    ): VOCChartData {
        // The flags are checked in this order and the first true one wins, so moving a check
        // changes which builder gets a component that has several flags set.
        try {
            return if (componentMeta.isWordCloud) {
                WordCloudChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isPie) {
                PieChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isColumnGrouping) {
                // Column and bar grouping share one builder, as do column and bar stacked below.
                ColumnGroupChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBarGrouping) {
                ColumnGroupChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isColumnStacked) {
                ColumnStackedChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBarStacked) {
                ColumnStackedChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isCohort) {
                // Cohort and both table builders take componentData before componentMeta, unlike
                // most builders here.
                CohortChartDataBuilder.build(context, componentData, componentMeta)
            } else if (componentMeta.isAnomaly) {
                AnomalyChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isSpline) {
                SplineChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isDonut) {
                // Donut reuses the pie builder.
                PieChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isMarimekkko) {
                MarimekkoChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBasicTable) {
                BasicTableChartDataBuilder.build(context, componentData, componentMeta)
            } else if (componentMeta.isCumulativeColumn) {
                CumulativeColumnChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isDialMeter) {
                // Dial meter, multi KPI, waterfall and basic KPI builders take no Context.
                TargetDialMeterChartDataBuilder.build(componentMeta, componentData)
            } else if (componentMeta.isStandardTable) {
                StandardTableChartDataBuilder.build(context, componentData, componentMeta)
            } else if (componentMeta.isHeatMap) {
                HeatMapDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isMultiSankey) {
                SankeyChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBar) {
                BarChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isMultiKPI) {
                MultiKPIChartDataBuilder.build(componentMeta, componentData)
            } else if (componentMeta.isColumn) {
                // Plain column charts go through the bar builder, after every more specific column
                // variant has been ruled out.
                BarChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBubblePieQuadrant) {
                // A null componentProperties or subReportType falls to the else branch and yields
                // the plain quadrant chart.
                when (componentMeta.componentProperties?.subReportType) {
                    ZCRMVOCDashboardComponent.ReportType.TABLE -> {
                        val bubblePieData =
                            BubblePieQuadrantChartDataBuilder.build(
                                context,
                                componentMeta,
                                componentData
                            )
                        val listBuilder =
                            BubblePieQuadrantChartDataBuilder.buildTableFor(context, bubblePieData)
                        // chunks[0] needs at least one chunk; an empty list throws and is turned
                        // into an ErrorChartData by the catch below. A missing tooltip map becomes
                        // an empty one.
                        MultiChartData.WordQuadrantTableChartData(
                            componentMeta,
                            componentData,
                            bubblePieData.bubblePieData,
                            listBuilder,
                            componentData.chunks[0].tooltipDataMap
                                ?: hashMapOf()
                        )
                    }
                    ZCRMVOCDashboardComponent.ReportType.BAR_STACKED -> {
                        val bubblePieData =
                            BubblePieQuadrantChartDataBuilder.build(
                                context,
                                componentMeta,
                                componentData
                            )
                        val listBuilder =
                            BubblePieQuadrantChartDataBuilder.buildBarStackedFor(
                                context,
                                bubblePieData
                            )
                        MultiChartData.BubblePieQuadrantBarStackedChartData(
                            componentMeta,
                            componentData,
                            bubblePieData.bubblePieData,
                            listBuilder,
                            componentData.chunks[0].tooltipDataMap
                                ?: hashMapOf()
                        )
                    }
                    else -> {
                        // Any other sub-report type shows the quadrant chart alone, with no table
                        // or stacked bar.
                        BubblePieQuadrantChartDataBuilder.build(
                            context,
                            componentMeta,
                            componentData
                        )
                    }
                }
            } else if (componentMeta.isWaterFall) {
                WaterfallChartDataBuilder.build(componentMeta, componentData)
            } else if (componentMeta.isHorizontalStripKPI) {
                HorizontalStripKPIChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBasicKPI) {
                BasicKPIChartDataBuilder.build(componentMeta, componentData)
            } else {
                // The message joins the localized "not supported" text with the component type and
                // visualization type, so the unmatched combination is visible on screen.
                ErrorChartData(
                    componentMeta.id, componentMeta.name,
                    ChartErrorCode.GenericError(
                        context.getString(com.zoho.crm.analyticslibrary.R.string.zcrma_not_supported) + " - " + componentMeta.type + " | " + componentMeta.componentProperties?.visualizationType
                    ), componentMeta
                )
            }
        } catch (e: Exception) {
            // The failure is logged first, then shown in place of the chart so one bad component
            // does not break the dashboard.
            AnalyticsLogger.logFailureOf(ZCRMException("getChartDataFor failed", e))
            // A null exception message becomes the text "null" through toString().
            return ErrorChartData(
                componentMeta.id, componentMeta.name,
                ChartErrorCode.GenericError(e.message.toString()),
                componentMeta
            )
        }
    }

    /**
     * Unlike the catch above, the error code here comes from ChartErrorCodeHelper, not a generic
     * message.
     */
    fun getErrorChart(meta: ZCRMVOCDashboardComponent, exception: Exception): ErrorChartData {
        return ErrorChartData(
            meta.id,
            meta.name,
            ChartErrorCodeHelper.getChartErrorCode(exception),
            meta
        )
    }

    fun getContainer(
        componentMeta: ZCRMVOCDashboardComponent,
        children: List<VOCChartData>
    ): MultiChartData {
        // TAB and DROPDOWN both show one child at a time, so both get the keyed dropdown model;
        // any other mode, including null, lists all children.
        val hasDropDown =
            listOf(ZCRMVOCDashboardComponent.RenderMode.TAB, ZCRMVOCDashboardComponent.RenderMode.DROPDOWN).contains(
                componentMeta.componentProperties?.childComponentRenderMode
            )

        if (hasDropDown) {
            // Keyed by (id, name) of each child chart
            val values = children.associateBy { element ->
                Pair(element.id.toString(), element.name)
            }
            // No child starts selected; tooltip lookup then falls back to the first child.
            return MultiChartData.DropDownChartData(componentMeta, values, null)
        } else {
            return MultiChartData.ContainerChartData(componentMeta, children)
        }
    }

    private fun getSingleTooltipDataFor(
        context: Context,
        groupingKeys: List<String>,
        chartData: SingleChartData
    ): ToolTipDataSet {
        // This when has no else branch, so a new SingleChartData subtype will not compile until it
        // gets a branch here.
        return when (chartData) {
            is SingleChartData.BarChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.BasicTableChartData -> getEmptyToolTipDataSet()

            is SingleChartData.CumulativeColumnChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.HeatMapChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.MarimekkoChartData -> {
                // Marimekko always reads tooltips at index 0.
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys,
                    0
                )
            }

            is SingleChartData.PieChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.SankeyChartData -> {
                // Index is the numeric prefix of the first grouping key
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys,
                    groupingKeys.first().split("_").first().toIntOrNull() ?: -1
                )
            }

            is SingleChartData.SplineChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.TableChartData -> {
                // Uses the position of the first chunk that carries a tooltip map, since not every
                // chunk has one.
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys,
                    chartData.componentData.chunks.findWithIndex { it.tooltipDataMap != null }.index
                )
            }

            is SingleChartData.TargetDialChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.WordCloudChartData -> {
                // Word clouds use their own tooltip builder, not VOCChartDataBuilder.
                WordCloudChartDataBuilder.getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.BubblePieQuadrantChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.HorizontalStripKPIChartData -> getEmptyToolTipDataSet()

            is SingleChartData.BasicKPIChartData -> getEmptyToolTipDataSet()

            is SingleChartData.AnomalyChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }

            is SingleChartData.MultiKPIChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys
                )
            }
        }
    }

    /**
     * subComponentIndex picks the child chart, or is passed on as the tooltip index for
     * non-container types.
     */
    private fun getMultiTooltipDataFor(
        context: Context,
        groupingKeys: List<String>,
        chartData: MultiChartData,
        subComponentIndex: Int
    ): ToolTipDataSet {
        return when (chartData) {
            is MultiChartData.MultiWordCloudChartData ->
                WordCloudChartDataBuilder.getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData,
                    groupingKeys, subComponentIndex
                )

            is MultiChartData.WaterFallChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.toolTipMap,
                    groupingKeys, subComponentIndex
                )
            }

            is MultiChartData.WordQuadrantTableChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.tooltipData,
                    groupingKeys, subComponentIndex
                )
            }

            is MultiChartData.ContainerChartData -> {
                // An index outside subChartData throws, and getTooltipDataFor then returns null.
                when (val data = chartData.subChartData[subComponentIndex]) {
                    is SingleChartData -> {
                        VOCChartDataBuilder().getToolTipData(
                            context,
                            chartData.componentMeta,
                            (chartData.subChartData[subComponentIndex] as SingleChartData).toolTipMap,
                            groupingKeys,
                            subComponentIndex
                        )
                    }
                    is MultiChartData -> {
                        // A nested multi chart is read from its own first child, whatever index
                        // was passed in.
                        getMultiTooltipDataFor(
                            context,
                            groupingKeys,
                            chartData.subChartData[subComponentIndex] as MultiChartData,
                            0
                        )
                    }
                    else ->
                        VOCChartDataBuilder().getToolTipData(
                            context,
                            chartData.componentMeta,
                            (chartData.subChartData[subComponentIndex] as SingleChartData).toolTipMap,
                            groupingKeys, subComponentIndex
                        )
                }
            }

            is MultiChartData.DropDownChartData -> {
                // Falls back to the first chart when no key matches the selection
                val entryPair =
                    chartData.subChartData.entries.firstOrNull { it.key.first == chartData.selectedChartData }
                // Selection is matched on the id half of the (id, name) key.
                val selectedData = entryPair?.let {
                    chartData.subChartData[entryPair.key]
                } ?: chartData.subChartData.values.first()
                // A child that is not a SingleChartData throws here; once it passes, selectedData
                // is smart-cast for the call below.
                selectedData as SingleChartData
                VOCChartDataBuilder().getToolTipData(
                    context,
                    selectedData.componentMeta,
                    selectedData.toolTipMap,
                    groupingKeys,
                    subComponentIndex
                )
            }

            is MultiChartData.BubblePieQuadrantBarStackedChartData -> {
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.tooltipData,
                    groupingKeys, subComponentIndex
                )
            }
        }
    }

    /**
     * Returns null instead of throwing when the index, the keys or the data shape do not fit, so
     * callers can just skip the tooltip.
     */
    fun getTooltipDataFor(
        context: Context,
        groupingKeys: List<String>,
        chartData: VOCChartData,
        subComponentIndex: Int = 0
    ): ToolTipDataSet? {
        try {
            return when (chartData) {
                is SingleChartData -> getSingleTooltipDataFor(context, groupingKeys, chartData)
                is MultiChartData ->
                    getMultiTooltipDataFor(context, groupingKeys, chartData, subComponentIndex)
                else -> null
            }
        } catch (e: Exception) {
            // Any failure, such as empty groupingKeys or a bad cast, means no tooltip.
            return null
        }
    }

    /**
     * Used for table and KPI charts, which show a tooltip with an empty title and no rows.
     */
    private fun getEmptyToolTipDataSet(): ToolTipDataSet {
        return ToolTipDataSet("", arrayListOf())
    }
}
