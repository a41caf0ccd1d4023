/*
 * Builds heat-map chart data for one dashboard component from its first data chunk. Each outer
 * grouping is paired with each of its sub-groupings to form one entry, and the entry's value is
 * looked up in the chunk's data map by the sub-grouping key. All entries go into a single data set
 * drawn in one palette colour. That data set is wrapped together with the component's id,
 * metadata, raw data and tooltip map.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import chart.view.PlotChartView

internal object HeatMapDataBuilder {
    /**
     * Every read goes through chunks[0], so componentData must hold at least one chunk.
     */
    fun build(context : Context, componentMeta : ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.HeatMapChartData {
        val entries = ArrayList<DataEntry2>()
        // The palette is sized by the number of outer groupings, but only its first colour is
        // applied to the data set.
        val colorPalette = ZChartStateManager.getInstance().getColorPalette(context, componentMeta.id, componentData.chunks[0].groupings.size)
        for (grouping in componentData.chunks[0].groupings) {
            // An outer grouping whose sub-groupings are null adds no entries.
            for (subGrouping in grouping.groupings ?: emptyList()) {
                val entry = DataEntry2(grouping.label, subGrouping.label)

                val subGroupingData = componentData.chunks[0].dataMap[subGrouping.key]
                val aggregateValue = subGroupingData?.aggregateData?.firstOrNull()?.value
                val parsedValue = aggregateValue?.toDoubleOrNull()
                // The value is the first aggregate parsed as a Double. A missing data entry, an
                // empty aggregate list or non-numeric text all give 0.0; for example "12.5" gives
                // 12.5 and "n/a" gives 0.0.
                val entryValue: Double = subGroupingData?.let { groupingData ->
                    groupingData.aggregateData?.let { aggregateData ->
                        aggregateData.firstOrNull()?.let { firstAggregate ->
                            aggregateValue?.let { value ->
                                parsedValue
                            }
                        }
                    }
                } ?: 0.0

                // The order matters: the numeric value sits at index 0 and the sub-grouping key at
                // index 1.
                entry.values.add(entryValue)
                entry.values.add(subGrouping.key)
                entries.add(entry)
            }
        }
        val instance = DataSet2(entries, "HEAT MAP", PlotChartView.PlotType.HEAT_MAP)
        instance.setDrawValues(false)
        instance.addColor(colorPalette.firstOrNull()!!)
        return SingleChartData.HeatMapChartData(componentMeta.id, componentMeta, componentData, ChartData(instance), componentData.chunks[0].tooltipDataMap ?: hashMapOf())
    }
}
