/*
 * Holds a charting-library ChartData with heat map display settings: labels for both axes, bar
 * size, flags for borders, separators, axis labels and zero-value coloring, and a color axis type.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

import com.zoho.charts.model.data.ChartData

class HeatMapData(
    val chartData: ChartData, var isLegendContinuous: Boolean = true
) : BTAChartData {

    enum class ColorAxis {
        CX_INTERACTION, FAILED_ACTIVITIES, DEFAULT
    }

    var description: String? = null

    var xCategory: List<String>? = null
    var yCategory: List<String>? = null
    var barSize: Float = 1f

    var shouldShowBorder = true
    var shouldShowSeparators = true
    var shouldShowXCategories = true
    var shouldShowYCategories = true
    var shouldShowColorFor0 = true

    var colorAxisType = ColorAxis.DEFAULT
}
