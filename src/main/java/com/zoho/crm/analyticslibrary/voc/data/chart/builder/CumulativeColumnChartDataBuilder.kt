/*
 * Builds cumulative column chart data from bar series made by getBarEntries plus one line series
 * made by getLineEntries. The bars are split by the names in the component's allowed-group filter
 * when that filter value is a JSONArray; otherwise they form a single series.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import chart.view.PlotChartView
import com.zoho.charts.model.data.AbstractDataSet
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import org.json.JSONArray

object CumulativeColumnChartDataBuilder {
    fun build(context: Context, componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.CumulativeColumnChartData {

        val dataSets = arrayListOf<AbstractDataSet>()
        val groupEntriesMap = getBarEntries(componentMeta, componentData, componentMeta.allowedGroup?.filters?.value is JSONArray)

        // The keys come from a HashMap, so series order isn't tied to filter order. Colors are
        // looked up by series name, not by position.
        for ((i, groupName) in groupEntriesMap.keys.withIndex()) {
            val dataSet = DataSet2(groupEntriesMap[groupName], groupName, PlotChartView.PlotType.BAR)
            dataSet.isDrawValues = false
            dataSet.addColor(ZChartStateManager.getInstance().getVocChartColor(context, componentMeta.id,
                componentMeta.componentProperties?.visualizationColorPalette
                    ?: ZCRMVOCDashboardComponent.ColorPalette.DEFAULT, groupName))
            dataSets.add(dataSet)
        }

        val lineEntries = getLineEntries(componentData)
        // Added after every bar series, so it is always the last data set. Its axis line is turned
        // off.
        val lineDataSet = DataSet2(lineEntries, "LINE", PlotChartView.PlotType.LINE)
        lineDataSet.isDrawValues = false
        lineDataSet.isDrawAxisLine = false
        dataSets.add(lineDataSet)

        val chartData = ChartData(dataSets)
        return SingleChartData.CumulativeColumnChartData(componentMeta.id, componentMeta, componentData, chartData, componentData.chunks[0].tooltipDataMap ?: hashMapOf())
    }
}
