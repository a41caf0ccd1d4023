/*
 * Holds line chart data, its x-axis labels and an accuracy text.
 */
package com.zoho.crm.ziaprediction.data.chart.data

import com.zoho.charts.model.data.ChartData

data class LineChartData(
    val data: ChartData,
    val xAxisLabels: List<String>,
    val accuracy: String
) : PredictionChartData
