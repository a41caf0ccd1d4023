/*
 * Holds filter names, a mutable default choice and chart data keyed by string.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

data class FilterData(
    val filters: List<String>,
    var default: String,
    val data: Map<String, BTAChartData>
)
