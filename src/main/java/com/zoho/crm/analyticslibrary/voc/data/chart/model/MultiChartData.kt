/*
 * Models dashboard components that hold more than one chart, each case wrapping the component
 * metadata plus its own sub-charts, tables, tooltips or word clouds. id and name are read from
 * that metadata, not stored. Only ContainerChartData passes true for containsSubCharts, and the
 * other five cases pass false. Because the class is sealed, a when over it covers exactly these
 * six cases.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.model

import com.zoho.charts.model.data.ChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

sealed  class MultiChartData(val componentMeta: ZCRMVOCDashboardComponent, val containsSubCharts: Boolean): VOCChartData {

    /**
     * Neither id nor name is stored: each read goes to componentMeta, so both always match what
     * that object reports.
     */
    override val id: Long
        get() = componentMeta.id
    override val name: String
        get() = componentMeta.name

    /**
     * Maps pairs of nullable strings to sub-charts; selectedChartData is a mutable string that
     * starts at null, so the current selection is kept on this object.
     */
    class DropDownChartData(componentMeta: ZCRMVOCDashboardComponent,
                            val subChartData : Map<out Pair<String?, String?>, VOCChartData>,
                            var selectedChartData : String? = null) : MultiChartData(componentMeta,false)

    /**
     * The only case that passes true for containsSubCharts; its sub-charts form an ordered list of
     * any VOCChartData, which may include other MultiChartData.
     */
    class ContainerChartData(componentMeta: ZCRMVOCDashboardComponent,
                             val subChartData : List<VOCChartData>) : MultiChartData(componentMeta,true)

    /**
     * Combines a BubblePieData and a BarChartData with the component data; tooltipData maps string
     * keys to lists of tooltip entries.
     */
    class BubblePieQuadrantBarStackedChartData(componentMeta: ZCRMVOCDashboardComponent,
                                               val componentData : ZCRMVOCComponentData,
                                               val bubblePieChartData : BubblePieData,
                                               val barStackedChartData : SingleChartData.BarChartData,
                                               val tooltipData: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ): MultiChartData(componentMeta,false)

    /**
     * Reuses BubblePieData for the word chart, alongside a NewTableData and the same string-keyed
     * tooltip map shape.
     */
    class WordQuadrantTableChartData(componentMeta: ZCRMVOCDashboardComponent,
                                     val componentData : ZCRMVOCComponentData,
                                     val wordChartData : BubblePieData,
                                     val tableChartData : SingleChartData.NewTableData,
                                     val tooltipData : HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ): MultiChartData(componentMeta,false)

    class WaterFallChartData(componentMeta: ZCRMVOCDashboardComponent,
                             val componentData : ZCRMVOCComponentData,
                             val chartData: ChartData,
                             val tableChartData: SingleChartData.NewTableData,
                             val toolTipMap : HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ): MultiChartData(componentMeta,false){
        // This list starts empty for each instance and is not a constructor parameter, so any x
        // ordering must be added to it after construction.
        val customOrderX = ArrayList<String>()
    }

    /**
     * chartData and tooltipDataMap are both LinkedHashMaps keyed by string, so iterating either
     * one keeps the order in which its keys were inserted.
     */
    class MultiWordCloudChartData(componentMeta: ZCRMVOCDashboardComponent,
                                  val componentData : ZCRMVOCComponentData,
                                  val chartData  : LinkedHashMap<String,ChartData>,
                                  val tooltipDataMap : LinkedHashMap<String,HashMap<String,List<ZCRMVOCComponentData.TooltipData>>>
    ): MultiChartData(componentMeta,false)
}
