package com.zoho.crm.analyticslibrary.charts

/**
 * The chart builders take the chart type under this name: HIChartType and the Quadrant and Zone types implement it.
 */
interface ChartType
