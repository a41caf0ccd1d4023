/*
 * Rewrites axis labels shaped "quadrant-rest": when a label splits on "-" into exactly two parts
 * and the first part equals the localized quadrant string for 1 to 4, it becomes "Q1-rest" through
 * "Q4-rest". A null label comes back as an empty string.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import com.zoho.charts.plot.formatter.BaseValueFormatter
import app.chart.axis.Axis

import android.content.Context

import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.crm.analyticslibrary.charts.builder.ui.getQuadrantString
import com.zoho.crm.charts.commons.second

class ZCRMAXOrdinalFormatter(private val mContext: Context) : BaseValueFormatter() {
    override fun getAxisLabel(label: String?, axis: Axis?): String? {
        var result: String? = null
        if (label != null) {
            val tempSplit = label.split("-")
            // Labels with zero or several dashes, such as "a-b-c", skip the rewrite and are
            // returned unchanged.
            if (tempSplit.size == 2) {
                tempSplit.second()
                // Localized quadrant names are shown as Q1..Q4
                result = when (tempSplit.first()) {
                    getQuadrantString(mContext, 1) -> "Q1-${tempSplit.second()}"
                    getQuadrantString(mContext, 2) -> "Q2-${tempSplit.second()}"
                    getQuadrantString(mContext, 3) -> "Q3-${tempSplit.second()}"
                    getQuadrantString(mContext, 4) -> "Q4-${tempSplit.second()}"
                    else -> {
                        // An unmatched first part is dropped, so "X-2020" is shown as "2020".
                        tempSplit.second()
                    }
                }
            }
        }

        return result ?: label ?: ""
    }
}
