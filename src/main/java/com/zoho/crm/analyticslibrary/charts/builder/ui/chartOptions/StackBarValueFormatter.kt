package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.crm.analyticslibrary.charts.builder.data.toLongString

class StackBarValueFormatter: ValueFormatter(0) {

    override fun getFormattedValue(value: Double): String {
        // Whole values use the base formatter. Any fractional part goes to toLongString.
        return if(value % 1 == 0.0){
            super.getFormattedValue(value)!!

        } else{
            value.toLongString()
        }
    }
}
