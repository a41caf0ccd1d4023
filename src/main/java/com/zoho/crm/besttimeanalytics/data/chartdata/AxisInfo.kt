/*
 * Holds an axis title and its category labels, and MOCK has the title "-" with no categories.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

data class AxisInfo(val title: String, val categories: List<String>) {
    companion object {
        val MOCK = AxisInfo("-", emptyList())
    }
}
