/*
 * Turns a dashboard component's segment ranges and chunk values into dial chart data. build reads
 * the segment ranges, makes one dial entry per chunk from its "T" value, and attaches the segment
 * boundaries to each entry. It then takes the first chunk's value as the target and labels it with
 * the range that holds it.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

object TargetDialMeterChartDataBuilder {

    /**
     * Bounds are strict and the first match wins, so a target on a boundary gets an empty label;
     * with ranges 0–50 and 50–100, a target of 50 gives "".
     */
    private fun getTargetLabel(target: Double, segmentRanges: List<ZCRMVOCDashboardComponent.SegmentRange>): String {
        val targetRange = segmentRanges.find { it.from < target && it.to > target }

        return targetRange?.label ?: ""
    }

    fun build(componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.TargetDialChartData {
        val dial2Data = arrayListOf<DataEntry2>()

        val segmentRanges = componentMeta.componentProperties?.segmentRanges.orEmpty()

        // Segment boundaries: the start of every range followed by the end of the last one
        val maxValue = segmentRanges.map { it.from.toDouble() }.plus(segmentRanges.last().to.toDouble())

        // A chunk whose "T" value is missing or not numeric still adds an entry, with value 0.0.
        componentData.chunks.forEach { chunk ->
            val entry = DataEntry2("Data", chunk.dataMap["T"]?.expressions?.firstOrNull()?.value?.toDoubleOrNull() ?: 0.0)
            // Each entry's objectData holds the boundary list first and then the key "T".
            entry.objectData.addAll(listOf(maxValue, "T"))
            dial2Data.add(entry)
        }

        // The label and tooltip come only from the first chunk; with no chunks the target is 0.0.
        val targetValue = componentData.chunks.firstOrNull()?.dataMap?.get("T")?.expressions?.firstOrNull()?.value?.toDoubleOrNull() ?: 0.0
        val label = getTargetLabel(targetValue, segmentRanges)

        // The chart holds a single dial dataset; with no chunks the tooltip map is empty.
        return SingleChartData.TargetDialChartData(
            id = componentMeta.id,
            componentMeta = componentMeta,
            componentData = componentData,
            chartData = ChartData(*arrayOf(DataSet2(dial2Data, PlotChartView.PlotType.DIAL.toString(), PlotChartView.PlotType.DIAL))),
            toolTipMap = componentData.chunks.firstOrNull()?.tooltipDataMap ?: hashMapOf(),
            segmentRanges = segmentRanges.toMutableList(),
            targetLabel = label
        )
    }
}
