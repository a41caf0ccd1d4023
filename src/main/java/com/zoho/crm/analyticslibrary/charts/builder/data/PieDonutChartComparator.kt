/*
 * Orders chart entries in ascending order of the value that each entry's sortValue() returns.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import com.zoho.charts.model.data.DataEntry2 as ChartEntry

class PieDonutChartComparator : Comparator<ChartEntry> {
    override fun compare(o1: ChartEntry, o2: ChartEntry): Int = compareValues(o1.sortValue(), o2.sortValue())
}
