/*
 * Builds stacked column chart data from the first chunk only, with one bar series per subgroup
 * value found under that chunk's first grouping. Each grouping adds one entry to every series, and
 * the height is read from the chunk's dataMap by the matching subgroup key. Series are labelled
 * and colored in key order.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import chart.view.PlotChartView
import com.zoho.charts.model.data.AbstractDataSet
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

object ColumnStackedChartDataBuilder {
    fun build(context: Context, componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.BarChartData {

        val dataSets = arrayListOf<AbstractDataSet>()
        val groupEntries = mutableMapOf<String, ArrayList<DataEntry2>>()
        val groupLabels = mutableMapOf<String, String>()

        // Subgroups with a null value are skipped. The map keeps insertion order, which fixes the
        // order of the series and their color index.
        componentData.chunks[0].groupings[0].groupings?.forEach { groupings ->
            groupings.value?.let { groupEntries[it] = arrayListOf() }
        }

        // 1 ties an entry to its subgroup key, otherwise to the group key
        var category: Int = componentMeta.componentProperties?.tooltipSource ?: 0


        val chunk = componentData.chunks[0]

        val groupings = if (componentMeta.isBarStacked()) {
            chunk.groupings.reversed()
        } else {
            chunk.groupings
        }

        for (grouping in groupings) {
            groupEntries.keys.forEach { key ->
                val subgroup = grouping.groupings?.find { it.value == key }

                val groupEntry = groupEntries[key]
                groupEntry?.let {
                    // A missing subgroup or data row gives 0.0, as does a non-numeric value.
                    val y = chunk.dataMap[subgroup?.key]?.aggregateData?.first()?.value?.toDoubleOrNull() ?: 0.0
                    val entry = DataEntry2(grouping.label, y)
                    // When no subgroup matches, the tag falls back to 0 instead of a key.
                    entry.objectData.add(if (category == 1) subgroup?.key ?: 0 else grouping.key)
                    groupEntry.add(entry)
                }

                // This is rewritten for each grouping, so the label that stays is the one from the
                // last grouping processed. If that grouping lacks the subgroup, the raw key is
                // used. For example, key "x" seen under grouping A with label "X" and then under B
                // with no match ends as "x".
                groupLabels[key] = subgroup?.label ?: key
            }
        }
        var i = 0
        for (label in groupEntries.keys) {
            val dataSet = DataSet2(groupEntries[label], groupLabels[label], PlotChartView.PlotType.BAR)
            dataSet.isDrawValues = false
            dataSet.addColor(ZChartStateManager.getInstance().getVocChartColor(context, componentMeta.id, componentMeta.componentProperties?.visualizationColorPalette ?: ZCRMVOCDashboardComponent.ColorPalette.DEFAULT, label, i++))
            dataSets.add(dataSet)
        }
        val chartData = ChartData(dataSets)
        return SingleChartData.BarChartData(componentMeta.id, componentMeta, componentData, chartData, componentData.chunks[0].tooltipDataMap ?: hashMapOf())

    }
}
