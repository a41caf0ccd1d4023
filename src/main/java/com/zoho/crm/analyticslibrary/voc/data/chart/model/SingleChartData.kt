/*
 * Defines the render-ready data for each kind of single dashboard chart, as one closed family of
 * types. Every variant carries the same three inputs (the component's metadata, its raw data and a
 * tooltip map) plus one payload shaped for its renderer: a ChartData, a KPI row or rows, strip
 * cells, table data or bubble-pie data. Because SingleChartData is sealed and all its subclasses
 * are declared here, a Kotlin when over it can be exhaustive, so adding a variant makes such when
 * expressions report the missing branch. NewTableData is a nested helper shared by the two table
 * variants, not a variant itself.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.model

import com.zoho.charts.model.data.ChartData
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

/**
 * Each subclass forwards componentMeta, componentData and toolTipMap to this constructor
 * unchanged. toolTipMap is kept as the same HashMap reference the caller passed, so entries the
 * caller later adds or removes are visible here.
 */
sealed class SingleChartData(
    val componentMeta: ZCRMVOCDashboardComponent,
    val componentData: ZCRMVOCComponentData,
    val toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
) : VOCChartData {
    /**
     * Read from componentMeta on every access rather than stored, so it always matches the
     * metadata this instance holds.
     */
    override val name: String
        get() = componentMeta.name

    /**
     * Each variant implements id from VOCChartData through its own constructor parameter, since
     * the base constructor does not take one.
     */
    class BarChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    class AnomalyChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    class CumulativeColumnChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    class MarimekkoChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    class HeatMapChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    class SplineChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    /**
     * Holds a single KPI row, unlike MultiKPIChartData, which holds a list of them.
     */
    class BasicKPIChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val cellData: ZCRMKPIRow,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    class HorizontalStripKPIChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val cellData: HorizontalStripCellData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    /**
     * uniqueCountLegendData is nullable and typed only as Pair<Any, Any>, so readers must handle
     * null and cast each element themselves.
     */
    class PieChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val uniqueCountLegendData: Pair<Any, Any>?,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    class SankeyChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    /**
     * The only variant with extra fields beside its ChartData: segmentRanges is a mutable list
     * taken from the caller without copying, and targetLabel is a non-null String that may still
     * be empty.
     */
    class TargetDialChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>,
        val segmentRanges: MutableList<ZCRMVOCDashboardComponent.SegmentRange>,
        val targetLabel:String
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    /**
     * As a data class, equality, hashCode and copy cover all four properties. sections is both a
     * var and a MutableList, so rows can be replaced or edited in place. The two Int-keyed maps
     * default to null when no grouping is supplied.
     */
    data class NewTableData(
        val headers: List<TableHeader>,
        var sections: MutableList<TableCell.Section>,
        val colorVsHeader: Map<Int, List<TableHeader>>? = null,
        val colorVsTableCell: Map<Int, List<TableCell>>? = null
    )

    class BasicTableChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val tableData: NewTableData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    /**
     * Same payload as BasicTableChartData plus selectedTableEntryKey, which is mutable and
     * nullable, so the selection can be changed or cleared after construction.
     */
    class TableChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val tableData: NewTableData,
        var selectedTableEntryKey: String?,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    class WordCloudChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val chartData: ChartData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    /**
     * Unlike BasicKPIChartData, cellData is a list, so it may be empty.
     */
    class MultiKPIChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val cellData: List<ZCRMKPIRow>,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)

    /**
     * The only variant whose payload is a BubblePieData.
     */
    class BubblePieQuadrantChartData(
        override val id: Long,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
        val bubblePieData: BubblePieData,
        toolTipMap: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
    ) : SingleChartData(componentMeta, componentData, toolTipMap)
}
