package com.zoho.crm.analyticslibrary.charts.builder.data

/**
 * Legends not in anomalyLegendOrder, and null, get index -1, so they sort before every listed
 * legend.
 */
class AnomalyLineChartComparator(private val anomalyLegendOrder: ArrayList<String>) : Comparator<String> {
    // Orders legends by their position in anomalyLegendOrder
    override fun compare(o: String?, o1: String?): Int = compareValues(anomalyLegendOrder.indexOf(o), anomalyLegendOrder.indexOf(o1))
}
