/*
 * Formats target-meter values: axis ticks become whole numbers, and data entries can take custom
 * labels looked up by their y value.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.valueFormatter

import com.zoho.charts.plot.formatter.BaseValueFormatter
import app.chart.axis.Axis
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.formatter.ValueFormatter

class ZCRMTargetMeterValueFormatter(private val valueVsLabel: HashMap<Double, String>? = null) :
    BaseValueFormatter() {
    /**
     * The value is truncated toward zero, so 42.9 is shown as "42" and -3.7 as "-3".
     */
    override fun getAxisLabel(value: Double, axis: Axis?) = "${value.toInt()}"

    override fun getFormattedValue(entry: DataEntry2?, value: Any?): String {
        // If there is no map, the entry is null, or the entry's yValue has no key, the base
        // formatter's text is used.
        return valueVsLabel?.let { labels ->
            entry?.let { labels[entry.yValue] } ?: super.getFormattedValue(entry, value)
        } ?: run {
            super.getFormattedValue(entry, value)
        }
    }
}
