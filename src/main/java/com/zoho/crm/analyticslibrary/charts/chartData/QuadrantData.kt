/*
 * Builds the data for a quadrant chart from the chart's dashboard component. constructQuadrantData
 * supplies the data sets, and computeMaxMin finds the largest first and second aggregate across
 * the first chunk's vertical groupings. Those maxima feed the dividing lines only when the
 * component has no marker. The axis labels come from the first chunk's aggregate column infos.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import com.zoho.charts.model.data.ChartData
import com.zoho.crm.analyticslibrary.charts.Quadrant
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import kotlin.math.max

class QuadrantData(
    val data: ChartData,
    val limitX: Double,
    val limitY: Double,
    val xAxisLabel: String,
    val yAxisLabel: String
) : BaseQuadrantData(data) {

    object Builder : BaseQuadrantBuilder<Quadrant, QuadrantData>() {
        override fun build(context: Context, chart: Quadrant): QuadrantData {
            val component = chart.component!!
            val quadrantDataSet = constructQuadrantData(
                context,
                component,
                chart.chartType == Quadrant.QuadrantType.ADVANCED
            )

            val minMax = computeMaxMin(
                component.componentChunks[0].verticalGroupingList
            )

            // The first marker sets both dividing lines, with a null x giving 0.0. With no
            // markers, or an empty list, the lines sit at half the maxima, so xMax 200 and yMax 80
            // give limits 100 and 40.
            val (limitX, limitY) = component.markers?.let {
                if (it.isNotEmpty()) {
                    Pair(it[0].x?.value ?: 0.0, it[0].y.value)
                } else {
                    Pair(minMax.xMax / 2, minMax.yMax / 2)
                }
            } ?: Pair(minMax.xMax / 2, minMax.yMax / 2)

            val xName = component.componentChunks[0].aggregateColumnInfoList.first().label
            // With only one aggregate column, the y label is empty.
            val yName =
                component.componentChunks[0].aggregateColumnInfoList.getOrNull(1)?.label ?: ""
            return QuadrantData(ChartData(quadrantDataSet), limitX, limitY, xName, yName)
        }

        /**
         * Maxima start at 0.0 and minima are fixed at 0.0, so null or all-negative aggregates give
         * 0.0. Each grouping needs at least two aggregates, since first() and second() read
         * positions 0 and 1.
         */
        override fun computeMaxMin(vGrouping: List<ZCRMDashboardComponent.Companion.VerticalGrouping>): AxisMinMax {
            var xMax = 0.0
            var yMax = 0.0
            vGrouping.forEach {
                xMax = max(xMax, it.aggregates.first().value ?: 0.0)
                yMax = max(yMax, it.aggregates.second().value ?: 0.0)
            }
            return AxisMinMax(xMax, yMax, 0.0, 0.0)
        }
    }
}
