/*
 * Orders strings in natural ascending order, with null placed before any string.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

class KeywordQuadrantChartComparator : Comparator<String> {
    override fun compare(o1: String?, o2: String?): Int = compareValues(o1, o2)
}
