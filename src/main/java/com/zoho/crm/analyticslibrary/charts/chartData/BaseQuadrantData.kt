/*
 * Builds chart data for quadrant charts. Builders read the first chunk of a dashboard component
 * and produce one scatter or bubble data set. Each point takes its x and y from the first two
 * aggregates of a vertical grouping. Each point's objectData carries, in this order, an optional
 * third aggregate, drilldown report params, the grouping label and a tooltip set. Subclasses
 * supply build and computeMaxMin, and computeMaxMin returns axis bounds as an AxisMinMax.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import android.graphics.Color
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.isAggregationCount
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

abstract class BaseQuadrantData(val chartData: ChartData) : ZChartsData() {
    abstract class BaseQuadrantBuilder<T : ZCRMChart, E : BaseQuadrantData> {
        /**
         * Index 0 colours plain scatter data sets and index 1 colours advanced bubble data sets.
         */
        protected val quadrantDataColor = arrayOf(Color.parseColor("#FF4032"), Color.parseColor("#78DF90"))
        abstract fun build(context: Context, chart: T): E

        protected open fun constructQuadrantData(context: Context, component: ZCRMDashboardComponent, isAdvanced: Boolean): DataSet2 {
            // Only the first chunk is read; any further chunks are ignored.
            val chunk = component.componentChunks[0]
            val entries = arrayListOf<DataEntry2>()
            var isCountPresent = false
            // Stays -1 when no count column exists, and is only read when isCountPresent is true.
            var aggregateCountIndex = -1
            // Find the aggregate column that carries the record count, if any
            for ((index, aggregate) in chunk.aggregateColumnInfoList.withIndex()) {
                if (aggregate.isAggregationCount(context)) {
                    isCountPresent = true
                    aggregateCountIndex = index
                    break
                }
            }

            // Groupings that have any null aggregate value are dropped entirely rather than
            // plotted at zero.
            chunk.verticalGroupingList.forEach { vGrouping ->
                if (aggregateNullCheck(vGrouping.aggregates)) {
                    val entry = DataEntry2(vGrouping.aggregates.first().value ?: 0.0, vGrouping.aggregates.second().value ?: 0.0)
                    if (isAdvanced) {
                        // The order of entry.objectData is fixed: the third aggregate (only when advanced),
                        // then the report params, the label, and the tooltip set.
                        entry.objectData.add(vGrouping.aggregates.third().value)
                    }
                    // The count aggregate's Double value is truncated to Int, so 12.0 becomes 12.
                    // Without a count column, RecordCount.MOCK is used instead.
                    val recordCount = if (isCountPresent) RecordCount(vGrouping.aggregates[aggregateCountIndex].value?.toInt()) else RecordCount.MOCK
                    // A missing grouping-column name or grouping value falls back to the literal
                    // text "${EMPTY}", because the escaped $ stops string templating.
                    entry.objectData.add(Reports.Companion.ReportsParam(chunk.groupingColumnInfoList[0].name ?: "\${EMPTY}", chunk.groupingColumnInfoList[0].label, vGrouping.value ?: "\${EMPTY}", vGrouping.label, recordCount = recordCount))
                    entry.objectData.add(vGrouping.label)
                    val rows = arrayListOf<ToolTipRow>()
                    // Each aggregate gets one tooltip row, labelled by the aggregate column at the
                    // same index.
                    vGrouping.aggregates.forEachIndexed { index, data ->
                        rows.add(ToolTipRow.Default(chunk.aggregateColumnInfoList[index].label, data.label))
                    }
                    entry.objectData.add(ToolTipDataSet(vGrouping.label, rows))
                    entries.add(entry)
                }
            }
            // Points are sorted by ascending x, so xs 5, 2, 9 become 2, 5, 9, and points with
            // equal x keep their grouping order. The data set is named after the first aggregate
            // column.
            return DataSet2(ArrayList(entries.sortedWith { a, b ->
                compareBy<DataEntry2> { it.x }.compare(a, b)
            }), chunk.aggregateColumnInfoList[0].label, if (isAdvanced) PlotChartView.PlotType.BUBBLE else PlotChartView.PlotType.SCATTER).apply {
                setValueTextColor(context.getAttributeColor(R.attr.dataLabelColor))
                typeface = FontManager.getFont(context, FontManager.Style.Regular)
                addColor(
                        if (isAdvanced) {
                            quadrantDataColor.second()
                        } else {
                            quadrantDataColor.first()
                        }
                )
            }
        }

        abstract fun computeMaxMin(vGrouping: List<ZCRMDashboardComponent.Companion.VerticalGrouping>): AxisMinMax

        /**
         * Returns true for an empty list, since there is then nothing to reject.
         */
        private fun aggregateNullCheck(aggregates: List<ZCRMDashboardComponent.Companion.Aggregate>): Boolean {
            for (aggregate in aggregates) {
                if (aggregate.value == null) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * The constructor takes its values in the order xMax, yMax, xMin, yMin, with the maxima first.
     */
    data class AxisMinMax(
            val xMax: Double,
            val yMax: Double,
            val xMin: Double,
            val yMin: Double
    ) {
        companion object {
            /**
             * Zero on every bound.
             */
            internal val MOCK = AxisMinMax(0.0, 0.0, 0.0, 0.0)
        }
    }
}
