/*
 * Maps raw axis label strings to display text through the given lookup map.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.valueFormatter

import com.zoho.charts.plot.formatter.BaseValueFormatter
import app.chart.axis.Axis
import com.zoho.charts.plot.formatter.ValueFormatter

class ZCRMAxisFormatter(private val labelValueMap: Map<String, String>) :
    BaseValueFormatter() {
    override fun getAxisLabel(label: String?, axis: Axis?): String? {
        // A label missing from the map is shown unchanged, and a null label becomes an empty
        // string.
        return labelValueMap[label] ?: label ?: ""
    }
}
