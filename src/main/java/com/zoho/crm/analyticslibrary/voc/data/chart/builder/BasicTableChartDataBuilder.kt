/*
 * Turns the first chunk of VOC component data into table models for the charts table view. build
 * reads row headers from field group-bys. When the chunk's first allowed group offers dynamic
 * filter values, it builds one table per comparison value, picking the sentiment or plain section
 * builder by how deeply each grouping nests. Several tables become a drop-down chart and a single
 * one a plain table; without such values it falls back to a flat table of aggregates. Every
 * section and cell is marked non-clickable, and value cells of comparison tables carry an arrow
 * span from getValueWithArrow.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.data.isNull
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.CenteredImageSpan
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableCell.CellData
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.GroupByType
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.GroupingLevel

/**
 * Holds no state; every method works only from its arguments.
 */
object BasicTableChartDataBuilder {

    /**
     * * Formats VOC basic table data into [SingleChartData.BasicTableChartData] for non-comparison dashboards.
     *
     * @param groupByHeaders List of headers derived from group-by fields.
     * @param componentData VOC component data containing records and aggregates.
     * @param componentMeta VOC dashboard component metadata.
     * @return Fully built [SingleChartData.BasicTableChartData] instance.
     */

    private fun getTableDataForNoComparisonDashboard(groupByHeaders: List<TableHeader>?, componentData: ZCRMVOCComponentData, componentMeta: ZCRMVOCDashboardComponent): SingleChartData.BasicTableChartData {
        // Stays null when there are no group-by headers, so the table ends up with an empty header
        // list even if aggregate functions exist.
        var tableHeaders : List<TableHeader>? = null
        if(groupByHeaders != null) {
            // One sortable column per aggregate function, appended after the group-by columns;
            // e.g. group-by [Product] with functions [Count] gives headers [Product, Count].
            val headerValues =  componentMeta.aggregateFunctions?.map { function ->
                TableHeader(label = function.field.label.toString(), value = function.field.apiName, isSortable = true)
            }
            tableHeaders = groupByHeaders + headerValues as List<TableHeader>
        }

        // One section per leaf row: a top-level grouping without children gets one section, while
        // one with children gets one section per child, each repeating the parent's label as its
        // main cell.
        val cellData = arrayListOf<TableCell.Section>()
        (componentData.chunks.get(0) as ZCRMVOCComponentData.Chunk).groupings.forEach {
            // Leaf grouping: its single row holds one cell with the first aggregate found under
            // its key in the chunk's dataMap, or '-' for both label and value when the key or
            // aggregate is missing.
            if (it.groupings.isNull()) {
                cellData.add(
                    TableCell.Section(
                        cellData = CellData(label = it.label.toString(), value = it.value.toString()).apply {
                            isClickable = false
                        }
                    ).apply {
                        isClickable = false
                        rows = (
                            listOf(
                                listOf(
                                    (componentData.chunks.get(0) as ZCRMVOCComponentData.Chunk).dataMap[it.key]?.aggregateData?.first()?.let {
                                        CellData(it.label, it.value.toString())
                                    }?.apply {
                                        isClickable = false
                                    } ?: CellData(value = "-", label = "-").apply {
                                        isClickable = false
                                    }
                                )
                            )
                        )
                    }
                )
            } else {
                // Nested grouping: for children A and B of parent P, two sections are added, P
                // with [A, aggregate of A] and P with [B, aggregate of B]; the aggregate is looked
                // up by the child's key, not the parent's.
                it.groupings?.forEach { innerGrouping ->
                    cellData.add(
                        TableCell.Section(cellData = CellData(label = it.label.toString(), value = it.value.toString()).apply {
                            isClickable = false
                        }
                        ).apply {
                            isClickable = false
                            rows = (
                                listOf(
                                    listOf(
                                        CellData(label = innerGrouping.label.toString(), value = innerGrouping.value.toString()).apply {
                                            isClickable = false
                                        },
                                        (componentData.chunks.get(0) as ZCRMVOCComponentData.Chunk).dataMap[innerGrouping.key]?.aggregateData?.first()?.let {
                                            CellData(it.label, it.value.toString())
                                        }?.apply {
                                            isClickable = false
                                        } ?: CellData(value = "-", label = "-").apply {
                                            isClickable = false
                                        }
                                    )
                                )
                            )
                        }
                    )
                }
            }
        }
        // Tooltips come from the first chunk; a missing tooltip map becomes an empty one.
        return SingleChartData.BasicTableChartData(
            id = componentMeta.id,
            componentMeta = componentMeta,
            componentData = componentData,
            tableData = SingleChartData.NewTableData(tableHeaders ?: emptyList(), cellData),
            toolTipMap = (componentData.chunks[0] as ZCRMVOCComponentData.Chunk).tooltipDataMap ?: hashMapOf()
        )
    }

    /**
     * Utility to return a non-clickable [CellData] with label and value.
     */
    private fun getUnClickableCellData(label: CharSequence, value: Any) = CellData(label, value).apply {
        isClickable = false
    }

    /**
     * Returns [groupLabel] prefixed with an up or down arrow icon depending on how [comparingValue] compares to [groupValue]; no icon is set when both are equal.
     */
    private fun getValueWithArrow(context: Context, comparingValue: Double, groupValue: Double, groupLabel: String): CharSequence {
        // Up when the compared value is below this group's value; e.g. comparingValue 3.0 and
        // groupValue 5.0 give the up arrow, while 5.0 and 3.0 give the down arrow.
        val isUpTrend = comparingValue < groupValue
        val isFlat = comparingValue == groupValue
        var arrowDrawable: Drawable?
        val text = SpannableString(" $groupLabel")

        if (isUpTrend) {
            arrowDrawable = ContextCompat.getDrawable(getContextThemeWrapper(context), R.drawable.voc_up_arrow)
        } else {
            arrowDrawable = ContextCompat.getDrawable(getContextThemeWrapper(context), R.drawable.voc_down_arrow)
        }
        // Icon size is fixed at 14dp square whatever the text size; the span draws the drawable at
        // these bounds.
        arrowDrawable?.setBounds(0, 0, 14.dp, 14.dp)
        // The label was prefixed with a space so the icon span can cover index 0 to 1; when the
        // values are equal the drawable is fetched but not attached, leaving the label with a
        // visible leading space.
        if (!isFlat) {
            text.setSpan(
                arrowDrawable?.let {
                    CenteredImageSpan(it)
                }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /**
     * * Builds a section row without sentiments for comparison tables.
     */

    private fun setSectionDataWithOutSentiments(context: Context, grouping: Map.Entry<String?, ZCRMVOCComponentData.Grouping>, cellData: MutableList<TableCell.Section>, it: ZCRMVOCComponentData.GroupData, componentData: ZCRMVOCComponentData.Chunk, tableHeaders: List<TableHeader>) {
        // Adds exactly one section for the grouping; its single row holds the matching value cell
        // followed by zero cells until the row has one cell fewer than the header count.
        cellData.add(
            TableCell.Section(
                //Main Row
                cellData = getUnClickableCellData(grouping.value.label ?: "", grouping.value.value ?: "")
            ).apply {
                isClickable = false

                //Inner Rows
                val innerRows = arrayListOf<CellData>()
                // Kept when no inner grouping matches the selected comparison value; padding cells
                // then compare -1.0 against 0.0 and show the up arrow.
                var comparingValue = -1.0

                // Only inner groupings whose value equals the selected comparison value (it.value)
                // contribute; label and value come from the first aggregate under the inner key,
                // defaulting to "0" and 0.0 when missing or not numeric.
                grouping.value.groupings?.forEachIndexed { _, innerGrouping ->
                    val groupLabel = componentData.dataMap[innerGrouping.key]?.aggregateData?.get(0)?.label ?: "0"
                    val groupValue = componentData.dataMap[innerGrouping.key]?.aggregateData?.get(0)?.value?.toDoubleOrNull() ?: 0.0
                    if(innerGrouping.value == it.value) {
                        // Passing groupValue twice makes the comparison flat, so the selected
                        // value's own cell never gets an arrow.
                        innerRows.add(getUnClickableCellData(getValueWithArrow(context, groupValue, groupValue, groupLabel), groupValue))
                        comparingValue = groupValue
                    }
                }
                // Each padding cell is compared with the last matched value: e.g. 4 headers and
                // one matched value 12.0 add two '0' cells with down arrows, since 12.0 is not
                // below 0.0; a matched 0.0 gives no arrow.
                while(tableHeaders.size - 1 > innerRows.size) {
                    innerRows.add(getUnClickableCellData(getValueWithArrow(context, comparingValue, 0.0, "0"), 0))
                }
                rows = (listOf(innerRows))
            }
        )
    }

    /**
     * Builds a section row with sentiments for comparison tables.
     */

    private fun setSectionDataWithSentiments(context: Context, grouping: Map.Entry<String?, ZCRMVOCComponentData.Grouping>, cellData: MutableList<TableCell.Section>, it: ZCRMVOCComponentData.GroupData, componentData: ZCRMVOCComponentData.Chunk, tableHeaders: List<TableHeader>) {
        // Same layout as the plain builder, but groupings here have three levels: for each middle
        // grouping, every matching innermost grouping adds two cells, the middle grouping's label
        // and the aggregate value.
        cellData.add(
            TableCell.Section(
                //Main Row
                cellData = getUnClickableCellData(grouping.value.label ?: "", grouping.value.value ?: "")
            ).apply {
                isClickable = false

                //Inner Rows
                val innerRows = arrayListOf<CellData>()
                // Ends as the last matched value across all middle groupings, and every padding
                // cell is compared with it.
                var comparingValue = -1.0
                grouping.value.groupings?.forEach { firstGrouping ->
                    firstGrouping.groupings?.forEach { innerGrouping ->
                        val groupLabel = componentData.dataMap[innerGrouping.key]?.aggregateData?.get(0)?.label ?: "0"
                        val groupValue = componentData.dataMap[innerGrouping.key]?.aggregateData?.get(0)?.value?.toDoubleOrNull() ?: 0.0
                        if(innerGrouping.value == it.value) {
                            innerRows.add(getUnClickableCellData(firstGrouping.label ?: "", firstGrouping.value ?: ""))
                            innerRows.add(getUnClickableCellData(getValueWithArrow(context, groupValue, groupValue, groupLabel), groupValue))
                            comparingValue = groupValue
                        }
                    }
                }
                // Padding counts cells, not pairs, so 5 headers and one match (two cells) add two
                // zero cells.
                while(tableHeaders.size - 1 > innerRows.size) {
                    innerRows.add(getUnClickableCellData(getValueWithArrow(context, comparingValue, 0.0, "0"), 0))
                }
                rows = (listOf(innerRows))
            }
        )
    }

    /**
     * Main entry to build VOC basic table data.
     * Handles comparison dashboards (with a dropdown when there are several comparison values) and non-comparison dashboards.
     *
     * @param context Android context for theming and resources.
     * @param componentData VOC component data with rows, columns, and aggregate values.
     * @param componentMeta VOC dashboard component metadata.
     * @return [VOCChartData] representing a basic table chart with either dropdown or plain data.
     */
    fun build(
        context: Context,
        componentData: ZCRMVOCComponentData,
        componentMeta: ZCRMVOCDashboardComponent
    ): VOCChartData {

        var basicTableChartData: VOCChartData

        // Row headers come only from field group-bys that are not column-level; the value is null
        // when the component has no group-by list.
        val tableHeaders = componentMeta.groupBy?.filter {
            it.type == GroupByType.FIELD && it.groupingLevel != GroupingLevel.COLUMN
        }?.map { TableHeader(label = it.field?.label.toString(), value = it.field?.apiName, isSortable = true) }

        // Only the first chunk is read throughout, and this cast throws if that element is not a
        // Chunk.
        val chunk = componentData.chunks.get(0) as ZCRMVOCComponentData.Chunk

        //Dynamic
        val dropDownValues = (componentData.chunks.get(0) as ZCRMVOCComponentData.Chunk).allowedGroups?.get(0)?.dynamicFilterValues?.map {
            it.partitions?.get(0)
        }?.filterNotNull()
        // Both lists drop the same entries (those without a first partition), so index i of
        // dropDownValues and of dropDownSectionIds refer to the same dynamic filter value; the
        // loop below relies on this pairing.
        val dropDownSectionIds = (componentData.chunks.get(0) as ZCRMVOCComponentData.Chunk).allowedGroups?.get(0)?.dynamicFilterValues?.filter {
            it.partitions?.get(0) != null
        }?.map { it.groups } ?: emptyList()


        // Keyed by grouping value; if two top-level groupings share a value, only the last one is
        // kept.
        val groupings = (componentData.chunks.get(0) as ZCRMVOCComponentData.Chunk).groupings.associateBy {
            it.value
        }

        // Insertion-ordered so tables follow the source order of comparison values; values with
        // the same (value, label) pair overwrite each other, so the map can hold fewer entries
        // than dropDownValues.
        val newBasicTableDataMap = linkedMapOf<Pair<String?, String?>, SingleChartData.NewTableData>()
        // A non-empty comparison list marks a comparison dashboard; otherwise the flat aggregate
        // table is built.
        if(!dropDownValues.isNullOrEmpty()) {
            dropDownValues.forEachIndexed { index, data ->
                //Fetch tableHeaders
                val tableHeaders = if(tableHeaders != null) {
                    // The selected value's column comes right after the row headers, followed by
                    // the other values in source order; e.g. row header Region and values [Q1, Q2,
                    // Q3] with Q2 selected give [Region, Q2, Q1, Q3].
                    tableHeaders + TableHeader(label = data.label.toString(), value = data.value, isSortable = true)
                } else {
                    emptyList()
                } + (dropDownValues.filter {
                    it.value != data.value
                }.map {
                    TableHeader(label = it.label.toString(), value = it.value, isSortable = true)
                })

                // Only top-level groupings whose value matches the first element of one of this
                // value's section id groups become sections, in the grouping map's order.
                val cellData = arrayListOf<TableCell.Section>()
                //Main Rows
                groupings.filter {
                    it.key in dropDownSectionIds[index].map {
                        it.first().value
                    }
                }.forEach { grouping ->
                    if(grouping.value.groupings?.first()?.groupings.isNotNull()) {
                        // A grouping whose first child has children of its own is treated as
                        // three-level and gets the sentiment layout; only the first child is
                        // checked.
                        setSectionDataWithSentiments(context, grouping, cellData, data, chunk, tableHeaders)
                    } else {
                        setSectionDataWithOutSentiments(context, grouping, cellData, data, chunk, tableHeaders)
                    }
                }
                newBasicTableDataMap[
                    (Pair(data.value, data.label))
                ] = SingleChartData.NewTableData(tableHeaders, cellData)
            }
            // More than one table gives a drop-down chart keyed by (value, label), and every entry
            // shares the same component meta, data and tooltips.
            basicTableChartData = if (newBasicTableDataMap.size > 1) {
                MultiChartData.DropDownChartData(
                    componentMeta = componentMeta,
                    subChartData = newBasicTableDataMap.keys.associateWith {
                        SingleChartData.BasicTableChartData(
                            id = componentMeta.id,
                            componentMeta = componentMeta,
                            componentData = componentData,
                            tableData = newBasicTableDataMap[it] ?: SingleChartData.NewTableData(emptyList(), mutableListOf()),
                            toolTipMap = (componentData.chunks[0] as ZCRMVOCComponentData.Chunk).tooltipDataMap ?: hashMapOf()
                        )
                    }
                )
            } else {
                // The map holds exactly one entry here, and since every comparison value inserts
                // its own pair, that entry's key is the first value's pair, so the empty fallback
                // table is not reached.
                SingleChartData.BasicTableChartData(
                    id = componentMeta.id,
                    componentMeta = componentMeta,
                    componentData = componentData,
                    tableData = newBasicTableDataMap[
                        (Pair(dropDownValues.first().value, dropDownValues.first().label))
                    ] ?: SingleChartData.NewTableData(emptyList(), mutableListOf()),
                    toolTipMap = (componentData.chunks[0] as ZCRMVOCComponentData.Chunk).tooltipDataMap ?: hashMapOf()
                )
            }
        } else {
            // Group-by headers may be null here, in which case the resulting table has an empty
            // header list.
            basicTableChartData = getTableDataForNoComparisonDashboard(tableHeaders, componentData, componentMeta)
        }
        return basicTableChartData
    }
}
