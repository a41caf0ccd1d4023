/*
 * Turns a dashboard component's data chunks and its sub-component metadata into a table model: a
 * header list plus sections, each section holding one row of cells. build checks the metadata, and
 * getHeaders derives columns from grouping fields, aggregates and window functions. Labels found
 * at the column-grouping depth become extra headers. getSections then picks a layout by chunk
 * count (two, three, or any other). Every layout walks the nested groupings, reads each grouping's
 * aggregates from one map merged from all chunks, and pads each row with "0" cells up to the
 * header count, with all cells made non-clickable.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.data.toArrayList
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.ChartBuildException
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

/**
 * Holds no state; each call builds fresh lists, so build can be called repeatedly.
 */
object StandardTableChartDataBuilder {

    /**
     * Throws ChartBuildException when subComponents is null or empty. Otherwise the first chunk is
     * read through first() and chunks[0] with no check, so at least one chunk is expected.
     */
    @Throws(ChartBuildException::class)
    fun build(
        context: Context,
        componentData: ZCRMVOCComponentData,
        componentMeta: ZCRMVOCDashboardComponent
    ): SingleChartData.TableChartData {
        if (componentMeta.subComponents.isNotNull() && componentMeta.subComponents.isNullOrEmpty().not() && componentMeta.subComponents != null) {
            // Keyed by value, so top-level groupings sharing a value collapse to the last one;
            // only the map's values are used, as input to setRemainingHeaders.
            val grouping = componentData.chunks.first().groupings.associateBy { it.value }
            val headers = getHeaders(componentData, componentMeta.subComponents!!)
            // Position of the first COLUMN-level groupBy in the first sub-component; it also
            // serves as the depth in the grouping tree whose labels become extra headers, and -1
            // means there is none.
            val columnIndex = componentMeta.subComponents!!.first().groupBy.findWithIndex { it.groupingLevel == ZCRMVOCDashboardComponent.GroupingLevel.COLUMN }.index
            // Merges every chunk's dataMap into one map keyed by grouping key; when two chunks
            // share a key, the later chunk's entry wins. All row builders read aggregates from
            // this map.
            val commonDataMap = componentData.chunks.map { it.dataMap }.flatMap { it.entries }.associate {
                it.key to it.value
            }
            val remainingHeaders = HashSet<String>()
            if (columnIndex != -1){
                // Example: columnIndex 1 with top groupings whose children are labelled Q1, Q2 and
                // Q1 adds headers Q1 and Q2 once each, in the set's iteration order; the same set
                // later tells row building which data belongs under these headers.
                setRemainingHeaders(grouping.values.toList(), remainingHeaders, columnIndex)
                remainingHeaders.forEach {
                    headers.add(TableHeader(it, it, showOverflowDialog = true))
                }
            }
            val contextThemeWrapper = context.getContextThemeWrapper()
            val sections = getSections(contextThemeWrapper, componentData, commonDataMap, remainingHeaders, headers)
            // Tooltips come only from the first chunk; a null map becomes an empty one.
            val tooltipDataMap = componentData.chunks[0].tooltipDataMap ?: HashMap()
            return SingleChartData.TableChartData(componentMeta.id, componentMeta, componentData, SingleChartData.NewTableData(headers, sections), null, tooltipDataMap)
        }
        // Reached only when subComponents is null or empty.
        AnalyticsLogger.logInfo("StandardTableChartDataBuilder - subComponent size is null or empty")
        throw ChartBuildException("StandardTableChart", "INVALID_DATA")
    }

    /**
     * Builds columns sub-component by sub-component: grouping fields first, then aggregate and
     * window-function columns. Example: with three chunks, the last sub-component contributes only
     * its groupBy fields whose groupingLevel is null and no aggregate or window columns; with any
     * other chunk count it keeps them.
     */
    private fun getHeaders(
        componentData: ZCRMVOCComponentData,
        subComponent: List<ZCRMVOCDashboardComponent.SubComponent>,
    ): MutableList<TableHeader> {
        val outputList = ArrayList<TableHeader>()
        val alreadyHaveList = ArrayList<String?>()
        for ((index, x) in subComponent.withIndex()) {
            val tempList = ArrayList<TableHeader>()
            // On the last sub-component only groupBy entries with a null groupingLevel become
            // headers. A field whose apiName an earlier sub-component already added is dropped, so
            // each field appears once; field must be non-null here.
            val grouping = x.groupBy.filter { if (index == subComponent.lastIndex) it.groupingLevel == null else true }
                .map { TableHeader("${it.field!!.label}", value = it.field!!.apiName, showOverflowDialog = true) }.filter { it.value !in alreadyHaveList }
            alreadyHaveList.addAll(grouping.map { "${it.value}" })
            tempList.addAll(grouping)
            // subComponent is never empty inside this loop, so this is false only for the last
            // sub-component when there are exactly three chunks.
            if (index != subComponent.lastIndex || ((subComponent.isEmpty()).not() && componentData.chunks.size != 3)) {
                tempList.addAll(x.aggregateFunctions.map { TableHeader("${it.field.label}", value = it.field.apiName, showOverflowDialog = true) })
                x.windowFunctions?.let {
                    // Window-function headers carry an empty value and are not recorded in
                    // alreadyHaveList.
                    tempList.addAll(it.map { TableHeader("${it.label}", value = "", showOverflowDialog = true) })
                }
            }
            outputList.addAll(tempList)
        }
        return outputList
    }

    private fun getSections(
        context: Context,
        componentData: ZCRMVOCComponentData,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        remainingHeaders: HashSet<String>,
        headers: List<TableHeader>,
    ): MutableList<TableCell.Section> {
        // True for two or more chunks; only the default branch reads it, so for that layout it
        // matters only with four or more chunks.
        val needCheckForZero = componentData.chunks.size > 1
        val sections = ArrayList<TableCell.Section>()
        // One chunk, or four and more, fall to the single-component layout.
        when (componentData.chunks.size) {
            2 -> setSectionDataForTwoComponents(context,componentData, sections, commonDataMap, headers)
            3 -> setSectionDataForThreeChunks(componentData, commonDataMap, sections, headers)
            else -> setSectionDataForSingleComponent(componentData, sections, needCheckForZero, commonDataMap, headers, remainingHeaders)
        }
        return sections
    }

    /**
     * Collects the labels of the groupings found at the given depth into tempList.
     */
    private fun setRemainingHeaders(
        groupBy: List<ZCRMVOCComponentData.Grouping>?,
        tempList: HashSet<String>,
        columnIndex: Int,
    ) {
        // Example: columnIndex 2 descends two levels and collects the labels of grandchildren. A
        // null label is stored as an empty string, and a null groupings list at any level ends
        // that branch.
        if (columnIndex == 0) {
            groupBy?.forEach {
                tempList.add(it.label ?: "")
            }
        } else {
            groupBy?.forEach {
                setRemainingHeaders(it.groupings, tempList, columnIndex - 1)
            }
        }
    }

    private fun setSectionDataForSingleComponent(
        componentData: ZCRMVOCComponentData,
        sections: MutableList<TableCell.Section>,
        needCheckForZero: Boolean,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        headers: List<TableHeader>,
        remainingHeaders: HashSet<String>,
    ) {
        // A top grouping with no children gets one section; one with children gets a section per
        // child, each titled with the parent.
        componentData.chunks.first().groupings.forEach { grouping ->
            if (grouping.groupings == null) {
                setSectionDataForSingleComponentHaveOneGroupBy(sections, grouping, commonDataMap, remainingHeaders, headers)
            } else {
                setSectionDataForSingleComponentHaveTwoGroupBy(sections, grouping, commonDataMap, needCheckForZero, headers, remainingHeaders)
            }
        }
    }

    /**
     * The section cell shows the grouping, and its single row holds only the data cells from
     * setRemainingGrouping; no cell in the row repeats the grouping's own label.
     */
    private fun setSectionDataForSingleComponentHaveOneGroupBy(
        sections: MutableList<TableCell.Section>,
        grouping: ZCRMVOCComponentData.Grouping,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        remainingHeaders: HashSet<String>,
        headers: List<TableHeader>,
    ) {
        val rows = ArrayList<TableCell.CellData>()
        val section = TableCell.Section(
            cellData = TableCell.CellData("${grouping.label}", "${grouping.value}").apply { isClickable = false }
        ).apply { isClickable = false }
        // setEmptyRowData removes entries from the list it receives, so the list from toArrayList
        // is used up by this one row.
        setRemainingGrouping(grouping, commonDataMap, rows, remainingHeaders.toArrayList())

        // Pads to the header count; e.g. 5 headers and 3 data cells add two "0" cells. A row
        // already longer than the headers is left as it is.
        while (headers.size > rows.size) {
            rows.add(TableCell.CellData("0", "0").apply { isClickable = false })
        }

        section.rows = listOf(rows)
        sections.add(section)
    }

    private fun setSectionDataForSingleComponentHaveTwoGroupBy(
        sections: MutableList<TableCell.Section>,
        grouping: ZCRMVOCComponentData.Grouping,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        needCheckForZero: Boolean,
        headers: List<TableHeader>,
        remainingHeaders: HashSet<String>,
    ) {
        grouping.groupings?.forEach {
            val rows = ArrayList<TableCell.CellData>()
            // With two or more chunks, a child whose first aggregate label reads 0 gets no
            // section. A missing entry or aggregate yields null, which is not 0L, so that child is
            // kept.
            if (needCheckForZero && commonDataMap[it.key]?.aggregateData?.firstOrNull()?.label?.toLong() == 0L) {
                return@forEach
            }
            val section = TableCell.Section(
                cellData = TableCell.CellData("${grouping.label}", "${grouping.value}").apply { isClickable = false }
            ).apply { isClickable = false }
            // The child's label opens the row, ahead of its data cells.
            rows.add(TableCell.CellData("${it.label}", "${it.value}").apply { isClickable = false })
            setRemainingGrouping(it, commonDataMap, rows, remainingHeaders.toArrayList())

            while (headers.size > rows.size) {
                rows.add(TableCell.CellData("0", "0").apply { isClickable = false })
            }

            section.rows = listOf(rows)
            sections.add(section)
        }
    }

    /**
     * Rows are skipped when the first aggregate label of the first chunk's inner grouping is zero.
     */
    private fun setSectionDataForThreeChunks(
        componentData: ZCRMVOCComponentData,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        sections: MutableList<TableCell.Section>,
        headers: List<TableHeader>,
    ) {
        // Chunks are matched by position: chunk 1's grouping at [index][index2] is taken to belong
        // to chunk 0's inner grouping, and chunk 2's at [index][index2][index3] to chunk 1's
        // child, so the three chunks need the same shape along these paths.
        componentData.chunks[0].groupings.forEachIndexed() { index, grouping ->
            grouping.groupings?.forEachIndexed() { index2, innerGrouping ->
                componentData.chunks[1].groupings[index].groupings?.get(index2)?.groupings?.forEachIndexed { index3, chunk2Grouping ->
                    val rows = ArrayList<TableCell.CellData>()
                    val tempValue2 = commonDataMap[innerGrouping.key]?.aggregateData?.firstOrNull()?.label
                    if (tempValue2?.toLong() == 0L) {
                        // This ends only the current pass of the nearest forEachIndexed, the
                        // chunk-1 loop; since the test does not depend on chunk2Grouping, every
                        // row for that inner grouping is dropped.
                        return@forEachIndexed
                    }
                    val section = TableCell.Section(
                        cellData = TableCell.CellData("${grouping.label}", "${grouping.value}").apply { isClickable = false }
                    ).apply { isClickable = false }
                    // Row order: inner grouping label, its aggregates and window values, chunk-1
                    // grouping label, its aggregates, then one cell per chunk-2 child.
                    rows.add(TableCell.CellData("${innerGrouping.label}", "${innerGrouping.value}").apply { isClickable = false })
                    commonDataMap[innerGrouping.key]?.aggregateData?.map { yz ->
                        rows.add(TableCell.CellData(yz.label, "${yz.value}").apply { isClickable = false })
                    }
                    commonDataMap[innerGrouping.key]?.windowFunctions?.map { yz ->
                        rows.add(TableCell.CellData(yz.label, "${yz.value}").apply { isClickable = false })
                    }
                    rows.add(TableCell.CellData("${chunk2Grouping.label}", "${chunk2Grouping.value}").apply { isClickable = false })
                    commonDataMap[chunk2Grouping.key]?.aggregateData?.map { yz ->
                        rows.add(TableCell.CellData(yz.label, "${yz.value}").apply { isClickable = false })
                    }

                    // Each chunk-2 child adds one cell that shows its first aggregate label as
                    // both text and value.
                    componentData.chunks[2].groupings[index].groupings?.get(index2)?.groupings?.get(index3)?.groupings?.forEach { yz ->
                        rows.add(TableCell.CellData("${commonDataMap[yz.key]?.aggregateData?.get(0)?.label}", "${commonDataMap[yz.key]?.aggregateData?.get(0)?.label}").apply { isClickable = false })
                    }

                    while (headers.size > rows.size) {
                        rows.add(TableCell.CellData("0", "0").apply { isClickable = false })
                    }

                    section.rows = listOf(rows)
                    sections.add(section)
                }
            }
        }
    }

    private fun setSectionDataForTwoComponents(
        context: Context,
        componentData: ZCRMVOCComponentData,
        sections: MutableList<TableCell.Section>,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        headers: List<TableHeader>,
    ) {
        // The layout is chosen from the first top grouping of chunk 0 alone: if it has children,
        // the nested walk below runs; otherwise only chunk 1 is walked.
        if (componentData.chunks[0].groupings[0].groupings.isNotNull()) {
            componentData.chunks[0].groupings.forEachIndexed { index, xy ->
                xy.groupings?.forEachIndexed { index2, chunk1InnerGrouping ->
                    componentData.chunks[1].groupings[index].groupings?.get(index2)?.groupings?.forEach { chunk2Grouping ->
                        if (chunk2Grouping.groupings.isNotNull()) {
                            chunk2Grouping.groupings?.forEach { yz ->
                                setSectionDataForTwoComponentsHaveTwoGroupBy(context, sections, xy, chunk1InnerGrouping, commonDataMap, chunk2Grouping, yz, headers)
                            }
                        } else {
                            setSectionDataForTwoComponentsHaveOneGroupBy(sections, xy, chunk1InnerGrouping, commonDataMap, chunk2Grouping, headers)
                        }
                    }
                }
            }
        } else {
            setSectionDataForTwoComponentsHaveOneToTwoGroupBy(sections, componentData, commonDataMap, headers)
        }
    }

    /**
     * Row order: chunk-0 inner label, its aggregates and window values, then the chunk-1 grouping
     * label, its aggregates and window values, then padding.
     */
    private fun setSectionDataForTwoComponentsHaveOneGroupBy(
        sections: MutableList<TableCell.Section>,
        chunk1OuterGrouping: ZCRMVOCComponentData.Grouping,
        chunk1InnerGrouping: ZCRMVOCComponentData.Grouping,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        chunk2Grouping: ZCRMVOCComponentData.Grouping,
        headers: List<TableHeader>,
    ) {
        val rows = ArrayList<TableCell.CellData>()
        val section = TableCell.Section(
            cellData = TableCell.CellData("${chunk1OuterGrouping.label}", "${chunk1OuterGrouping.value}").apply { isClickable = false }
        ).apply { isClickable = false }
        rows.add(TableCell.CellData("${chunk1InnerGrouping.label}", "${chunk1InnerGrouping.value}").apply { isClickable = false })
        commonDataMap[chunk1InnerGrouping.key]?.aggregateData?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }
        commonDataMap[chunk1InnerGrouping.key]?.windowFunctions?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }
        rows.add(TableCell.CellData("${chunk2Grouping.label}", "${chunk2Grouping.value}").apply { isClickable = false })
        commonDataMap[chunk2Grouping.key]?.aggregateData?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }
        commonDataMap[chunk2Grouping.key]?.windowFunctions?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }

        while (headers.size > rows.size) {
            rows.add(TableCell.CellData("0", "0").apply { isClickable = false })
        }

        section.rows = listOf(rows)
        sections.add(section)
    }

    private fun setSectionDataForTwoComponentsHaveTwoGroupBy(
        context: Context,
        sections: MutableList<TableCell.Section>,
        chunk1OuterGrouping: ZCRMVOCComponentData.Grouping,
        chunk1InnerGrouping: ZCRMVOCComponentData.Grouping,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        chunk2Grouping: ZCRMVOCComponentData.Grouping,
        chunk2InnerGrouping: ZCRMVOCComponentData.Grouping,
        headers: List<TableHeader>,
    ) {
        val rows = ArrayList<TableCell.CellData>()
        val section = TableCell.Section(
            cellData = TableCell.CellData("${chunk1OuterGrouping.label}", "${chunk1OuterGrouping.value}").apply { isClickable = false }
        ).apply { isClickable = false }
        rows.add(TableCell.CellData("${chunk1InnerGrouping.label}", "${chunk1InnerGrouping.value}").apply { isClickable = false })
        commonDataMap[chunk1InnerGrouping.key]?.aggregateData?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }
        commonDataMap[chunk1InnerGrouping.key]?.windowFunctions?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }
        // Only this cell replaces a null label with the zcrma_none string, read through the
        // context passed down from build; the other cells put labels into string templates.
        rows.add(TableCell.CellData(chunk2Grouping.label ?: context.getString(R.string.zcrma_none), "${chunk2Grouping.value}").apply { isClickable = false })
        rows.add(TableCell.CellData("${chunk2InnerGrouping.label}", "${chunk2InnerGrouping.value}").apply { isClickable = false })
        // Both chunk-1 labels come before any of their data: the outer grouping's aggregates (no
        // window values), then the inner grouping's aggregates and window values.
        commonDataMap[chunk2Grouping.key]?.aggregateData?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }
        commonDataMap[chunk2InnerGrouping.key]?.aggregateData?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }
        commonDataMap[chunk2InnerGrouping.key]?.windowFunctions?.map {
            rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
        }

        while (headers.size > rows.size) {
            rows.add(TableCell.CellData("0", "0").apply { isClickable = false })
        }

        section.rows = listOf(rows)
        sections.add(section)
    }

    /**
     * Walks only chunk 1, three levels deep; each grandchild gives one section titled with the top
     * grouping. The row starts with the top grouping's data, so those values repeat in every
     * section under it, followed by the child and grandchild labels and the grandchild's data.
     */
    private fun setSectionDataForTwoComponentsHaveOneToTwoGroupBy(
        sections: MutableList<TableCell.Section>,
        componentData: ZCRMVOCComponentData,
        commonDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        headers: List<TableHeader>,
    ) {
        componentData.chunks[1].groupings.forEach {
            it.groupings?.forEach { yz ->
                yz.groupings?.forEach { cy ->
                    val rows = ArrayList<TableCell.CellData>()
                    val section = TableCell.Section(
                        cellData = TableCell.CellData("${it.label}", "${it.value}").apply { isClickable = false }
                    ).apply { isClickable = false }
                    // The inner it is each aggregate entry; the key lookup uses the outer it, the
                    // top grouping.
                    commonDataMap[it.key]?.aggregateData?.map {
                        rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
                    }
                    commonDataMap[it.key]?.windowFunctions?.map {
                        rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
                    }
                    rows.add(TableCell.CellData("${yz.label}", "${yz.value}").apply { isClickable = false })
                    rows.add(TableCell.CellData("${cy.label}", "${cy.value}").apply { isClickable = false })
                    commonDataMap[cy.key]?.aggregateData?.map {
                        rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
                    }
                    commonDataMap[cy.key]?.windowFunctions?.map {
                        rows.add(TableCell.CellData(it.label, "${it.value}").apply { isClickable = false })
                    }
                    while (headers.size > rows.size) {
                        rows.add(TableCell.CellData("0", "0").apply { isClickable = false })
                    }
                    section.rows = listOf(rows)
                    sections.add(section)
                }
            }
        }
    }

    /**
     * Appends the cells of the grouping's data and of its nested groupings to rows.
     */
    private fun setRemainingGrouping(
        rootGrouping: ZCRMVOCComponentData.Grouping,
        overAllDataMap: Map<String, ZCRMVOCComponentData.GroupingData>,
        rows: MutableList<TableCell.CellData>,
        remainingHeaders: ArrayList<String>,
    ) {
        // When this grouping's label is one of the remaining headers, setEmptyRowData places its
        // aggregates under that header, with zero cells for header labels before it; window values
        // are not added on that path.
        if (overAllDataMap.containsKey(rootGrouping.key)) {
            overAllDataMap[rootGrouping.key]!!.let {
                if (remainingHeaders.contains(rootGrouping.label).not()) {
                    rows.addAll(it.aggregateData.map { TableCell.CellData(it.label, "${it.value}").apply { isClickable = false } })
                    rows.addAll(it.windowFunctions.map { TableCell.CellData(it.label, "${it.value}").apply { isClickable = false } })
                } else {
                    setEmptyRowData(remainingHeaders, rootGrouping.label, rows, it.aggregateData.map { TableCell.CellData(it.label, "${it.value}").apply { isClickable = false } })
                }
            }
        }
        // Depth-first: each child that has children of its own contributes a label cell, then its
        // subtree is appended. Leaf children add only their data, never their label.
        if (rootGrouping.groupings.isNullOrEmpty().not()) {
            rootGrouping.groupings?.forEach {
                if (it.groupings.isNullOrEmpty().not()) {
                    // The test uses the parent's label, not the child's.
                    if (remainingHeaders.contains(rootGrouping.label)) {
                        setEmptyRowData(remainingHeaders, rootGrouping.label, rows, listOf(TableCell.CellData("${it.label}", "${it.value}").apply { isClickable = false }))
                    } else {
                        rows.add(TableCell.CellData("${it.label}", "${it.value}").apply { isClickable = false })
                    }
                }
                setRemainingGrouping(it, overAllDataMap, rows, remainingHeaders)
            }
        }
    }

    /**
     * Fills remaining-header columns in order: every label before the matched one gets a "0" cell
     * and is removed, then the matched label is removed and cellData appended. Example: [A, B, C]
     * with label C gives two zero cells, empties the list, then adds the cells. Both callers check
     * contains(label) just before, so mid is never -1.
     */
    private fun setEmptyRowData(remainingHeaders: ArrayList<String>, label: String?, rows: MutableList<TableCell.CellData>, cellData: List<TableCell.CellData>) {
        val mid = remainingHeaders.indexOf(label)
        repeat(mid) {
            remainingHeaders.removeAt(0)
            rows.add(TableCell.CellData("0", "0").apply { isClickable = false })
        }
        remainingHeaders.removeAt(0)
        rows.addAll(cellData)
    }
}
