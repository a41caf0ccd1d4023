/*
 * Turns the first chunk of an anomaly-detector component into three line series, actual, trend and
 * anomaly, plus one x and one y axis title. Builder.build first locates columns by their value,
 * then walks each vertical grouping once, adding an actual and a trend entry per row and an
 * anomaly entry when the row has an anomaly value. isAnomaly weighs that value against the
 * component's objective to decide whether the entry sits on the actual value or carries NaN. With
 * exactly five aggregate columns, two bound columns also fill the anomaly tooltips.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZChartAnomalyDetector
import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

/**
 * Holds the built chart data and the axis titles: the first grouping column's label and the Actual
 * column's label.
 */
class AnomalyDetectorData(
    val chartData: ChartData,
    val xAxesLabels: List<String>,
    val yAxesLabels: List<String>
) : ZChartsData() {

    object Builder {
        /**
         * Reads only componentChunks[0] and returns the series in the order actual, trend,
         * anomaly.
         */
        internal fun build(context: Context, anomalyDetector: ZChartAnomalyDetector): AnomalyDetectorData {
            val componentData = anomalyDetector.component.componentChunks[0]
            // Positions of the Actual, Trend and Anomaly columns; each stays -1 until found, and
            // every row reads all three, so build expects all three columns to be present.
            val indices = arrayOf(-1, -1, -1)
            // Replaced by the Actual column's label when found; used as series name and tooltip
            // title.
            var actualDataSetLabel = "actual"

            val actualDataList = ArrayList<DataEntry2>()
            val trendDataList = ArrayList<DataEntry2>()
            val anomalyDataList = ArrayList<DataEntry2>()
            // Index 0 colours the actual series, index 2 the bound tooltip rows.
            val colors =
                arrayListOf(
                    Color.parseColor("#437EC8"),
                    Color.parseColor("#FDAF89"),
                    Color.parseColor("#FF6666")
                )

            componentData.aggregateColumnInfoList.forEachIndexed { index, aggregatedColumn ->
                when (aggregatedColumn.value) {
                    "Actual" -> {
                        actualDataSetLabel = aggregatedColumn.label
                        indices[0] = index
                    }
                    "Trend" -> {
                        indices[1] = index
                    }
                    "Anomaly" -> {
                        indices[2] = index
                    }
                }
            }
            var lowerAndUpperBoundIndices: Array<Pair<String, Int>>? = null
            // Bounds are looked up only with exactly five aggregate columns; then both "R A" and
            // "R B" must exist or the !! below throws.
            if (componentData.aggregateColumnInfoList.size == 5) {
                var lowerBoundRIndex: Pair<String, Int>? = null
                var upperBoundRIndex: Pair<String, Int>? = null
                componentData.aggregateColumnInfoList.forEachIndexed { index, aggregatedColumn ->
                    when (aggregatedColumn.value) {
                        "R A" -> {
                            lowerBoundRIndex = Pair(aggregatedColumn.label, index)
                        }
                        "R B" -> {
                            upperBoundRIndex =
                                Pair(aggregatedColumn.label, index)
                        }
                    }
                }
                // Each pair keeps the column label for the tooltip title and the index for reading
                // each row.
                lowerAndUpperBoundIndices = arrayOf(lowerBoundRIndex!!, upperBoundRIndex!!)

            }


            componentData.verticalGroupingList.forEach {
                val xLabel = it.label
                // A null actual value plots as 0.0.
                val yLabel = it.aggregates[indices[0]].value ?: 0.0

                val aData = DataEntry2(xLabel, yLabel)
                aData.toolTipRows.add(
                    ToolTipRow.Default(
                        actualDataSetLabel,
                        aData.yValue.toString(),
                        colors[0]
                    )
                )
                actualDataList.add(aData)

                val xLabel1 = it.label
                val yLabel1 = it.aggregates[indices.second()].value ?: 0.0

                val aData1 = DataEntry2(xLabel1, yLabel1)
                aData1.toolTipRows.add(
                    ToolTipRow.Default(
                        "Trend",
                        aData1.yValue.toString(),
                        colors.second()
                    )
                )
                trendDataList.add(aData1)

                // Rows with a null anomaly value add no anomaly entry, so that series can hold
                // fewer points than the other two.
                val anomalyValue = it.aggregates[indices[2]].value
                // Without an objective the component is treated as INCREASE.
                val objective = anomalyDetector.component.objective
                    ?: ZCRMDashboardComponent.Objective.INCREASE
                if (anomalyValue != null) {
                    if (isAnomaly(anomalyValue, objective)) {
                        val xLabel = it.label
                        // The last actual entry is this row's, added above, so the anomaly point
                        // sits on the actual line.
                        val yLabel = actualDataList.last().yValue

                        val anomalyData = DataEntry2(xLabel, yLabel)
                        anomalyData.toolTipRows.add(
                            ToolTipRow.Default(
                                "Anomaly",
                                anomalyData.yValue.toString(),
                                ContextCompat.getColor(context, R.color.anomalyAnomalyColor)
                            )
                        )

                        lowerAndUpperBoundIndices?.let { indices ->
                            anomalyData.toolTipRows.removeAt(0)
                            anomalyData.toolTipRows.add(
                                ToolTipRow.Default(
                                    indices[0].first,
                                    it.aggregates[indices[0].second].label,
                                    colors[2]
                                )
                            )
                            anomalyData.toolTipRows.add(
                                ToolTipRow.Default(
                                    indices[1].first,
                                    it.aggregates[indices[1].second].label,
                                    colors[2]
                                )
                            )
                        }
                        anomalyDataList.add(anomalyData)
                    } else {
                        val xLabel2 = it.label
                        // Rows that are not anomalous still get an entry, with NaN as value and
                        // only the bound rows as tooltip.
                        val anomalyData2 = DataEntry2(xLabel2, Double.NaN)

                        lowerAndUpperBoundIndices?.let { indices ->
                            anomalyData2.toolTipRows.add(
                                ToolTipRow.Default(
                                    indices[0].first,
                                    it.aggregates[indices[0].second].label,
                                    colors[2]
                                )
                            )
                            anomalyData2.toolTipRows.add(
                                ToolTipRow.Default(
                                    indices[1].first,
                                    it.aggregates[indices[1].second].label,
                                    colors[2]
                                )
                            )
                        }
                        anomalyDataList.add(anomalyData2)
                    }
                }

            }

            val actualDataSet = DataSet2(
                actualDataList,
                actualDataSetLabel,
                PlotChartView.PlotType.LINE
            ).apply {
                addColor(colors.first())
            }

            val trendDataSet =
                DataSet2(
                    trendDataList,
                    "Trend",
                    PlotChartView.PlotType.LINE
                ).apply {
                    addColor(colors.second())
                }

            val anomalyDataSet =
                DataSet2(
                    anomalyDataList,
                    "Anomaly",
                    PlotChartView.PlotType.LINE
                ).apply {
                    addColor(colors.third())
                }

            val chartData = ChartData(
                listOf(
                    actualDataSet,
                    trendDataSet,
                    anomalyDataSet
                )
            )

            val xAxisLabels =
                listOf(componentData.groupingColumnInfoList[0].label)
            val yAxisLabels =
                listOf(componentData.aggregateColumnInfoList.find { it.value == "Actual" }!!.label)

            return AnomalyDetectorData(
                chartData,
                xAxisLabels,
                yAxisLabels
            )
        }

        /**
         * A value must pass 30 in the unwanted direction: with INCREASE, -45 is an anomaly and 45
         * is not; with any other objective 45 is; exactly 30 or -30 never is.
         */
        private fun isAnomaly(
            indexValue: Double,
            objective: ZCRMDashboardComponent.Objective
        ): Boolean {
            return (objective == ZCRMDashboardComponent.Objective.INCREASE && indexValue < -30) || (objective != ZCRMDashboardComponent.Objective.INCREASE && indexValue > 30)
        }
    }
}
