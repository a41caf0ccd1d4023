package com.zoho.crm.ziaprediction.data.chart.data

import com.zoho.charts.model.data.ChartData

internal class BarChartData(val chartData: ChartData) : PredictionChartData {
    /**
     * Both axes start as the empty MOCK until they are set after construction.
     */
    var xAxis = AxisInfo.MOCK
    var yAxis = AxisInfo.MOCK

    data class AxisInfo(
        val title: String,
        val categories: List<String>
    ) {
        companion object {
            /**
             * One shared instance with an empty title and no categories.
             */
            val MOCK = AxisInfo("", emptyList())

            /** An axis with only a title; its categories come from the data. */
            fun create(title: String) = AxisInfo(title, emptyList())
        }
    }
}
