package com.zoho.crm.analyticslibrary.charts

/**
 * The chart builders take the chart type under this name.
 */
typealias ChartType = HIChartType
