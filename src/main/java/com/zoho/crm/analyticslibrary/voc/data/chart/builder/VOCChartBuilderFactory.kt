/*
 * Turns VOC dashboard component metadata and its fetched data into a chart model, and later reads
 * tooltip contents back out of those models. getChartDataFor tests the component against the
 * extension predicates at the bottom of the file in a fixed order and hands it to the first
 * builder that matches. Any builder failure, and any component that matches nothing, becomes an
 * ErrorChartData rather than a thrown exception. getContainer wraps children that are already
 * built as either a dropdown/tab chart or a plain container. getTooltipDataFor dispatches on
 * single versus multi chart models, recurses into nested multi charts, and turns any exception
 * into null. A component with null componentProperties fails every predicate that compares
 * visualizationType, though isStandardTable can still match it through its sub component count.
 */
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
 * Holds no state: every method works only from its arguments, calling builders by name or on a new
 * VOCChartDataBuilder each time.
 */
object VOCChartBuilderFactory {
    /**
     * Returns a chart model for one component and does not let builder exceptions escape, because
     * every Exception is caught and turned into ErrorChartData. The first predicate that matches
     * wins, so the order of this chain matters wherever predicates overlap.
     */
    fun getChartDataFor(
        context: Context,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData
    ): VOCChartData {
        try {
            // Type-only checks such as isCohort and isBubblePieQuadrant sit below visualization
            // checks, so a COHORT component whose visualizationType is PIE is sent to
            // PieChartDataBuilder, not to the cohort builder.
            return if (componentMeta.isWordCloud()) {
                WordCloudChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isPie()) {
                PieChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isColumnGrouping()) {
                // Column and bar grouping share one builder, as do the stacked pair, pie and
                // donut, and bar and column; the difference reaches the builder only through
                // componentMeta.
                ColumnGroupChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBarGrouping()) {
                ColumnGroupChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isColumnStacked()) {
                ColumnStackedChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBarStacked()) {
                ColumnStackedChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isCohort()) {
                // The cohort, basic table and standard table builders take componentData before
                // componentMeta, unlike the others, so keep that argument order when editing these
                // calls.
                CohortChartDataBuilder.build(context, componentData, componentMeta)
            } else if (componentMeta.isAnomaly()) {
                // This check must stay above isSpline. Both match SPLINE visualization, and
                // isAnomaly only adds the TRENDS type test, so swapping them would send every
                // anomaly chart to SplineChartDataBuilder.
                AnomalyChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isSpline()) {
                SplineChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isDonut()) {
                PieChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isMarimekkko()) {
                MarimekkoChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBasicTable()) {
                // Checked before isStandardTable. A TABLE with BASIC visualization and null
                // subComponents lands here, and with two or more subComponents it goes to the
                // standard table. With a non-null list of zero or one it matches neither and ends
                // in the not-supported error.
                BasicTableChartDataBuilder.build(context, componentData, componentMeta)
            } else if (componentMeta.isCumulativeColumn()) {
                CumulativeColumnChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isDialMeter()) {
                // The dial meter, multi KPI, waterfall and basic KPI builders take no Context.
                TargetDialMeterChartDataBuilder.build(componentMeta, componentData)
            } else if (componentMeta.isStandardTable()) {
                StandardTableChartDataBuilder.build(context, componentData, componentMeta)
            } else if (componentMeta.isHeatMap()) {
                HeatMapDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isMultiSankey()) {
                SankeyChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBar()) {
                BarChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isMultiKPI()) {
                MultiKPIChartDataBuilder.build(componentMeta, componentData)
            } else if (componentMeta.isColumn()) {
                BarChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBubblePieQuadrant()) {
                // subReportType picks a composite model. TABLE and BAR_STACKED both build the
                // quadrant data first and derive a second view from it. Any other value, including
                // null, returns the plain quadrant chart.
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
                        // chunks[0] throws when componentData has no chunks, and the catch below
                        // turns that into an ErrorChartData. A null tooltip map in the first chunk
                        // becomes an empty map.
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
                        // Same shape as the TABLE branch, with a bar stacked view in place of the
                        // table.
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
                        // Without a handled subReportType, the quadrant model from the builder is
                        // returned as it is.
                        BubblePieQuadrantChartDataBuilder.build(
                            context,
                            componentMeta,
                            componentData
                        )
                    }
                }
            } else if (componentMeta.isWaterFall()) {
                WaterfallChartDataBuilder.build(componentMeta, componentData)
            } else if (componentMeta.isHorizontalStripKPI()) {
                HorizontalStripKPIChartDataBuilder.build(context, componentMeta, componentData)
            } else if (componentMeta.isBasicKPI()) {
                BasicKPIChartDataBuilder.build(componentMeta, componentData)
            } else {
                // Reached when no predicate matched. The message appends the component type and
                // visualizationType, and a null componentProperties shows up as the text null.
                ErrorChartData(
                    componentMeta.id, componentMeta.name,
                    ChartErrorCode.GenericError(
                        context.getString(com.zoho.crm.analyticslibrary.R.string.zcrma_not_supported) + " - " + componentMeta.type + " | " + componentMeta.componentProperties?.visualizationType
                    ), componentMeta
                )
            }
        } catch (e: Exception) {
            // Logged before returning, so the failure is still recorded even though callers only
            // see an error chart.
            AnalyticsLogger.logFailureOf(ZCRMException("getChartDataFor failed", e))
            // e.message.toString() gives the text "null" when the exception carries no message.
            return ErrorChartData(
                componentMeta.id, componentMeta.name,
                ChartErrorCode.GenericError(e.message.toString()),
                componentMeta
            )
        }
    }

    /**
     * Unlike the catch in getChartDataFor, which always reports a GenericError, this lets
     * ChartErrorCodeHelper choose the error code from the exception.
     */
    fun getErrorChart(meta: ZCRMVOCDashboardComponent, exception: Exception): ErrorChartData {
        return ErrorChartData(
            meta.id,
            meta.name,
            ChartErrorCodeHelper.getChartErrorCode(exception),
            meta
        )
    }

    /**
     * Wraps children that are already built. TAB and DROPDOWN render modes both produce
     * DropDownChartData with no selection. Any other mode, or a null componentProperties, yields a
     * ContainerChartData that keeps the children in their given order.
     */
    fun getContainer(
        componentMeta: ZCRMVOCDashboardComponent,
        children: List<VOCChartData>
    ): MultiChartData {
        // contains is tested with a nullable value, so a missing componentProperties or render
        // mode is simply not found and the container path is taken.
        val hasDropDown =
            listOf(ZCRMVOCDashboardComponent.RenderMode.TAB, ZCRMVOCDashboardComponent.RenderMode.DROPDOWN).contains(
                componentMeta.componentProperties?.childComponentRenderMode
            )

        if (hasDropDown) {
            // Keyed by (id, name) of each child chart
            val values = children.associateBy { element ->
                Pair(element.id.toString(), element.name)
            }
            // associateBy keeps the last child for a repeated (id, name) pair, so duplicates
            // collapse into one dropdown entry; entries keep the children's order.
            return MultiChartData.DropDownChartData(componentMeta, values, null)
        } else {
            return MultiChartData.ContainerChartData(componentMeta, children)
        }
    }

    /**
     * Maps each single chart kind to its tooltip source. The when has no else, so a new
     * SingleChartData subtype needs a branch here before the code compiles. The KPI strip, basic
     * KPI and basic table kinds return an empty set. For Sankey, a first key of "3_x" gives index
     * 3, a key with no numeric prefix gives -1, and an empty key list throws, which
     * getTooltipDataFor turns into null.
     */
    private fun getSingleTooltipDataFor(
        context: Context,
        groupingKeys: List<String>,
        chartData: SingleChartData
    ): ToolTipDataSet {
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
                // Marimekko passes index 0 explicitly instead of relying on the builder's default.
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
                // Passes the index that findWithIndex reports for chunks carrying a tooltip map,
                // rather than a fixed index.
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
                // Word cloud tooltips come from the word cloud builder instead of
                // VOCChartDataBuilder.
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
     * subComponentIndex selects which child or sub component the tooltip belongs to, and nested
     * multi charts are entered again with index 0. As in the single version, the when is
     * exhaustive without an else.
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
                // Quadrant composites read tooltips from tooltipData, which getChartDataFor filled
                // from the first chunk.
                VOCChartDataBuilder().getToolTipData(
                    context,
                    chartData.componentMeta,
                    chartData.tooltipData,
                    groupingKeys, subComponentIndex
                )
            }

            is MultiChartData.ContainerChartData -> {
                // An index outside subChartData throws, and the caller turns that into null. A
                // child that is neither single nor multi reaches the else branch, whose cast
                // throws in the same way.
                when (val data = chartData.subChartData[subComponentIndex]) {
                    is SingleChartData -> {
                        // Uses the container's componentMeta with the child's tooltip map, and
                        // passes subComponentIndex on unchanged.
                        VOCChartDataBuilder().getToolTipData(
                            context,
                            chartData.componentMeta,
                            (chartData.subChartData[subComponentIndex] as SingleChartData).toolTipMap,
                            groupingKeys,
                            subComponentIndex
                        )
                    }
                    is MultiChartData -> {
                        // A nested multi chart is read from its own first child, so the outer
                        // index is not forwarded.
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
                // An empty subChartData makes values.first() throw, which the caller reports as a
                // null tooltip.
                val selectedData = entryPair?.let {
                    chartData.subChartData[entryPair.key]
                } ?: chartData.subChartData.values.first()
                // A multi chart child is read from its own first child, as in the container branch.
                // Any other child that is not a SingleChartData throws here; once it passes,
                // selectedData is smart-cast for the call below.
                if (selectedData is MultiChartData) {
                    getMultiTooltipDataFor(context, groupingKeys, selectedData, 0)
                } else {
                    selectedData as SingleChartData
                    // Uses the selected child's own componentMeta, unlike the container branch,
                    // which passes the parent's.
                    VOCChartDataBuilder().getToolTipData(
                        context,
                        selectedData.componentMeta,
                        selectedData.toolTipMap,
                        groupingKeys,
                        subComponentIndex
                    )
                }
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
     * Public entry for tooltips. It returns null for chart data that is neither single nor multi,
     * and for any exception raised while building, such as a bad index or a failed cast. Callers
     * must treat null as no tooltip.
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
            return null
        }
    }

    /**
     * Builds a new set on each call, with an empty string and an empty list.
     */
    private fun getEmptyToolTipDataSet(): ToolTipDataSet {
        return ToolTipDataSet("", arrayListOf())
    }
}

/**
 * Needs both the TRENDS type and SPLINE visualization; the ordering in getChartDataFor depends on
 * this being stricter than isSpline.
 */
fun ZCRMVOCDashboardComponent.isAnomaly(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.TRENDS &&
            componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.SPLINE
}

/**
 * Matches any component with SPLINE visualization, anomaly ones included. Like the other
 * visualization checks, it gives false when componentProperties is null.
 */
fun ZCRMVOCDashboardComponent.isSpline(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.SPLINE
}

fun ZCRMVOCDashboardComponent.isBar(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BAR
}

fun ZCRMVOCDashboardComponent.isColumn(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.COLUMN
}

fun ZCRMVOCDashboardComponent.isBarStacked(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BAR_STACKED
}

fun ZCRMVOCDashboardComponent.isColumnStacked(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.COLUMN_STACKED
}

fun ZCRMVOCDashboardComponent.isMultiSankey(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.MULTI_FLOW_SANKEY
}

fun ZCRMVOCDashboardComponent.isBarGrouping(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BAR_GROUPING
}

fun ZCRMVOCDashboardComponent.isColumnGrouping(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.COLUMN_GROUPING
}

fun ZCRMVOCDashboardComponent.isPie(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.PIE
}

fun ZCRMVOCDashboardComponent.isHeatMap(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.HEATMAP
}

fun ZCRMVOCDashboardComponent.isDialMeter(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.DIAL_METER
}

fun ZCRMVOCDashboardComponent.isDonut(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.DONUT
}

fun ZCRMVOCDashboardComponent.isMarimekkko(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.MARIMEKKO
}

fun ZCRMVOCDashboardComponent.isWaterFall(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.WATERFALL
}

fun ZCRMVOCDashboardComponent.isCumulativeColumn(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.CUMULATIVE_COLUMN
}

/**
 * BASIC visualization is also used by TABLE components, so these KPI checks test the type as well.
 */
fun ZCRMVOCDashboardComponent.isBasicKPI(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.KPI &&
            componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BASIC
}

fun ZCRMVOCDashboardComponent.isHorizontalStripKPI(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.KPI &&
            componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.HORIZONTAL_STRIP
}

fun ZCRMVOCDashboardComponent.isMultiKPI(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.MULTI_KPI
}

/**
 * && binds tighter than ||. A TABLE with STANDARD visualization matches with any subComponents,
 * and a TABLE with three subComponents matches whatever its visualization, even null. A non-TABLE
 * type is always false.
 */
fun ZCRMVOCDashboardComponent.isStandardTable(): Boolean {
    return if (type == ZCRMVOCDashboardComponent.ChartType.TABLE) {
        componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.STANDARD
                || subComponents != null && subComponents!!.size > 1
    } else {
        false
    }
}

/**
 * Requires subComponents to be null, not just empty, so an empty list fails here.
 */
fun ZCRMVOCDashboardComponent.isBasicTable(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.TABLE &&
            componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BASIC &&
            subComponents == null
}

fun ZCRMVOCDashboardComponent.isWordCloud(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.WORD_CLOUD
}

fun ZCRMVOCDashboardComponent.isContainer(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.CONTAINER
}

fun ZCRMVOCDashboardComponent.isCohort(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.COHORT
}

/**
 * Checks the type only, so in getChartDataFor it is reached only if no earlier visualization check
 * claimed the component.
 */
fun ZCRMVOCDashboardComponent.isBubblePieQuadrant(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.BUBBLEPIE_QUADRANT
}

/**
 * Marimekko takes its x axis from the first group-by of its first sub component, and other charts
 * use the component's own first group-by. Both resolve through getAxisLabel with the component's
 * subQueryComponents, and a null group-by gives an empty label.
 */
fun ZCRMVOCDashboardComponent.getXAxisLabel(): String {
    return if (isMarimekkko()) {
        val groupBy = subComponents?.firstOrNull()?.groupBy?.get(0)
        getAxisLabel(groupBy, subQueryComponents)
    } else {
        val groupBy = this.groupBy?.get(0)
        getAxisLabel(groupBy, subQueryComponents)
    }
}

/**
 * Marimekko and the default case label the y axis with the field label of the first aggregate
 * function, or an empty string when any link is null. The bubble pie quadrant instead uses its
 * second group-by, index 1.
 */
fun ZCRMVOCDashboardComponent.getYAxisLabel(): String {
    if (isMarimekkko()) {
        val aggregateFunction = subComponents?.firstOrNull()?.aggregateFunctions?.get(0)
        // The inner return "" leaves the function when the label is null, which has the same
        // effect as a plain elvis default.
        return aggregateFunction?.field?.label ?: return ""
    } else if (isBubblePieQuadrant()) {
        return getAxisLabel(groupBy?.get(1), subQueryComponents)
    } else {
        val aggregateFunction = aggregateFunctions?.get(0)
        return aggregateFunction?.field?.label ?: return ""
    }
}

/**
 * True if the component or any of its sub components declares tooltipElements; a null
 * subComponents counts as none.
 */
fun ZCRMVOCDashboardComponent.hasToolTipData(): Boolean {
    return subComponents?.any { it.tooltipElements != null } == true || tooltipElements != null
}

/**
 * Resolves a display label from a group-by according to its type. A null group-by or an unhandled
 * type yields an empty string.
 */
private fun getAxisLabel(
    groupBy: ZCRMVOCDashboardComponent.GroupBy?,
    subQueryComponent: List<ZCRMVOCDashboardComponent.SubComponent>?
): String {
    groupBy?.let {
        // The when result is the return value; branches that write return "" exit in the same way.
        return when (it.type) {
            ZCRMVOCDashboardComponent.GroupByType.FIELD -> {
                groupBy.field?.label ?: ""
            }
            ZCRMVOCDashboardComponent.GroupByType.FORMULA -> {
                groupBy.formula?.label ?: ""
            }
            ZCRMVOCDashboardComponent.GroupByType.BUCKET -> {
                groupBy.bucket?.label ?: ""
            }
            ZCRMVOCDashboardComponent.GroupByType.SUBQUERY_FIELD -> {
                // Resolve the label from the first sub query component at the referenced index
                when (groupBy.subQueryField?.attribute) {
                    ZCRMVOCDashboardComponent.QueryAttribute.GROUP_BY -> {
                        // Recurses with a null sub query list, so a GROUP_BY reference that itself
                        // points to a SUBQUERY_FIELD resolves to an empty label. A missing
                        // subQueryField or index falls back to 0; for example, index 2 reads
                        // groupBy[2] of the first sub query component.
                        getAxisLabel(
                            subQueryComponent?.get(0)
                                ?.groupBy?.get(groupBy.subQueryField?.index ?: 0), null
                        )
                    }
                    ZCRMVOCDashboardComponent.QueryAttribute.AGGREGATE_FUNCTIONS -> {
                        // Returns the field label of the referenced aggregate function, and an
                        // empty string if any link along the way is null.
                        subQueryComponent?.get(0)
                            ?.aggregateFunctions?.get(groupBy.subQueryField?.index ?: 0)
                            ?.field?.label ?: ""
                    }
                    else -> {
                        return ""
                    }
                }
            }
            // Comparison fields take their label from field, the same way FIELD does.
            ZCRMVOCDashboardComponent.GroupByType.COMPARISON_FIELD -> {
                groupBy.field?.label ?: ""
            }
            else -> {
                return ""
            }
        }
    }
    // Reached only when groupBy is null.
    return ""
}
