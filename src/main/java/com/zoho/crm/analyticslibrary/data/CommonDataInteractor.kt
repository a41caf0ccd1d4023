/*
 * Holds process-wide mutable state. DetailPage keeps two navigation flags, and the companion
 * object keeps maps keyed by Long id for charts, VOC chart data and custom view tables, plus a set
 * of positions. Because these are static, every caller reads and changes the same instances.
 * clearData leaves the DetailPage flags unchanged.
 */
package com.zoho.crm.analyticslibrary.data

import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.home.models.ZCRMATable
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData

internal class CommonDataInteractor() {

    object DetailPage {

        var isComponentChanged: Boolean = false

        var isNavigationInProcess = false
    }

    companion object {
        var zChartsVsId: HashMap<Long, ZCRMChart> = hashMapOf()
        var vocIdsVsCharts: HashMap<Long, VOCChartData> = hashMapOf()
        var zCustomViewTablesVsId: HashMap<Long, ZCRMATable> = hashMapOf()
        val dataChangePositionSet: MutableSet<Int> = mutableSetOf()
        var idVsChart: HashMap<Long, Chart> = hashMapOf()

        /** Clears all in-memory chart and table data caches. */
        internal fun clearData() {
            zCustomViewTablesVsId.clear()
            zChartsVsId.clear()
            vocIdsVsCharts.clear()
            // This set is a val, so it can only be emptied in place, never replaced.
            dataChangePositionSet.clear()
            idVsChart.clear()
        }
    }
}
