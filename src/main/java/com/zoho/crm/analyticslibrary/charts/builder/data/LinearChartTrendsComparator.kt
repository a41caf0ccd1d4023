package com.zoho.crm.analyticslibrary.charts.builder.data

/**
 * Keys missing from trends get index -1 and sort first; with duplicates, the first position
 * counts.
 */
class LinearChartTrendsComparator(private val trends: ArrayList<String>) :
    Comparator<String> {
    // Orders keys by their position in trends
    override fun compare(o1: String?, o2: String?): Int = compareValues(trends.indexOf(o1), trends.indexOf(o2))
}
