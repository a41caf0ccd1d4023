/*
 * Turns VOC component data into Sankey chart data, with one column of nodes per grouping level.
 * `build` first collects the labels for each column into `dataSets`: the first holds the top-level
 * labels of chunk 0, and each later one holds the nested labels of one chunk. It then makes one
 * link per nested grouping, from column `index` to column `index+1`, and uses `getEntry` to name
 * both ends. Tooltips are keyed as "index_key", the same string stored as each link's second tag.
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

internal object SankeyChartDataBuilder {

    /**
     * Each node name gets its column index as a suffix, so the label "Positive" becomes
     * "Positive_0" in column 0 and "Positive_1" in column 1, and the chart treats them as separate
     * nodes.
     */
    private fun getEntry(firstIndex:Int,secondIndex:Int,firstLabel:String?,secondLabel:String?,dataSets: ArrayList<Set<String?>>): DataEntry2 {
        val firstSetItem = "${dataSets[firstIndex].firstOrNull { it == firstLabel }}_$firstIndex"
        val secondSetItem = "${dataSets[secondIndex].firstOrNull { it == secondLabel }}_$secondIndex"
        return DataEntry2(firstSetItem, secondSetItem)
    }

    fun build(
        context: Context,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData
    ): SingleChartData.SankeyChartData {
        val dataEntries = ArrayList<DataEntry2>()
        val dataSets = arrayListOf<Set<String?>>()
        // Column 0 has no parent level, so its labels come straight from chunk 0's top-level
        // groupings; the loop below adds one column per chunk.
        dataSets.add(componentData.chunks[0].groupings.map { it.label }.toSet())
        componentData.chunks.map {
            val list = arrayListOf<ZCRMVOCComponentData.Grouping>()
            it.groupings.map { grouping -> list.add(grouping) }
            list.flatMap { group -> group.groupings ?: emptyList() }.map { nestedGroup -> nestedGroup.label }.toSet()
        }.let {
            for (index in it.indices){
                dataSets.add(it[index])
            }
        }
        // A chunk's top-level labels are looked up in column `index` and its nested labels in
        // column `index+1`, so each chunk links one level to the next.
        componentData.chunks.forEachIndexed { index, chunk ->
            chunk.groupings.forEach { grouping ->
                grouping.groupings?.forEach { nestedGrouping ->
                    val threeDataEntry = getEntry(index,index+1,grouping.label,nestedGrouping.label,dataSets)
                    // The first tag is the aggregate label of the nested grouping, when `dataMap`
                    // has one for its key.
                    threeDataEntry.tags.add(chunk.dataMap[nestedGrouping.key]?.aggregateData?.first()?.label)
                    threeDataEntry.tags.add("${index}_${nestedGrouping.key}")
                    dataEntries.add(threeDataEntry)
                }
            }
        }
        // The chunk index is added to each key so that equal tooltip keys from different chunks do
        // not overwrite each other.
        val tooltipDataMap = hashMapOf<String,List<ZCRMVOCComponentData.TooltipData>>()
        componentData.chunks.forEachIndexed { index, chunk ->
            chunk.tooltipDataMap?.forEach { tooltipData ->
                tooltipDataMap["${index}_${tooltipData.key}"] = tooltipData.value
            }
        }
        val dataSet = DataSet2(dataEntries,"SANKEY",PlotChartView.PlotType.SANKEY).apply {
            setDrawValues(false)
            // Asks for one colour per nested grouping under chunk 0's top-level groupings; for
            // example, two groupings with 3 and 2 children ask for 5 colours.
            setColors(ZChartStateManager.getInstance().getColorPalette(context, componentMeta.id, componentData.chunks[0].groupings.sumOf { it.groupings?.size ?: 0 }))
        }
        return SingleChartData.SankeyChartData(
            id = componentMeta.id,
            componentMeta = componentMeta,
            componentData = componentData,
            chartData = ChartData(dataSet),
            toolTipMap = tooltipDataMap
        )
    }
}
