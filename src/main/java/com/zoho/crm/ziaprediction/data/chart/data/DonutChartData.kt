/*
 * Holds donut chart data, its module name, the custom legend, and lists of selected and deselected
 * legend labels.
 */
package com.zoho.crm.ziaprediction.data.chart.data

import com.zoho.charts.model.data.ChartData

internal data class DonutChartData(
    val data: ChartData,
    val moduleApiName: String
) : PredictionChartData {
    /**
     * As a data class, equals and copy cover only the constructor values, not these legend lists.
     */
    var customLegend = ArrayList<LegendData>()
    var selectedLegends = ArrayList<String>()
    var deSelectedLegends = ArrayList<String>()
}
