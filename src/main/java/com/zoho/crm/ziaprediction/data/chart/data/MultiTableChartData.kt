/*
 * Groups several table datasets into one prediction chart payload.
 */
package com.zoho.crm.ziaprediction.data.chart.data

class MultiTableChartData(
    val data: List<TableData>
) : PredictionChartData
