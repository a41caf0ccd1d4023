/*
 * Orders strings in descending natural order by swapping the arguments, so null comes last.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

class LinearChartDescendingComparator() : Comparator<String> {
    override fun compare(key1: String?, key2: String?): Int = compareValues(key2, key1)
}
