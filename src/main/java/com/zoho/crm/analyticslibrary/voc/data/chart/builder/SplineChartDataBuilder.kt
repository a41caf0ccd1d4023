/*
 * Turns VOC component data into line-chart data sets, using only chunk 0. With exactly one
 * `groupBy` field it makes a single series that has one point per top-level grouping. Otherwise
 * `getPossibleGroups` takes the nested groupings of the first top-level grouping as the series,
 * and each top-level grouping supplies one x label to every series. Point values come from the
 * aggregate's percent if it parses as a number, then from its value, and otherwise 0.0.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import chart.view.PlotChartView
import com.zoho.charts.model.data.AbstractDataSet
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

internal object SplineChartDataBuilder {

    /**
     * Returns null for the single-`groupBy` case; otherwise returns a map from nested-grouping
     * value to label, taken only from the first top-level grouping, and these keys set the series
     * and their order.
     */
    private fun getPossibleGroups(componentMeta: ZCRMVOCDashboardComponent,componentData: ZCRMVOCComponentData) = if (componentMeta.groupBy.isNotNull() && componentMeta.groupBy!!.size == 1) null else componentData.chunks.first().groupings.first().groupings?.associate { it.value to it.label }

    fun build(context: Context, componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.SplineChartData {
        val lst = arrayListOf<AbstractDataSet>()
        if (componentMeta.groupBy?.size == 1){
            val colorPal = componentMeta.componentProperties?.visualizationColorPalette?:ZCRMVOCDashboardComponent.ColorPalette.DEFAULT
            val chunk = componentData.chunks[0]

            // The SENTIMENT and CUSTOMER_TREND palettes give a colour for each grouping value;
            // other palettes give a generic palette sized to the number of groupings. Only the
            // first colour is used for the single line.
            val colorPalette = listOf(ZCRMVOCDashboardComponent.ColorPalette.SENTIMENT,ZCRMVOCDashboardComponent.ColorPalette.CUSTOMER_TREND).let { list ->
                if (componentMeta.componentProperties?.visualizationColorPalette in list)
                    chunk.groupings.map { ZChartStateManager.getInstance().getVocChartColor(context, componentMeta.id,componentMeta.componentProperties?.visualizationColorPalette?: ZCRMVOCDashboardComponent.ColorPalette.DEFAULT,"${it.value}") }

                else ZChartStateManager.getInstance().getColorPalette(context,componentMeta.id,chunk.groupings.size)
            }

            val dataEntries = arrayListOf<DataEntry2>()
            chunk.groupings.forEach { grouping ->
                val data = chunk.dataMap[grouping.key]?.aggregateData?.get(0)
                // For example, percent "12.5" gives 12.5; a null percent with value "40" gives
                // 40.0; if neither parses, or there is no aggregate, the point is 0.0.
                dataEntries.add(DataEntry2(grouping.label,data?.percent?.toDoubleOrNull()?: data?.value?.toDoubleOrNull()?:0.0).apply { tags.add(grouping.key) })
            }
            lst.add(DataSet2(dataEntries, componentMeta.groupBy?.get(0)?.field?.label?:"",PlotChartView.PlotType.LINE).apply {
                setDrawValues(false)
                addColor(colorPalette.first())
            })
        } else {
            val colorPal = componentMeta.componentProperties?.visualizationColorPalette?:ZCRMVOCDashboardComponent.ColorPalette.DEFAULT
            val groups = getPossibleGroups(componentMeta, componentData)
            // Every series starts with an empty list, so one series exists for each value from
            // `getPossibleGroups`.
            val dataEntriesMap = groups?.keys?.associate { it to arrayListOf<DataEntry2>() } as? HashMap<String, ArrayList<DataEntry2>>
            val chunk = componentData.chunks[0]
            val source = componentMeta.componentProperties?.tooltipSource ?: 0
            chunk.groupings.forEach { grouping ->
                val list = dataEntriesMap?.keys?.associateWith { grouping.groupings?.find { group -> group.value == it } }
                list?.keys?.forEach {key ->
                    dataEntriesMap?.get(key)?.apply {
                        val data = chunk.dataMap[list[key]?.key]?.aggregateData?.get(0)
                        val dataEntry = DataEntry2(grouping.label, data?.percent?.toDoubleOrNull()?: data?.value?.toDoubleOrNull()?:0.0)
                        // When `tooltipSource` is 0 the tag is the top-level grouping's key;
                        // otherwise it is the matched nested grouping's key.
                        dataEntry.tags.add(if (source == 0) grouping.key else list[key]?.key)
                        add(dataEntry)
                    }
                    dataEntriesMap?.set(key,dataEntriesMap[key] ?: arrayListOf())
                }
            }
            // Series with no points are skipped, and each remaining series gets a colour picked by
            // its value and by its position among the keys.
            dataEntriesMap?.forEach {
                if (!it.value.isNullOrEmpty()) {
                    lst.add(DataSet2(it.value, groups?.get(it.key), PlotChartView.PlotType.LINE).apply {
                        setDrawValues(false)
                        addColor(ZChartStateManager.getInstance().getVocChartColor(context, componentMeta.id, colorPal,it.key, dataEntriesMap.keys.indexOf(it.key)))
                    })
                }
            }
        }
      return SingleChartData.SplineChartData(
          id = componentMeta.id,
          componentMeta = componentMeta,
          componentData = componentData,
          chartData = ChartData(lst),
          toolTipMap = componentData.chunks[0].tooltipDataMap ?: hashMapOf()
      )
    }
}
