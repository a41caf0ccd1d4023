/*
 * Builds Marimekko chart data from two chunks. Each sub-grouping of the widest grouping in the
 * chunk from second() becomes one dataset, and each grouping of the first chunk becomes one entry
 * in every dataset. Entry values come from the second chunk's data map. Tooltip maps from all
 * chunks are merged into the result.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

object MarimekkoChartDataBuilder {
    fun build(context: Context, componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.MarimekkoChartData {
        val chartInfoList = java.util.ArrayList<com.zoho.charts.model.data.AbstractDataSet>()
        val chartStateManager = ZChartStateManager.getInstance()
        // The palette size is the largest sub-grouping count among the second chunk's groupings,
        // or 0 when none has sub-groupings.
        val colorPalette  = chartStateManager.getColorPalette(context, componentMeta.id,componentData.chunks.second().groupings.maxByOrNull {
            it.groupings?.size?:0
        }?.groupings?.size?:0)
        // If no grouping has sub-groupings, this block is skipped and the chart ends up with no
        // datasets.
        componentData.chunks.second().groupings.maxByOrNull {
            it.groupings?.size?:0
        }?.groupings?.let {
            for ((index22, dimension) in it.withIndex()) {
                val data1 = componentData.chunks.first()
                val chartDataEntry = java.util.ArrayList<DataEntry2>()
                // Entries are paired by position, not by key: first-chunk grouping i is matched
                // with the second chunk's grouping i.
                for ((index, grouping) in data1.groupings.withIndex()) {
                    // Sub-groupings are read in reverse order of the widest second-level grouping
                    val dataEntry = DataEntry2(grouping.label, (try {
                        componentData.chunks.second().let { chunk ->
                            chunk.dataMap[chunk.groupings[index].groupings?.get(it.size-index22-1)?.key]
                        }?.aggregateData?.get(0)?.value?.toDoubleOrNull() ?: 0.0
                    }catch (e:Exception){
                        // An index past the end of either list throws and is caught here, so a
                        // missing cell plots as 0.0 instead of failing the build.
                        0.0
                    }))

                    // objectData holds, in order, the first chunk's value for this grouping, the
                    // grouping key, and the sub-grouping key, which is empty on failure.
                    dataEntry.objectData.add(data1.dataMap[grouping.key]?.aggregateData?.first()?.value?.toDoubleOrNull()?:0.0)
                    dataEntry.objectData.add(grouping.key)
                    dataEntry.objectData.add((try {
                        componentData.chunks[1].groupings[index].groupings?.get(it.size-index22-1)?.key
                    }catch (e:Exception){ "" }))
                    chartDataEntry.add(dataEntry)
                }
                DataSet2(chartDataEntry, dimension.label, PlotType.MARIMEKKO).let { dataSet ->
                    dataSet.setDrawValues(false)
                    // The colour uses the same reversed index as the values: with three
                    // sub-groupings, the first dataset takes palette slot 2.
                    dataSet.addColor(colorPalette[it.size-index22-1])
                    chartInfoList.add(dataSet)
                }
            }
        }

        return SingleChartData.MarimekkoChartData(componentMeta.id,
            componentMeta,
            componentData,
            ChartData(chartInfoList),
            componentData.chunks.map {
                it.tooltipDataMap
            }.flatMap {
                it?.entries?: listOf()
            }.associateTo(HashMap()) {
                it.toPair()
            })
    }
}
