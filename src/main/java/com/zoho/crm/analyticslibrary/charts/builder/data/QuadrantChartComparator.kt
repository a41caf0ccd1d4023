/*
 * Orders strings in natural ascending order, with null placed before any string.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

class QuadrantChartComparator() : Comparator<String> {
    override fun compare(quadrant1: String?, quadrant2: String?): Int = compareValues(quadrant1, quadrant2)
}
