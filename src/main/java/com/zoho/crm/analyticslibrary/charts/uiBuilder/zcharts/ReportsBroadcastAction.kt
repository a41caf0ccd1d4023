/*
 * Empties the reports cache, then rebroadcasts drill-down data under the given title. Multi-bar
 * charts send Reports.prevReportsData; every other type sends the last objectData element of the
 * chart's first entry.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.content.Context

import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.drilldown.Reports

import chart.view.PlotChartView

internal class ReportsBroadcastAction(private val chartType: HIChartType, private val context: Context, private val title: String, private val chart: PlotChartView): () -> Unit {
    override fun invoke() {
        Reports.clearReportsCache()
        if(chartType == HIChartType.MULTIPLE_BAR) Reports.broadcastData(context, title, Reports.prevReportsData)
        else Reports.broadcastData(context, title, chart.data.dataSets.getOrNull(0)?.entries?.getOrNull(0)?.objectData?.lastOrNull() as? Reports.Companion.ReportsParam ?: Reports.Companion.ReportsParam())
    }
}
