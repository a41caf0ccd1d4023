/*
 * Callback a chart uses to report clicked grouping keys and an optional tooltip row.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow

interface VOCChartActionListener {
    fun onDataClicked(groupingKeys: List<String>, extraToolTip: ToolTipRow? = null)
}
