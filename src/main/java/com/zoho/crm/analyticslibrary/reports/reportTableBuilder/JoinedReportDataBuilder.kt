/*
 * Turns joined-report data (several sub reports shown side by side) into table headers, body
 * sections and a grand-total footer for the table view. `getTableData` chooses between two paths.
 * With row groupings, it walks the grouping tree recursively into nested sections and optional
 * subtotal footers. Without them, it builds one flat section per row. Both paths read cells from
 * `data.dataMap` under keys of the form "<subReportIndex>_<groupKey>", with "T" as the group key
 * for totals. Every row is padded with empty cells so that each sub report keeps a fixed block of
 * columns lining up with the headers from `getTableHeaders`.
 */
package com.zoho.crm.analyticslibrary.reports.reportTableBuilder

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldInfo
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldMap
import com.zoho.crm.analyticslibrary.reports.utils.ReportUtils
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReport

class JoinedReportDataBuilder : ReportDataBuilder() {

    /**
     * Returns the aggregate list exactly as given; `showRowCount` does not affect the result, so
     * the cells keep the order in which they appear in the data map.
     */
    private fun getReOrderedAggregates(
        aggregates: List<NewZCRMReportData.Aggregate>,
        showRowCount: Boolean
    ): List<NewZCRMReportData.Aggregate> {
        return aggregates
    }

    /**
     * Counts the underscore-separated parts of the grouping key, e.g. a key "x_y" gives 2, and the
     * callers use this count as the depth of the grouping in the tree.
     */
    private fun getRowGroupingLevel(grouping: NewZCRMReportData.SubGrouping): Int {
        return grouping.key.split("_").size
    }

    /*
        recursively calls itself to build section with sub sections.
     */
    private fun getSectionsForRowGroup(
        report: ZCRMReport,
        rowGroup: NewZCRMReportData.SubGrouping,
        data: NewZCRMReportData,
        aggregatePalette: List<Int>,
        dataMap: HashMap<String, NewZCRMReportData.GroupingData>,
        fieldInfoMap: ReportFieldMap
    ): List<TableCell.Section> {
        // Each call returns the section for this group, plus a subtotal footer section after it
        // when one applies.
        val sections = ArrayList<TableCell.Section>()
        val groupByColumns = report.subReports[0].groupBy.filter { it.type == ZCRMReport.GroupType.ROW }.map { it.field.label }
        val groupingLevel = groupByColumns.size
        // Depth measured upward from the deepest level. With three row groupings and a group key
        // of one part, the nesting level is 3 - 1 = 2; for a deepest-level group it is 0. It also
        // selects the palette colour, so `aggregatePalette` needs more entries than there are row
        // groupings.
        val nestingLevel = groupingLevel - getRowGroupingLevel(rowGroup)
        val headerCellData = TableCell.CellData(rowGroup.label, rowGroup.value.orEmpty())
        headerCellData.isClickable = false
        val currentSection = TableCell.Section(headerCellData)
        currentSection.isClickable = false
        // A group with children gets one sub-section list per child. The existing sub-sections are
        // passed together with the child's result, so the children's sections and subtotal footers
        // are combined in order.
        if (rowGroup.subGroupings.isNotEmpty()) {
            rowGroup.subGroupings.forEach { subGroup ->
                currentSection.addSubSections(
                    currentSection.subSections + getSectionsForRowGroup(
                        report,
                        subGroup,
                        data,
                        aggregatePalette,
                        dataMap,
                        fieldInfoMap
                    )
                )
            }
        } else {
            // Only leaf groups carry rows: either the raw detail rows, or a single aggregate row
            // standing in for them.
            if (report.showDetailedRows) {
                currentSection.rows =
                    getDataRowCells(
                        report,
                        rowGroup,
                        dataMap,
                        aggregatePalette,
                        nestingLevel,
                        fieldInfoMap
                    )
            } else {
                val aggregateRow =
                    getAggregateRowCells(
                        report,
                        rowGroup,
                        dataMap,
                        aggregatePalette,
                        nestingLevel,
                        fieldInfoMap
                    )
                currentSection.rows = listOf(aggregateRow)
            }
        }
        sections.add(currentSection)
        // A subtotal footer is added when subtotals are on, unless detail rows are hidden and this
        // is a deepest-level group. In that case the leaf already shows its aggregate row, and a
        // footer would repeat it.
        if (report.showSubTotals && (report.showDetailedRows || groupingLevel != getRowGroupingLevel(
                rowGroup
            ))
        ) {
            // Builds a chain of `nestingLevel + 1` empty, coloured sections. Each one is linked as
            // the only sub-section of the one before it, so the footer's aggregate row ends up at
            // the same indentation as the leaf rows. `objectData` points back to the group section
            // the footer totals.
            val footerData = mutableListOf(TableCell.Section(getEmptyCellData())).apply {
                this[0].customBackgroundColor = aggregatePalette[nestingLevel]
                this[0].objectData = currentSection
                this[0].isClickable = false
            }
            repeat(nestingLevel) {
                val domains = TableCell.Section(getEmptyCellData()).apply {
                    this.customBackgroundColor = aggregatePalette[nestingLevel]
                    this.objectData = currentSection
                    this.isClickable = false
                }
                footerData.last().addSubSections(listOf(domains))
                footerData.add(domains)
            }
            val aggregateRow =
                getAggregateRowCells(
                    report,
                    rowGroup,
                    dataMap,
                    aggregatePalette,
                    nestingLevel,
                    fieldInfoMap
                )
            // Only the innermost link of the chain holds the aggregate row, and only the outer
            // link is returned. With nestingLevel 2, the chain is outer → middle → inner, and the
            // row sits in inner.
            footerData.last().rows = listOf(aggregateRow)
            sections.add(footerData[0])
        }
        return sections
    }

    private fun getAggregateRowCells(
        report: ZCRMReport,
        rowGroup: NewZCRMReportData.SubGrouping,
        dataMap: HashMap<String, NewZCRMReportData.GroupingData>,
        aggregatePalette: List<Int>,
        paletteIndex: Int,
        fieldInfoMap: ReportFieldMap
    ): List<TableCell.CellData> {
        // Produces one flat row that spans all sub reports. Each sub report adds its own block of
        // cells, looked up under "<index>_<groupKey>", and every cell gets the palette colour at
        // `paletteIndex`.
        return report.subReports.mapIndexed { index, subReport ->
            val aggregateKey = "${index}_${rowGroup.key}"
            // Block width for this sub report. With detail rows on, 2 fields, 1 aggregate function
            // and row count shown, this is 2 + 1 + 1 = 4; with detail rows off, it is 1 + 1 = 2.
            val columnCount =
                (if (report.showDetailedRows) subReport.fields.size else 0) + subReport.aggregateFunctions.size + if (report.showRowCount) 1 else 0
            if (dataMap.containsKey(aggregateKey)) {
                val dataList = dataMap[aggregateKey]!!.aggregates
                ArrayList<TableCell.CellData>().apply {
                    if (report.showDetailedRows) {
                        // When detail rows are on, blank cells fill the field columns so that the
                        // aggregate values line up under the aggregate headers.
                        addAll(List(subReport.fields.size) {
                            val emptyCellData = ReportUtils.createEmptyCellData()
                            emptyCellData.customBackgroundColor = aggregatePalette[paletteIndex]
                            emptyCellData
                        })
                    }
                    addAll(getReOrderedAggregates(dataList, report.showRowCount).map {
                        val cellData = TableCell.CellData(it.label, it.value.orEmpty())
                        cellData.isClickable = true
                        cellData.customBackgroundColor = aggregatePalette[paletteIndex]
                        cellData
                    })
                }
            } else {
                // A sub report with no entry for this group still fills its full block with
                // coloured blank cells, so the columns of later sub reports are not shifted left.
                List(columnCount) {
                    val emptyCellData = ReportUtils.createEmptyCellData()
                    emptyCellData.customBackgroundColor = aggregatePalette[paletteIndex]
                    emptyCellData
                }
            }
        }.flatten()
    }

    private fun getFooterCellData(
        context: Context,
        report: ZCRMReport,
        data: NewZCRMReportData
    ): List<TableCell.CellData> {
        val cellList = arrayListOf<TableCell.CellData>()
        // `getSectionLevel` is applied to the first top-level subgrouping. The value -1 marks data
        // with no row subgroupings, which is the flat layout built by `getSimpleJoinedData`.
        val level =
            if (data.rowGrouping?.subGroupings?.isNotEmpty() == true) getSectionLevel(data.rowGrouping?.subGroupings!![0]) else -1
        val isGTLevelReportMode = level == -1
        // In the grouped layout, leading blank cells take up the columns used by the row-grouping
        // levels.
        if (level > 0) {
            repeat(level) {
                cellList.add(getEmptyCellData())
            }
        }
        report.subReports.forEachIndexed { index, subReport ->
            if (report.showDetailedRows) {

                // In the flat layout, the first cell of each row becomes the section header and is
                // dropped from the row, so the first sub report's field block is one cell shorter
                // there. The footer shortens it to match.
                val footerData = List(
                    if (index == 0 && isGTLevelReportMode) subReport.fields.size - 1 else subReport.fields.size
                ) {
                    ReportUtils.createEmptyCellData()
                }
                cellList.addAll(footerData)
            }
            val aggregateCount =
                subReport.aggregateFunctions.size + if (report.showRowCount) 1 else 0
            // Slots start blank and are filled in order from position 0 with the totals stored
            // under "<index>_T". A missing or empty total list leaves the whole block blank.
            val footerData = Array(aggregateCount){ReportUtils.createEmptyCellData()}
            val aggregateList = data.dataMap["${index}_T"]?.aggregates
            if (!aggregateList.isNullOrEmpty()) {
                getReOrderedAggregates(aggregateList, report.showRowCount)
                    .forEachIndexed { aggregateIndex, aggregate ->
                        footerData[aggregateIndex] = TableCell.CellData(aggregate.label, aggregate.value.orEmpty())
                    }
            }
            cellList.addAll(footerData)
        }
        return cellList
    }

    private fun getJoinedDataWithSection(
        data: NewZCRMReportData,
        report: ZCRMReport,
        fieldInfoMap: ReportFieldMap,
        context: Context,
        shouldShowSubTotal: Boolean,
        aggregatePalette: List<Int>
    ): List<TableCell.Section> {

        val dataMap = data.dataMap
        val tableData = ArrayList<TableCell.Section>()
        // Each top-level subgrouping yields its section and any subtotal footer, in data order. A
        // null row grouping gives an empty table.
        data.rowGrouping?.subGroupings?.forEach { rowGroup ->
            tableData.addAll(
                getSectionsForRowGroup(
                    report,
                    rowGroup,
                    data,
                    aggregatePalette,
                    dataMap,
                    fieldInfoMap
                )
            )
        }
        return tableData
    }

    private fun getDataRowCells(
        report: ZCRMReport,
        rowGroup: NewZCRMReportData.SubGrouping,
        dataMap: HashMap<String, NewZCRMReportData.GroupingData>,
        aggregatePalette: List<Int>,
        paletteIndex: Int,
        fieldInfoMap: ReportFieldMap
    ): List<List<TableCell.CellData>> {
        // Rows are collected per sub report first and then zipped side by side, because each sub
        // report may have a different number of rows for the same group.
        val cellDataList = HashMap<Int, List<List<TableCell.CellData>>>()
        report.subReports.forEachIndexed { index, subReport ->
            val dataMapKey = "${index}_${rowGroup.key}"
            val rows = ArrayList<List<TableCell.CellData>>()
            // Cells are matched to columns by position: first all fields, then all aggregate
            // functions, in the sub report's own order. The value in `fieldInfoMap` must be the
            // matching info subtype, or the `as` cast throws.
            val sRFields = ArrayList<Any>().apply {
                addAll(subReport.fields)
                addAll(subReport.aggregateFunctions)
            }
            if (dataMap.containsKey(dataMapKey)) {

                dataMap[dataMapKey]!!.rows.forEach { row ->
                    val cellData = ArrayList<TableCell.CellData>()
                    val simpleDataCells = ArrayList<TableCell.CellData>()
                    val aggregateCells = ArrayList<TableCell.CellData>()
                    row.cells.forEachIndexed { cellIndex, rowCell ->
                        when (val field = sRFields[cellIndex]) {
                            is ZCRMReport.Field -> {
                                val cell = TableCell.CellData(rowCell.label, rowCell.value.orEmpty())
                                val fieldInfo = fieldInfoMap[field] as ReportFieldInfo.ColumnFieldInfo
                                cell.isClickable = ReportUtils.isCellClickable(rowCell.label, fieldInfo)
                                simpleDataCells.add(cell)
                            }
                            is ZCRMReport.AggregateFunction -> {
                                val cell =
                                    TableCell.CellData(rowCell.label, rowCell.value.orEmpty())
                                val fieldInfo =
                                    fieldInfoMap[field] as ReportFieldInfo.AggregateFieldInfo
                                cell.isClickable = ReportUtils.isCellClickable(rowCell.label, fieldInfo)
                                aggregateCells.add(cell)
                            }
                        }
                    }
                    // Row layout within the block is fields, then the row-count cell, then
                    // aggregates, which matches the header order in `getTableHeaders`.
                    cellData.addAll(simpleDataCells)
                    if (report.showRowCount) {
                        // Each detail row stands for a single record, so its row count is the
                        // constant 1, and the cell is not clickable.
                        val rowcountData = TableCell.CellData(
                            "1",
                            "1"
                        )
                        rowcountData.isClickable = false
                        cellData.add(rowcountData)
                    }
                    cellData.addAll(aggregateCells)
                    rows.add(cellData)
                }
            }

            cellDataList[index] = rows
        }
        // The merged row count is the largest row count among the sub reports. If sub report 0 has
        // 3 rows and sub report 1 has 1, three rows are built, and rows 2 and 3 get blank cells in
        // sub report 1's block.
        val size = cellDataList.values.map { it.size }.maxOrNull() ?: 0
        val finalData = ArrayList<List<TableCell.CellData>>()
        repeat(size) { rowIndex ->
            val row = ArrayList<TableCell.CellData>()
            cellDataList.values.forEachIndexed { index, rows ->
                val columnCount = (if (report.showDetailedRows) report.subReports[index].fields.size else 0) + report.subReports[index].aggregateFunctions.size + if (report.showRowCount) 1 else 0
                if (rowIndex < rows.size) {
                    row.addAll(rows[rowIndex])
                } else {
                    row.addAll(List(columnCount) {
                        ReportUtils.createEmptyCellData()
                    })
                }
            }
            finalData.add(row)
        }

        return finalData
    }


    private fun getSimpleJoinedData(
        context: Context,
        data: NewZCRMReportData,
        report: ZCRMReport,
        fieldInfoMap: ReportFieldMap
    ): List<TableCell.Section> {
        val dataList = ArrayList<TableCell.Section>()
        // Block widths always count every field here, whatever `showDetailedRows` is, because this
        // path always shows the detail cells. They are used to pad rows that start in a later sub
        // report.
        val columnCountList =
            report.subReports.map { it.fields.size + it.aggregateFunctions.size + if (report.showRowCount) 1 else 0 }
        val allCellDataList = ArrayList<MutableList<TableCell.CellData>>()
        report.subReports.forEachIndexed { index, subReport ->
            val sRColumns = ArrayList<Any>().apply {
                addAll(subReport.fields)
                addAll(subReport.aggregateFunctions)
            }
            // Without row groupings, each sub report's rows sit under its total key "<index>_T".
            val dataMapKey = "${index}_T"
            val rows = data.dataMap[dataMapKey]?.rows
            if (!rows.isNullOrEmpty()) {
                rows.forEachIndexed { rowIndex, row ->
                    val cellsList = ArrayList<TableCell.CellData>()
                    row.cells.forEachIndexed { columnIndex, cell ->
                        val cellData = TableCell.CellData(cell.label, cell.value.orEmpty())
                        when (val field = sRColumns[columnIndex]) {
                            is ZCRMReport.Field -> {
                                val fieldInfo = fieldInfoMap[field] as ReportFieldInfo.ColumnFieldInfo
                                cellData.isClickable = ReportUtils.isCellClickable(cell.label, fieldInfo)

                            }
                            is ZCRMReport.AggregateFunction -> {
                                val fieldInfo = fieldInfoMap[field] as ReportFieldInfo.AggregateFieldInfo
                                cellData.isClickable = ReportUtils.isCellClickable(cell.label, fieldInfo)

                            }
                        }
                        cellsList.add(cellData)
                    }
                    if (report.showRowCount) {
                        val cellData = TableCell.CellData(
                            "1",
                            "1"
                        )
                        cellData.isClickable = false
                        // The row-count cell is inserted right after the field cells, or at the
                        // end if the row has fewer cells than fields, which keeps the fields,
                        // count, aggregates order.
                        cellsList.add(minOf(subReport.fields.size, cellsList.size), cellData)
                    }
                    // The first sub report to reach a given row index creates that merged row.
                    // With block widths [3, 2], if sub report 1 has a second row that sub report 0
                    // lacks, that row starts with 3 blank cells.
                    if (allCellDataList.size <= rowIndex) {
                        // pad the columns of all preceding sub reports
                        val cellCount = columnCountList.take(index).sum()
                        val placeholderCells = List(cellCount) {
                            ReportUtils.createEmptyCellData()
                        }.toMutableList()
                        placeholderCells.addAll(cellsList)
                        allCellDataList.add(placeholderCells)
                    } else {
                        allCellDataList[rowIndex].addAll(cellsList)
                    }
                }
            } else {
                val cellCount = columnCountList[index]
                val noDataRow = List(cellCount) {
                    ReportUtils.createEmptyCellData()
                }
                // A sub report without rows either creates a single all-blank row, if no row
                // exists yet, or widens every existing row by its block width.
                if (allCellDataList.isEmpty()) {
                    allCellDataList.add(noDataRow.toMutableList())
                } else {
                    allCellDataList.forEach { existingRow ->
                        existingRow.addAll(List(cellCount) { ReportUtils.createEmptyCellData() })
                    }
                }
            }
        }
        // Each merged row becomes its own section. Its first cell serves as the section header and
        // decides whether the section is clickable, and the remaining cells form its single row.
        allCellDataList.forEach {
            val headerCellData = it.first()
            val section = TableCell.Section(headerCellData)
            section.rows = listOf(it.drop(1))
            section.isClickable = headerCellData.isClickable
            dataList.add(section)
        }
        return dataList
    }

    fun getTableData(
        context: Context,
        report: ZCRMReport,
        data: NewZCRMReportData,
        fieldInfoMap: ReportFieldMap,
        aggregatePalette: List<Int>
    ): List<TableCell.Section> {
        // Row groupings are read from the first sub report only, on the assumption that all sub
        // reports share the same row groupings.
        val groupByFields =
            report.subReports[0].groupBy.filter { it.type == ZCRMReport.GroupType.ROW }.map { it.field.label }
        // True when there is at least one row grouping, which selects the nested-section layout
        // over the flat one.
        return if (groupByFields.size - 1 > -1) {
            getJoinedDataWithSection(data, report, fieldInfoMap, context, report.showSubTotals,aggregatePalette)
        } else {
            getSimpleJoinedData(context, data, report, fieldInfoMap)
        }
    }

    fun getTableHeaders(
        context: Context,
        report: ZCRMReport,
        fieldInfoMap: ReportFieldMap
    ): List<TableHeader> {
        val headers = ArrayList<TableHeader>()
        // The leading header group lists every groupBy entry of the first sub report, row or not,
        // and each entry must map to a `GroupingFieldInfo` or the cast throws. The group is left
        // out when there are none.
        val subReportGroupings = report.subReports.first().groupBy.map {
            val groupingField = fieldInfoMap[it] as ReportFieldInfo.GroupingFieldInfo
            TableHeader(groupingField.displayLabel, groupingField, null)
        }
        if (subReportGroupings.isNotEmpty()) headers.add(TableHeader("", null, subReportGroupings))

        report.subReports.forEachIndexed { index, subReport ->
            val columnGroup = ArrayList<TableHeader>()
            if (report.showDetailedRows) {
                columnGroup.addAll(subReport.fields.map {
                    val columnField = fieldInfoMap[it] as ReportFieldInfo.ColumnFieldInfo
                    TableHeader(columnField.displayLabel, columnField, null)
                })
            }
            // The row-count header comes before the aggregate headers, matching the order in which
            // the body rows place the row-count cell.
            if (report.showRowCount) columnGroup.add(
                TableHeader(
                    context.getString(R.string.zcrma_row_count),
                    context.getString(R.string.zcrma_row_count)
                )
            )
            // Aggregate functions whose field label equals the row-count string are skipped, so
            // row count is not shown twice when it also appears among the aggregates.
            columnGroup.addAll(
                subReport.aggregateFunctions.filter { it.field.label != context.getString(R.string.zcrma_row_count) }
                    .map {
                        val aggregateField = fieldInfoMap[it] as ReportFieldInfo.AggregateFieldInfo
                        TableHeader(aggregateField.displayLabel, aggregateField, null)
                    })
            // The group title uses a 1-based position, so the first sub report is labelled with
            // number 1, followed by the sub report's name.
            val squareBrackets = "${context.getString(R.string.zcrma_report)} ${index + 1} - ${subReport.name}"
            val headerColumn =
                TableHeader(squareBrackets, subReport.id, columnGroup)
            // Child headers get a back-reference to their group header, so each column can reach
            // the sub report it belongs to.
            columnGroup.forEach { header -> header.parent = headerColumn }
            headers.add(headerColumn)
        }
        return headers
    }

    override fun getTableFooter(
        headers: List<TableHeader>,
        context: Context,
        report: ZCRMReport,
        data: NewZCRMReportData
    ): TableCell.Footer {
        // The footer's leading cell holds the localized grand-total label and is not clickable.
        // The rest of the footer comes from `getFooterCellData`, which aligns the totals under the
        // same columns as the body.
        val headerCellData = TableCell.CellData(context.getString(R.string.zcrma_grand_total), "")
        headerCellData.isClickable = false
        val footerData = getFooterCellData(context, report, data)
        return TableCell.Footer(headerCellData,footerData)
    }
}
