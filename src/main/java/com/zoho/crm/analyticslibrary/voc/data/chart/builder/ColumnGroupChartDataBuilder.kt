/*
 * Turns a grouped column component into bar chart data with one bar series per subgroup value. The
 * series keys and their labels come from the subgroups of the first grouping in the first chunk.
 * Every grouping of every chunk then adds one entry to each series, so all series have the same
 * length and line up by grouping label. Heights are read from the chunk's dataMap by subgroup key.
 * Each series gets a color from ZChartStateManager by its index. The first chunk must exist and
 * must hold at least one grouping.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

object ColumnGroupChartDataBuilder {

    fun build(context: Context, componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.BarChartData {
        // If this first grouping has no subgroups, this is null, and the chain below gives null
        // data sets.
        val groupLabel = componentData.chunks[0].groupings.first().groupings
        // Keyed by subgroup value. If two subgroups share a value, the later label wins, and
        // associate keeps the order in which keys are inserted.
        val groupLabels = groupLabel?.associate { it.value to it.label }
        val groupEntries = groupLabels?.keys?.associateWith { arrayListOf<DataEntry2>() }
        // 0 ties an entry to its group key, otherwise to the subgroup key
        val category = componentMeta.componentProperties?.tooltipSource ?: 0

        for (chunk in componentData.chunks) {

            val groupings = if (componentMeta.isBarGrouping()) {
                chunk.groupings.reversed()
            } else {
                chunk.groupings
            }

            for (grouping in groupings) {
                groupEntries?.keys?.forEach { key ->
                    val subgroup = grouping.groupings?.find { it.value == key }

                    val subgroupLabels = groupLabels!!.toMutableMap()
                    subgroupLabels[key] = groupLabels[key] ?: subgroup?.label

                    val groupEntry = groupEntries[key]

                    // A missing subgroup, data row or aggregate gives 0.0, as does a non-numeric
                    // value. For example, "12.5" gives 12.5 but "n/a" gives 0.0.
                    val y = chunk.dataMap[subgroup?.key]?.aggregateData?.get(0)?.value?.toDoubleOrNull() ?: 0.0
                    val entry = DataEntry2(grouping.label, y)
                    entry.objectData.add(
                        if (category == 0) {
                            grouping.key
                        } else {
                            subgroup?.key
                        }
                    )
                    groupEntry?.add(entry)
                }
            }
        }

        // Index i follows key order and selects the color. A key without a label gets an empty
        // series name.
        val dataSets = groupEntries?.keys?.mapIndexed { i, label ->
            val dataSet = DataSet2(groupEntries[label], groupLabels!![label] ?: "", PlotChartView.PlotType.BAR)
            dataSet.isDrawValues = false
            dataSet.addColor(ZChartStateManager.getInstance().getVocChartColor(context, componentMeta.id, componentMeta.componentProperties?.visualizationColorPalette ?: ZCRMVOCDashboardComponent.ColorPalette.DEFAULT, label ?: "", i))
            dataSet
        }

        val chartData = ChartData(dataSets)

        return SingleChartData.BarChartData(componentMeta.id, componentMeta, componentData, chartData, componentData.chunks[0].tooltipDataMap
            ?: hashMapOf())
    }
}
