/*
 * Orders legend names by their index in the given list, so a name missing from the list gets index
 * -1 and sorts first.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

class WaterfallChartLegendComparator(private val waterfallLegendOrder: ArrayList<String>) :
    Comparator<String> {
    override fun compare(o1: String, o2: String): Int =
        compareValues(waterfallLegendOrder.indexOf(o1), waterfallLegendOrder.indexOf(o2))
}
