package com.zoho.crm.analyticslibrary.voc.data.chart.model

/**
 * The chart data of one VOC dashboard component: a single chart, a multi chart or an error.
 */
sealed interface VOCChartData {
    val id: Long
    val name: String
}
