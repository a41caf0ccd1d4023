/*
 * Formats Sankey values by stripping one leading "BS", "AS" or "PS" tag from the base formatter's
 * tooltip text. Whole numbers use base formatting and fractional values use toLongString. The
 * axis-label overrides only delegate.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import app.chart.axis.Axis
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.crm.analyticslibrary.charts.builder.data.toLongString

class SankeyValueFormatter : ValueFormatter(0) {
    override fun getAxisLabel(value: Double, axis: Axis?): String {
        return super.getAxisLabel(value,axis)
    }

    override fun getFormattedValue(entry: DataEntry2?, value: Any?): String {
        var tooltipText = super.getFormattedValue(entry, value)
        if (!tooltipText.isNullOrEmpty()) {
            // Only the first matching tag is removed, once; "BSAS5" becomes "AS5".
            if (tooltipText.startsWith("BS")) {
                tooltipText = tooltipText.removePrefix("BS")
            } else if (tooltipText.startsWith("AS")) {
                tooltipText = tooltipText.removePrefix("AS")
            } else if (tooltipText.startsWith("PS")) {
                tooltipText = tooltipText.removePrefix("PS")
            }
        }
        // A null from the base formatter makes this throw, while empty text is returned unchanged.
        return tooltipText!!
    }
    override fun getAxisLabel(label: String?, axis: Axis?): String {
        return super.getAxisLabel(label,axis)
    }
    override fun getFormattedValue(value: Double): String {
        // 4.0 % 1 is 0.0 and so goes to the base formatter, while 4.25 goes to toLongString.
        return if(value % 1 == 0.0){
            super.getFormattedValue(value)!!

        } else{
            value.toLongString()
        }
    }
}
