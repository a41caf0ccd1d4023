/*
 * Wraps a dashboard component for axis-based charts, and the chart type starts from the
 * component's own type. getChartAxisType classifies the component by the column counts of its
 * first chunk, and getChartTypes lists the chart types offered for that class. isDataSufficient
 * decides whether the first chunk carries enough values to draw a given type. axisType must be
 * assigned before isGroupingColorAvailable is first read.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.analyticslibrary.charts.HIChartType.*
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class Charts(component: ZCRMDashboardComponent) : SuccessZChart(component) {
    var chartType: HIChartType = HIChartType.getHIChartType(component.type)
    var componentViewData: HashMap<HIChartType, Any?> = HashMap()
    lateinit var axisType: ChartAxisType

    override fun clearData() {
        componentViewData.clear()
    }

    companion object {
        enum class ChartAxisType {
            X1Y1, X2Y1, X1Yn, XnYn
        }

        /**
         * Looks only at the first chunk, which must exist. Example: one aggregate and one grouping
         * column gives X1Y1, one aggregate and two groupings gives X2Y1, two aggregates and one
         * grouping gives X1Yn, and any other grouping count with several aggregates gives XnYn.
         */
        fun getChartAxisType(component: ZCRMDashboardComponent): ChartAxisType {
            return if (component.componentChunks[0].aggregateColumnInfoList.size == 1) {
                if (component.componentChunks[0].groupingColumnInfoList.size == 1) {
                    ChartAxisType.X1Y1
                } else
                    ChartAxisType.X2Y1
            } else {
                if (component.componentChunks[0].groupingColumnInfoList.size == 1) {
                    ChartAxisType.X1Yn
                } else
                    ChartAxisType.XnYn
            }
        }

        fun getChartTypes(axisType: ChartAxisType): List<HIChartType> {
            return when (axisType) {
                ChartAxisType.X1Y1 -> arrayListOf(SPLINE, COLUMN, BAR, DONUT, PIE, FUNNEL, TABLE)
                ChartAxisType.X2Y1 -> arrayListOf(SPLINE, COLUMN_STACKED, COLUMN_STACKED_100PERCENT, BAR_STACKED, BAR_STACKED_100PERCENT, AREA_SPLINE, HEATMAP, TABLE)
                ChartAxisType.X1Yn -> arrayListOf(SPLINE, COLUMN, BAR, TABLE)
                // No chart types are offered for several groupings combined with several
                // aggregates.
                ChartAxisType.XnYn -> arrayListOf()
            }
        }

        /**
         * Returns false when there are no chunks, and otherwise checks only the first chunk; the
         * type defaults to the one derived from the component's own type.
         */
        internal fun isDataSufficient (component: ZCRMDashboardComponent, hiChartType: HIChartType = HIChartType.getHIChartType(component.type)):Boolean {
            fun isAxisDataSufficient(component: ZCRMDashboardComponent) = component.componentChunks[0].groupingColumnInfoList.isNotEmpty() && component.componentChunks[0].aggregateColumnInfoList.isNotEmpty()

            return if (component.componentChunks.isNotEmpty()) {
                // Trend components only need at least one grouping column and one aggregate
                // column.
                if (component.category == ZCRMDashboardComponent.Category.TRENDS) {
                    if(component.componentChunks.isEmpty())
                        false
                    else {
                        isAxisDataSufficient(component)
                    }
                }
                else {
                    when (hiChartType) {
                        // Part-of-whole charts also need the first grouping total to be present
                        // and non-zero, so a total of 0.0 makes them insufficient.
                        DONUT, PIE, FUNNEL -> {
                            return if (component.componentChunks.isEmpty())
                                false
                            else {
                                isAxisDataSufficient(component) && component.componentChunks[0].verticalGroupingTotalAggregate != null && component.componentChunks[0].verticalGroupingTotalAggregate!!.isNotEmpty() && component.componentChunks[0].verticalGroupingTotalAggregate!![0].value != null && component.componentChunks[0].verticalGroupingTotalAggregate!![0].value != 0.0
                            }
                        }
                        else -> {
                            // Other types skip the column checks and need a non-empty total list
                            // plus at least one vertical grouping.
                            return !component.componentChunks.isEmpty() && component.componentChunks.first().verticalGroupingTotalAggregate != null && component.componentChunks.first().verticalGroupingTotalAggregate!!.isNotEmpty() && component.componentChunks.first().verticalGroupingList.isNotEmpty()
                        }
                    }
                }
            } else
                false
        }
    }

    /**
     * Computed once on first read, and that read touches the lateinit axisType. For X1Y1 the
     * top-level groupings are checked for a colour code, and for other axis types their
     * sub-groupings are checked.
     */
    val isGroupingColorAvailable: Boolean by lazy {
        if (axisType == ChartAxisType.X1Y1)
            component.componentChunks.any { it.verticalGroupingList.any { it.colorCode != null } }
        else
            component.componentChunks.any { it.verticalGroupingList.any { it.subGrouping?.any { it.colorCode != null } == true } }
    }
}
