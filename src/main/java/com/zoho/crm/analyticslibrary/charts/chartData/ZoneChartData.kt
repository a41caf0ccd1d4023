/*
 * Builds the data for a zone chart, which marks four bands around one corner of an x/y plot of the
 * component's points. `build` runs the steps in a fixed order. First `computeMaxMin` finds the
 * range of the points. Then `calculateChartSplitValues` turns the first marker into one zone's
 * width per axis and widens the range to fit four zones. Then `constructZone` picks a corner from
 * the plot type and emits four area data sets through `getDataSet`. The only state the stateless
 * `Builder` keeps is the constant `zoneNames` array, which `getDataSet` indexes.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.datasetoption.AreaOption
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.crm.analyticslibrary.charts.Zone
import com.zoho.crm.analyticslibrary.charts.Zone.Companion.ZonePlotType
import com.zoho.crm.analyticslibrary.charts.Zone.ZoneType
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.addPoint
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Objective.INCREASE
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.ZoneSplitType.CUSTOM
import java.util.LinkedList

/**
 * Carries the zone data sets followed by the points data set, together with the axis range and
 * zone widths that shaped them, the plot type that chose the corner, and the two axis captions.
 */
data class ZoneChartData(
    val data: ChartData,
    val zoneAxisData: ZoneAxisData,
    val zonePlotType: Zone.Companion.ZonePlotType,
    val xAxisLabel: String,
    val yAxisLabel: String
) : BaseQuadrantData(data) {

    /**
     * The start and end fields hold the axis range after any widening, and the split fields hold
     * the width of one zone on each axis; all default to 0.0.
     */
    data class ZoneAxisData(
        val xStart: Double = 0.0,
        val yStart: Double = 0.0,
        val xEnd: Double = 0.0,
        val yEnd: Double = 0.0,
        val xSplit: Double = 0.0,
        val ySplit: Double = 0.0,
    )

    object Builder : BaseQuadrantBuilder<Zone, ZoneChartData>() {

        /**
         * Throws if the component, its markers, its first chunk or its first aggregate column is
         * missing, because of the `!!` and `first()` calls.
         */
        override fun build(context: Context, chart: Zone): ZoneChartData {
            val component = chart.component!!
            val dataSet = constructQuadrantData(context, component, chart.chartType == ZoneType.ADVANCED)
            val axisMinMaxData = computeMaxMin(component.componentChunks.first().verticalGroupingList)
            val marker = component.markers!!.first()
            val axisData = calculateChartSplitValues(marker, axisMinMaxData)
            // The points data set is appended after the four zone sets, so it is always the last
            // entry in the list.
            val dataSetList = constructZone(chart, axisData).also { zones -> zones.add(dataSet) }
            val xAxisLabel = component.componentChunks.first().aggregateColumnInfoList.first().label
            // With only one aggregate column, the y caption falls back to an empty string.
            val yAxisLabel = component.componentChunks.first().aggregateColumnInfoList.getOrNull(1)?.label ?: ""
            return ZoneChartData(ChartData(dataSetList), axisData, chart.zonePlotType, xAxisLabel, yAxisLabel)
        }


        // Splits each axis into four zones and widens the axis range so all four zones fit.
        private fun calculateChartSplitValues(
            marker: ZCRMDashboardComponent.Companion.Marker,
            axisMinMax: AxisMinMax
        ): ZoneAxisData {
            val xSplit = marker.x!!
            val ySplit = marker.y!!
            // The destructuring order matches the `AxisMinMax(maxX, maxY, minX, minY)`
            // construction in `computeMaxMin`.
            var (maxX, maxY, minX, minY) = axisMinMax

            val xPoint: Double
            val yPoint: Double
            // A CUSTOM split uses the marker's value as one zone's width. Otherwise the width is a
            // quarter of the range, so four zones span the data exactly and the widening below
            // changes nothing.
            if (marker.splitType == CUSTOM) {
                xPoint = xSplit.value
                yPoint = ySplit.value
            } else {
                xPoint = (maxX - minX) / 4
                yPoint = (maxY - minY) / 4
            }

            // An INCREASE objective stretches the low end and any other objective stretches the
            // high end. For example, with maxX 100, minX 40 and a custom width of 20, 100 - 80 =
            // 20 is below 40, so minX becomes 20.
            if (xSplit.objective == INCREASE) {
                if ((maxX - xPoint * 4) < minX) minX = maxX - xPoint * 4
            } else {
                if ((minX + xPoint * 4) > maxX) maxX = minX + xPoint * 4
            }
            if (ySplit.objective == INCREASE) {
                if ((maxY - yPoint * 4) < minY) minY = maxY - yPoint * 4
            } else {
                if ((minY + yPoint * 4) > maxY) maxY = minY + yPoint * 4
            }

            // The argument order maps to xStart, yStart, xEnd, yEnd, xSplit and ySplit.
            return ZoneAxisData(minX, minY, maxX, maxY, xPoint, yPoint)
        }


        private fun constructZone(
            chartData: Zone,
            zoneAxisData: ZoneAxisData
        ): LinkedList<DataSet2> {
            // Both widths are zero, for example, when the split is not CUSTOM and every point has
            // the same x and y. In that case one flat zone is drawn instead of four zero-sized
            // curves.
            return if (zoneAxisData.xSplit == 0.0 && zoneAxisData.ySplit == 0.0) {
                LinkedList<DataSet2>()
                    .apply { add(getAvgZone(chartData.zonePlotType, zoneAxisData)) }
            } else {
                when (chartData.zonePlotType) {
                    ZonePlotType.XNYN -> xNegativeYNegative(chartData, zoneAxisData)
                    ZonePlotType.XNYP -> xNegativeYPositive(chartData, zoneAxisData)
                    ZonePlotType.XPYN -> xPositiveYNegative(chartData, zoneAxisData)
                    ZonePlotType.XPYP -> xPositiveYPositive(chartData, zoneAxisData)
                }
            }
        }


        private fun getAvgZone(
            zonePlotType: ZonePlotType,
            zoneAxisData: ZoneAxisData
        ): DataSet2 {
            val (minX, minY, maxX, maxY) = zoneAxisData
            // The line sits on the bottom edge for the two Y-positive types and on the top edge
            // otherwise, which is the same edge the fourth zone uses in the per-type builders.
            val diffY: Double = when (zonePlotType) {
                ZonePlotType.XPYP, ZonePlotType.XNYP -> minY
                else -> maxY
            }

            val points = ArrayList<DataEntry2>()
            points.addPoint(minX, diffY)
            points.addPoint(maxX, diffY)

            // Index 4 labels this line as the last entry of `zoneNames`.
            return getDataSet(4, points)
        }


        private val zoneNames = arrayOf(
            "Game Changer",
            "Top Performer",
            "Avg Performer",
            "Low Performer"
        )

        /**
         * `index` is 1-based and must be 1 to 4; any other value overruns `zoneNames`.
         */
        private fun getDataSet(index: Int, entries: List<DataEntry2>): DataSet2 {
            return DataSet2(
                entries, zoneNames[index - 1], PlotType.AREA
            ).apply {
                options = getDataSetOptions()
                setDrawValues(false)
            }
        }


        /**
         * `mode` is assigned twice, and the later assignment wins, so lines use MONOTONE mode.
         */
        private fun getDataSetOptions(): LineOption {
            return AreaOption().apply {
                lineWidth = CommonUtils.dpToPx(2)
                mode = LineOption.LineMode.LINEAR
                shapeProperties.apply {
                    borderAlpha = 0
                    fillAlpha = 0
                }
                fillEnabled = true
                fillAlpha = 204
                mode = LineOption.LineMode.MONOTONE
            }
        }

        private fun xNegativeYNegative(
            chartData: Zone,
            zoneAxisData: ZoneAxisData
        ): LinkedList<DataSet2> {
            val (minX, minY, maxX, maxY, gapX, gapY) = zoneAxisData
            val dataSet = LinkedList<DataSet2>()

            // The loop counts down, so the widest zone (4) comes first in the list and the
            // innermost zone (1) comes last.
            for (i in 4 downTo 1) {
                val points = ArrayList<DataEntry2>()
                // Zone 4 is only a horizontal line across the full width at maxY.
                if (i == 4) {
                    points.addPoint(minX, maxY)
                    points.addPoint(maxX, maxY)
                    dataSet.add(getDataSet(i, points))
                    continue
                }
                val iX = i * gapX
                val iY = i * gapY

                // This is a three-point curve around the (minX, minY) corner. For example, with a
                // min corner of (0, 0), gapX 10 and gapY 5, zone 3 runs through (0, 15), (16.5,
                // 11.25) and (30, 0).
                points.addPoint(minX, minY + iY)
                points.addPoint(minX + iX * .55, minY + iY * .75)
                points.addPoint(minX + iX, minY)

                dataSet.add(getDataSet(i, points))
            }

            return dataSet
        }


        private fun xNegativeYPositive(
            chartData: Zone,
            zoneAxisData: ZoneAxisData
        ): LinkedList<DataSet2> {
            val (minX, minY, maxX, maxY, gapX, gapY) = zoneAxisData
            val dataSet = LinkedList<DataSet2>()

            for (i in 4 downTo 1) {
                val points = ArrayList<DataEntry2>()
                val iX = i * gapX
                val iY = i * gapY
                if (i == 4) {
                    points.addPoint(minX, minY)
                    points.addPoint(maxX, minY)
                    dataSet.add(getDataSet(i, points))
                    continue
                }

                // Six points bend from the left edge at maxY - iY up to the top edge at minX + iX,
                // enclosing the (minX, maxY) corner.
                points.addPoint(minX, maxY - iY)
                points.addPoint(minX + iX * 0.1, maxY - iY * 0.99)
                points.addPoint(minX + iX * 0.4, maxY - iY * 0.85)
                points.addPoint(minX + iX * 0.7, maxY - iY * 0.5)
                points.addPoint(minX + iX * 0.98, maxY - iY * 0.03)
                points.addPoint(minX + iX, maxY)

                dataSet.add(getDataSet(i, points))
            }

            return dataSet
        }

        private fun xPositiveYNegative(
            chartData: Zone,
            zoneAxisData: ZoneAxisData
        ): LinkedList<DataSet2> {
            val (minX, minY, maxX, maxY, gapX, gapY) = zoneAxisData
            val dataSet = LinkedList<DataSet2>()
            for (i in 4 downTo 1) {
                val points = ArrayList<DataEntry2>()
                if (i == 4) {
                    points.addPoint(minX, maxY)
                    points.addPoint(maxX, maxY)
                    dataSet.add(getDataSet(i, points))
                    continue
                }
                val iX = i * gapX
                val iY = i * gapY

                // The curve runs from the bottom edge at maxX - iX to the right edge at minY + iY,
                // enclosing the (maxX, minY) corner; zone 4 is a flat line at maxY.
                points.addPoint(maxX - iX, minY)
                points.addPoint(maxX - iX * .55, minY + iY * .75)
                points.addPoint(maxX, minY + iY)

                dataSet.add(getDataSet(i, points))
            }
            return dataSet
        }

        private fun xPositiveYPositive(
            chartData: Zone,
            zoneAxisData: ZoneAxisData
        ): LinkedList<DataSet2> {
            val (minX, minY, maxX, maxY, gapX, gapY) = zoneAxisData
            val dataSet = LinkedList<DataSet2>()
            for (i in 4 downTo 1) {
                val points = ArrayList<DataEntry2>()
                val iX = i * gapX
                val iY = i * gapY
                if (i == 4) {
                    points.addPoint(minX, minY)
                    points.addPoint(maxX, minY)
                    dataSet.add(getDataSet(i, points))
                    continue
                }

                // Six points curve from the top edge at maxX - iX down to the right edge at maxY -
                // iY, enclosing the (maxX, maxY) corner. For example, with gapX 10, zone 2 starts
                // 20 left of maxX.
                points.addPoint(maxX - iX, maxY)
                points.addPoint(maxX - iX * 0.97, maxY - iY * 0.06)
                points.addPoint(maxX - iX * 0.78, maxY - iY * 0.47)
                points.addPoint(maxX - iX * 0.45, maxY - iY * 0.87)
                points.addPoint(maxX - iX * 0.1, maxY - iY * 0.99)
                points.addPoint(maxX, maxY - iY)

                dataSet.add(getDataSet(i, points))
            }

            return dataSet
        }

        override fun computeMaxMin(vGrouping: List<ZCRMDashboardComponent.Companion.VerticalGrouping>): AxisMinMax {
            // An empty list returns `AxisMinMax.MOCK` without reading any aggregates.
            if (vGrouping.isEmpty()) return AxisMinMax.MOCK
            val listFilter = ArrayList<ZCRMDashboardComponent.Companion.VerticalGrouping>()
            for (zcrmVerticalGrouping in vGrouping) {
                // A grouping is kept only when its first two aggregate values are both non-null.
                // For example, from (3, 8), (null, 2) and (5, 1), the second is dropped, giving
                // max (5, 8) and min (3, 1).
                if (zcrmVerticalGrouping.aggregates.first().value != null && zcrmVerticalGrouping.aggregates.second().value != null) {
                    listFilter.add(zcrmVerticalGrouping)
                }
            }

            // The seeds come from the first grouping that passed the filter, or from the first
            // grouping when none passed. A null value there seeds 0.0.
            val seed = listFilter.firstOrNull() ?: vGrouping.first()
            var maxX = seed.aggregates.first().value ?: 0.0
            var maxY = seed.aggregates.second().value ?: 0.0
            var minX = seed.aggregates.first().value ?: 0.0
            var minY = seed.aggregates.second().value ?: 0.0

            // Only the filtered groupings are scanned, so when none pass, the range collapses to
            // the single seed point.
            listFilter.forEach {
                val xValue = it.aggregates.first().value ?: 0.0
                val yValue = it.aggregates.second().value ?: 0.0
                maxX = Math.max(maxX, xValue)
                maxY = Math.max(maxY, yValue)
                minX = Math.min(minX, xValue)
                minY = Math.min(minY, yValue)
            }
            return AxisMinMax(maxX, maxY, minX, minY)
        }
    }
}
