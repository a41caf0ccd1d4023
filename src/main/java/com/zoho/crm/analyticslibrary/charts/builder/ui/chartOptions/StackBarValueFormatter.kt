/*
 * Formats stacked-bar values, keeping the default formatting for whole numbers only.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.formatter.DefaultValueFormatter
import com.zoho.crm.analyticslibrary.charts.builder.data.toLongString

class StackBarValueFormatter: DefaultValueFormatter(0) {

    override fun getFormattedValue(entry: DataEntry2?, value: Double): String {
        // 3.0 uses the default formatting, while 3.5, like NaN, falls through to toLongString.
        return if(value % 1 == 0.0){
            super.getFormattedValue(entry, value)!!

        } else{
            value.toLongString()
        }
    }
}
