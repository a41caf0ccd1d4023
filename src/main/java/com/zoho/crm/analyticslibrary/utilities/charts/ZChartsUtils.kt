/*
 * Keeps legend item selection in step with chart data that was added or removed, then refreshes
 * the legend adapter. Both methods follow the same path. Whole data sets are matched to legend
 * items by label. Otherwise only a single entry is matched, and only when its data set is drawn as
 * a pie or funnel.
 */
package com.zoho.crm.analyticslibrary.utilities.charts

import chart.view.PlotChartView
import app.rangeslider.LegendView2
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2

internal object ZChartsUtils {

    fun onEntryAdded(
            zChart: PlotChartView,
            entries: List<DataEntry2>?,
            dataSets: List<DataSet2>?,
            dataSetAdded: Boolean,
            legend: LegendView2
    ) {
        // When the flag is set, entries are ignored, and a null data set list makes the call do
        // nothing.
        if (dataSetAdded) {
            if (dataSets != null) {
                dataSets.forEach {
                    legend.findEntry(it.label)?.apply {
                        selected = true
                    }
                }
                legend.adapter?.notifyDataSetChanged()
            }
        } else if (!entries.isNullOrEmpty()) {
            // Only entries[0] is looked at, so when several entries arrive together only the first
            // one's legend item changes.
            zChart.data.getDataSetForEntry(entries[0])?.apply {
                // Only pie and funnel charts keep one legend item per entry
                if (renderer == PlotChartView.PlotType.PIE || renderer == PlotChartView.PlotType.FUNNEL) {
                    // An entry without a label returns early, so the adapter is not notified
                    // either.
                    val label = entries[0].label ?: return
                    legend.findEntry(label)?.apply {
                        selected = true
                    }
                    legend.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Mirrors onEntryAdded step for step, but clears the selection instead of setting it.
     */
    fun onEntryDeleted(
            zChart: PlotChartView,
            entries: List<DataEntry2>?,
            dataSets: List<DataSet2>?,
            dataSetRemoved: Boolean,
            legend: LegendView2
    ) {
        if (dataSetRemoved) {
            if (dataSets != null) {
                dataSets.forEach {
                    legend.findEntry(it.label)?.apply {
                        selected = false
                    }
                }
                legend.adapter?.notifyDataSetChanged()
            }
        } else if (!entries.isNullOrEmpty()) {
            zChart.data.getDataSetForEntry(entries[0])?.apply {
                // Only pie and funnel charts keep one legend item per entry
                if (renderer == PlotChartView.PlotType.PIE || renderer == PlotChartView.PlotType.FUNNEL) {
                    val label = entries[0].label ?: return
                    legend.findEntry(label)?.apply {
                        selected = false
                    }
                    legend.adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
