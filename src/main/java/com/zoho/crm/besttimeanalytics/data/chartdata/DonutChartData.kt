/*
 * Donut chart payload with optional top and bottom descriptions, a tooltip flag that defaults to
 * true, and legend, selected and deselected lists that start empty.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

import com.zoho.charts.model.data.ChartData

class DonutChartData(val data: ChartData): BTAChartData {
    var topDescription: AnnotatedValue? = null
    var bottomDescription: AnnotatedValue? = null
    var hasToolTipData: Boolean = true
    var customLegend: ArrayList<LegendData> = arrayListOf()
    var selectedLegends: ArrayList<String> = arrayListOf()
    var deSelectedLegends: ArrayList<String> = arrayListOf()
}
