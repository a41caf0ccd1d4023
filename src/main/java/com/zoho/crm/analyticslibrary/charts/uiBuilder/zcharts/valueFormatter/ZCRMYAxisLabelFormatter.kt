/*
 * Formats y-axis labels, adding a percent suffix when the chart is 100% stacked and otherwise
 * using the base formatter.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.valueFormatter

import com.zoho.charts.plot.formatter.BaseValueFormatter
import app.chart.axis.Axis
import com.zoho.charts.plot.formatter.ValueFormatter
import java.text.DecimalFormat

class ZCRMYAxisLabelFormatter(
    private val is100PercentageStacked: Boolean = false,
    private val decimalFormatter: DecimalFormat = DecimalFormat("#0.##")
) : BaseValueFormatter() {
    override fun getAxisLabel(value: Double, axis: Axis?): String {
        // With the default pattern, 37.456 becomes "37.46 %" and 50.0 becomes "50 %". The non-null
        // assertion means a null base label throws.
        return if (is100PercentageStacked) decimalFormatter.format(value) + " %" else super.getAxisLabel(
            value,
            axis
        )!!
    }
}
