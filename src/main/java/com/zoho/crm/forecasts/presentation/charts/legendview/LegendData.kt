package com.zoho.crm.forecasts.presentation.charts.legendview

import com.zoho.charts.model.data.DataSet2

/**
 * Represents the data required to display a legend in a chart.
 *
 * @param label The text label for the legend item.
 * @param color The color for the legend item.
 * @param dataSet The associated [DataSet2] for this legend item.
 * @param isEnabled Indicates whether the legend item is enabled. Defaults to `true`.
 *
 */
data class LegendData(
    val label: String,
    val color: Int,
    val dataSet: DataSet2,
    var isEnabled: Boolean = true
)
