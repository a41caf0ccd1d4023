package com.zoho.crm.analyticslibrary.uiComponents.legends

/**
 * contains the data to be rendered as the label in each of the items in chart legend
 * @param color - color of the legend item
 * @param label - text in the chart legend
 * @param value - value of the item in the chart
 * @param isEnabled - whether the legend item is enabled
 * @param percent - percent value of the item
 */
data class LegendDataSet(
    val color: Int,
    val label: String,
    val value: String,
    val percent: String? = null,
    var isEnabled: Boolean = true,
    var isClickEnabled: Boolean = true,
    var isCircleVisible: Boolean = true
)
