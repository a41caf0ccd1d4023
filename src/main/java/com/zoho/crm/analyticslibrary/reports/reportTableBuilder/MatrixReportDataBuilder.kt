/*
 * Builds the headers, body sections and footer row of a matrix report, where records are grouped
 * by row fields down the side and by column fields across the top. Column headers are a tree: each
 * column grouping nests its children, and each leaf ends in one header per aggregate. getTableData
 * walks the row groupings recursively and fills each leaf row by walking the column groupings
 * depth-first. Cell values come from data.dataMap, keyed "rowKey!columnKey", with "T" standing for
 * a grand total on either side. Headers, data cells and footer cells are all emitted in the same
 * order: children, then the parent's subtotal, then the grand total. The column counts line up
 * only because all three keep that order.
 */
package com.zoho.crm.analyticslibrary.reports.reportTableBuilder

import android.content.Context
import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldInfo
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldMap
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReport

class MatrixReportDataBuilder(context: Context): ReportDataBuilder() {

    /**
     * Declared before chartTheme so it is already set when chartTheme's initializer reads it;
     * Kotlin runs property initializers in declaration order.
     */
    val chartThemeRes = R.attr.chartCardTheme

    /**
     * Resolved once when the builder is made and supplies the fixed section and footer background
     * colors used for totals.
     */
    private val chartTheme = ChartTheme(
        getContextThemeWrapper(context).getAttributeValue(chartThemeRes),
        getContextThemeWrapper(context)
    )

    /**
     * Produces the aggregate cells at one row/column crossing. It returns either one cell per
     * aggregate in the data, or blank placeholders with the same count as getAggregateHeaders, so
     * that missing crossings do not shift later columns.
     */
    private fun getAggregateDataCells(
        rowKey: String,
        data: NewZCRMReportData,
        columnKey: String,
        report: ZCRMReport,
        aggregatePaletteForSections: List<Int>,
        aggregatePaletteForHeaders: List<Int>
    ): List<TableCell.CellData> {

        val dataCells = mutableListOf<TableCell.CellData>()
        val combinedKey = "$rowKey!$columnKey"
        // The level is the count of "_"-separated parts, so "a_b" is level 2. A key below the
        // deepest level marks a subtotal.
        val rowGroupingLevel = getGroupingLevel(rowKey)
        val columnGroupingLevel = getGroupingLevel(columnKey)

        val rowGroupingFieldCount =  report.groupBy.filter { it.type == ZCRMReport.GroupType.ROW }.map{ it.field.label }.size
        val columnGroupingsCount = report.groupBy.filter { it.type == ZCRMReport.GroupType.COLUMN }.map{it.field.label}.size

        // "T" is the key of the grand total column
        val backgroundColorForAggregate = when {
            columnKey == "T" -> chartTheme.tableSectionCellBackgroundColor
            columnGroupingLevel < columnGroupingsCount ->  aggregatePaletteForHeaders[columnGroupingsCount - (columnGroupingLevel)]
            rowGroupingLevel < rowGroupingFieldCount -> aggregatePaletteForSections[rowGroupingFieldCount - (rowGroupingLevel)]
            else -> null
        }

        if(data.dataMap.containsKey(combinedKey)){
            data.dataMap[combinedKey]?.aggregates?.forEach { reportAggregateData->
                val cellData = TableCell.CellData(reportAggregateData.label, reportAggregateData.value ?: "")
                cellData.isClickable = true
                // Clickable cells carry the report itself as objectData so a click handler can
                // reach it.
                cellData.objectData = report
                backgroundColorForAggregate?.let{
                    cellData.customBackgroundColor = it
                }
                dataCells.add(cellData)
            }
        } else {
            // The placeholder count is one per aggregate function plus one when the row count
            // column is shown, matching getAggregateHeaders.
            repeat(if(report.showRowCount) 1 + report.aggregateFunctions.size else report.aggregateFunctions.size){
                val cellData = getEmptyCellData()
                cellData.isClickable = false
                backgroundColorForAggregate?.let{
                    cellData.customBackgroundColor = it
                }
                dataCells.add(cellData)
            }
        }
        return dataCells
    }

    /**
     * Builds footer cells for one column key, read from the "T!key" entry (the row grand total at
     * that column). If the entry is missing, blanks are added only when subtotals are shown;
     * otherwise the result is empty.
     */
    private fun getAggregateFooterCells(data: NewZCRMReportData, key: String, report: ZCRMReport): List<TableCell.CellData>{
        val footerCells = mutableListOf<TableCell.CellData>()
        val combinedKey = "T!$key"

        val backgroundColorForAggregate = chartTheme.tableFooterCellBackgroundColor

        if(data.dataMap.containsKey(combinedKey)){
            data.dataMap[combinedKey]?.aggregates?.forEach { reportAggregateData->
                val cellData = TableCell.CellData(reportAggregateData.label, reportAggregateData.value ?: "")
                cellData.isClickable = true
                cellData.objectData = report
                cellData.customBackgroundColor = backgroundColorForAggregate
                footerCells.add(cellData)
            }
        }
        else if(report.showSubTotals){
            repeat(if(report.showRowCount) 1 + report.aggregateFunctions.size else report.aggregateFunctions.size){
                val cellData = this.getEmptyCellData()
                cellData.isClickable = false
                cellData.customBackgroundColor = backgroundColorForAggregate
                footerCells.add(cellData)
            }
        }
        return footerCells
    }

    /**
     * Builds the leaf headers under a column path: an optional row count header, then one header
     * per aggregate function. Each header carries the column groupings traversed to reach it. A
     * fieldInfoMap entry that is missing or not an AggregateFieldInfo makes the cast throw.
     */
    private fun getAggregateHeaders(
        report: ZCRMReport, context: Context,
        traversedColumnGroupings: List<NewZCRMReportData.SubGrouping>,
        fieldInfoMap: ReportFieldMap
    ): List<TableHeader>{

        val aggregateHeaders = (if(report.showRowCount){
            val label = context.getString(R.string.zcrma_row_count)
            listOf(TableHeader(label, traversedColumnGroupings))
        } else{
            emptyList()
        }) + report.aggregateFunctions.map{fieldAggregate ->
            val fieldInfo = fieldInfoMap[fieldAggregate] as ReportFieldInfo.AggregateFieldInfo
            TableHeader(fieldInfo.displayLabel, traversedColumnGroupings)
        }

        return aggregateHeaders
    }

    /**
     * Builds the single row of cells for one row group across every column: each top-level column
     * tree depth-first, then the grand total column "T" when enabled.
     */
    private fun getAggregateRowCells(
        report: ZCRMReport,
        data: NewZCRMReportData,
        rowGroup: NewZCRMReportData.SubGrouping,
        aggregatePaletteForSections: List<Int>,
        aggregatePaletteForHeaders: List<Int>,
        rowGroupingLevel: Int,
        fieldInfoMap: ReportFieldMap
    ): List<TableCell.CellData> {
        return mutableListOf<TableCell.CellData>().apply {
            data.columnGrouping?.subGroupings?.forEach { columnGroup ->
                addAll(
                    getDataCellForColumnGroups(
                        rowKey = rowGroup.key,
                        data = data,
                        report = report,
                        columnGrouping = columnGroup,
                        aggregatePaletteForHeaders = aggregatePaletteForHeaders,
                        aggregatePaletteForSections = aggregatePaletteForSections
                    )
                )
            }

            if (report.showGrandTotals) {
                addAll(
                    getAggregateDataCells(
                        rowKey = rowGroup.key,
                        data = data,
                        columnKey = "T",
                        report = report, aggregatePaletteForHeaders = aggregatePaletteForHeaders,
                        aggregatePaletteForSections = aggregatePaletteForSections
                    )
                )
            }
        }
    }

    // The grouping depth is the number of "_"-separated parts of the key
    private fun getColumnGroupingLevel(grouping: NewZCRMReportData.SubGrouping): Int{
        return grouping.key.split("_").size
    }

    /**
     * Visits children before adding this group's own cells. Its own cells therefore sit after its
     * children, just where getHeadersForColumnGrouping places the subtotal header. A leaf always
     * adds its cells; a non-leaf adds its cells only as a subtotal.
     */
    private fun getDataCellForColumnGroups(
        rowKey: String,
        data: NewZCRMReportData,
        columnGrouping: NewZCRMReportData.SubGrouping,
        report: ZCRMReport,
        aggregatePaletteForSections: List<Int>,
        aggregatePaletteForHeaders: List<Int>
    ): List<TableCell.CellData>{
        val dataCells = mutableListOf<TableCell.CellData>()

        columnGrouping.subGroupings.forEach { innerColumnGroup ->
            dataCells.addAll(getDataCellForColumnGroups(
                rowKey = rowKey,
                data = data,
                report = report,
                columnGrouping = innerColumnGroup,
                aggregatePaletteForSections = aggregatePaletteForSections,
                aggregatePaletteForHeaders = aggregatePaletteForHeaders
            ))
        }
        if(columnGrouping.subGroupings.isEmpty()){
            dataCells.addAll(
                getAggregateDataCells(
                    rowKey = rowKey,
                    data = data,
                    columnKey = columnGrouping.key,
                    report = report, aggregatePaletteForHeaders = aggregatePaletteForHeaders,
                    aggregatePaletteForSections = aggregatePaletteForSections
                )
            )
        } else if(report.showSubTotals){
            dataCells.addAll(
                getAggregateDataCells(
                    rowKey = rowKey,
                    data = data,
                    columnKey = columnGrouping.key,
                    report = report, aggregatePaletteForHeaders = aggregatePaletteForHeaders,
                    aggregatePaletteForSections = aggregatePaletteForSections
                )
            )
        }

        return dataCells
    }

    /**
     * Fills the footer row after its title cell: blanks for the remaining row grouping columns,
     * then footer cells for every column tree. The grand total part is appended by getFooters.
     */
    private fun getFooterCellData(report: ZCRMReport, data: NewZCRMReportData): List<TableCell.CellData>{
        val footerCells = mutableListOf<TableCell.CellData>()

        val rowGroupingsCount = report.groupBy.filter { it.type == ZCRMReport.GroupType.ROW }.size

        // The title cell fills the first row grouping column, so 3 row groupings give 2 blanks.
        // With zero or one grouping, repeat gets a count of 0 or less and adds nothing.
        repeat(rowGroupingsCount-1){
            footerCells.add(getEmptyCellData())
        }

        (data.columnGrouping)?.subGroupings?.forEach { columnGroup ->
            footerCells.addAll(
                getFooterCellForColumnGroups(
                    data = data,
                    columnGrouping = columnGroup,
                    report = report
                )
            )
        }
        return footerCells
    }

    /**
     * Visits children first, then adds this group's own footer cells, in the same order as
     * getDataCellForColumnGroups.
     */
    private fun getFooterCellForColumnGroups(
        data: NewZCRMReportData,
        columnGrouping: NewZCRMReportData.SubGrouping,
        report: ZCRMReport
    ): List<TableCell.CellData>{
        val dataCells = mutableListOf<TableCell.CellData>()

        columnGrouping.subGroupings.forEach { innerColumnGroup ->
            dataCells.addAll(
                getFooterCellForColumnGroups(
                    data = data,
                    columnGrouping = innerColumnGroup,
                    report = report
                )
            )
        }
        dataCells.addAll(
            getAggregateFooterCells(
                data = data,
                key = columnGrouping.key,
                report = report
            )
        )

        return dataCells
    }

    /**
     * Builds the top-left corner header. Column grouping labels are chained, each the single
     * sub-header of the one before. The row grouping labels are then placed side by side under the
     * last one. Example: columns [Year, Quarter] and rows [Owner, Stage] give Year > Quarter >
     * {Owner, Stage}.
     */
    private fun getGroupByHeader(report: ZCRMReport, reportFieldMap: ReportFieldMap): TableHeader{
        val headers = mutableListOf<TableHeader>()

        val columnGroupBy = report.groupBy.filter { it.type == ZCRMReport.GroupType.COLUMN }
        columnGroupBy.forEach{ reportGroupData ->
            val fieldInfo = reportFieldMap[reportGroupData] as ReportFieldInfo.GroupingFieldInfo
            val header = TableHeader(fieldInfo.displayLabel, "")
            if(headers.isNotEmpty()){
                headers.last().subHeaders = listOf(header)
            }
            headers.add(header)
        }

        val rowGroupBy = report.groupBy.filter { it.type == ZCRMReport.GroupType.ROW }
        val rowGroupHeaders = rowGroupBy.map{ reportGroupData ->
            val fieldInfo = reportFieldMap[reportGroupData] as ReportFieldInfo.GroupingFieldInfo
            TableHeader( fieldInfo.displayLabel, "")
        }
        // last() and first() throw on an empty list, so the report needs at least one column
        // grouping.
        headers.last().subHeaders = rowGroupHeaders

        return headers.first()
    }

    private fun getGroupingLevel(key: String): Int{
        return key.split("_").size
    }

    /**
     * Returns the header for one column group and, when subtotals apply, a sibling subtotal header
     * placed right after it. Leaf groups end in aggregate headers, and non-leaf groups nest their
     * children's headers. traversedColumnGroupings grows by one group per level of recursion.
     */
    private fun getHeadersForColumnGrouping(columnGrouping: NewZCRMReportData.SubGrouping, context: Context, report: ZCRMReport, fieldInfoMap: ReportFieldMap, traversedColumnGroupings: List<NewZCRMReportData.SubGrouping>): List<TableHeader>{
        val headers = mutableListOf<TableHeader>()
        val header = TableHeader(columnGrouping.label, columnGrouping.value)

        if(columnGrouping.subGroupings.isNotEmpty()) {
            val innerHeaders = mutableListOf<TableHeader>()
            columnGrouping.subGroupings.forEach { innerColumnGroup ->
                innerHeaders.addAll(
                    getHeadersForColumnGrouping(
                        innerColumnGroup,
                        context,
                        report,
                        fieldInfoMap,
                        traversedColumnGroupings + columnGrouping
                    )
                )
            }
            header.subHeaders = innerHeaders
        } else {
            header.subHeaders = getAggregateHeaders(
                report,
                context,
                traversedColumnGroupings+columnGrouping,
                fieldInfoMap
            )
        }

        headers.add(header)

        val columnGroupByCount = report.groupBy.filter { it.type == ZCRMReport.GroupType.COLUMN }.map{ it.field.label }.size

        // Example: with 3 column groupings, a level-1 group gives 2 extra blanks. The subtotal
        // chain is then 3 headers deep, the same depth as the group itself plus its two child
        // levels, so its aggregate headers land on the same header row as the leaves.
        val extraHeadersToShowSubTotal = columnGroupByCount - this.getColumnGroupingLevel(columnGrouping)

        if(report.showSubTotals && this.getColumnGroupingLevel(columnGrouping) < columnGroupByCount){
            // Starts a chain of blank headers, each the only sub-header of the one before, ending
            // in the aggregate headers for this group's path.
            val subTotalHeaders = mutableListOf(TableHeader("", ""))
            repeat(extraHeadersToShowSubTotal){
                val _header = TableHeader("", "")
                subTotalHeaders.last().subHeaders = listOf(_header)
                subTotalHeaders.add(_header)
            }
            subTotalHeaders.last().subHeaders =  getAggregateHeaders(
                report,
                context,
                traversedColumnGroupings+columnGrouping,
                fieldInfoMap
            )

            headers.add(subTotalHeaders.first())
        }

        return headers
    }

    private fun getRowGroupingLevel(grouping: NewZCRMReportData.SubGrouping): Int{
        return grouping.key.split("_").size
    }

    /**
     * Builds the section for one row group, holding nested sub-sections or, at the deepest level,
     * one row of aggregate cells. When subtotals apply, it also returns a sibling subtotal
     * section, so the result holds one or two sections.
     */
    private fun getSectionsForRowGroup(
        report: ZCRMReport,
        rowGroup: NewZCRMReportData.SubGrouping,
        data: NewZCRMReportData,
        aggregatePaletteForSections: List<Int>,
        aggregatePaletteForHeaders: List<Int>,
        dataMap: HashMap<String, NewZCRMReportData.GroupingData>,
        fieldInfoMap: ReportFieldMap
    ): List<TableCell.Section>{

        val sections = mutableListOf<TableCell.Section>()

        val label = rowGroup.label
        val rowGroupingFieldCount =  report.groupBy.filter { it.type == ZCRMReport.GroupType.ROW }.map{ it.field.label }.size
        val rowGroupingLevel = this.getRowGroupingLevel(rowGroup)
        // How many row levels lie below this group. Example: 3 row groupings and key "a_b" (level
        // 2) give 1. The same number indexes the section palette, and it equals the index
        // getAggregateDataCells computes for this row key, so label and data colors match.
        val extraGroupingsToShowSubTotal = rowGroupingFieldCount- rowGroupingLevel

        val cellDataForSection = TableCell.CellData(label, rowGroup.value ?: "")
        cellDataForSection.isClickable = false

        val rowGroupSection = TableCell.Section(cellDataForSection)
        rowGroupSection.isClickable = false

        if(rowGroup.subGroupings.isNotEmpty()){
            rowGroup.subGroupings.forEach { subGrouping ->
                val subSections = getSectionsForRowGroup(
                    report = report,
                    rowGroup = subGrouping,
                    data = data,
                    aggregatePaletteForSections = aggregatePaletteForSections,
                    aggregatePaletteForHeaders = aggregatePaletteForHeaders,
                    dataMap = dataMap,
                    fieldInfoMap = fieldInfoMap
                )
                // Adds each child's sections to those already collected, keeping the children in
                // their data order.
                rowGroupSection.addSubSections(rowGroupSection.subSections+subSections)
            }
        } else{
            rowGroupSection.rows = listOf(
                getAggregateRowCells(
                    report = report,
                    aggregatePaletteForHeaders = aggregatePaletteForHeaders,
                    aggregatePaletteForSections = aggregatePaletteForSections,
                    data = data,
                    rowGroup = rowGroup,
                    rowGroupingLevel = extraGroupingsToShowSubTotal,
                    fieldInfoMap = fieldInfoMap
                )
            )
        }

        sections.add(rowGroupSection)

        // The deepest level has no subtotal. Other levels get a chain of blank sections as deep as
        // the group's own subtree. Example: extraGroupingsToShowSubTotal 1 gives 2 chained
        // sections, just as the group has one section plus its leaf level.
        if(report.showSubTotals && rowGroupingFieldCount != this.getRowGroupingLevel(rowGroup)){

            val subTotalSectionFirst = TableCell.Section(getEmptyCellData())
            subTotalSectionFirst.customBackgroundColor = aggregatePaletteForSections[extraGroupingsToShowSubTotal]
            // Each subtotal section points back, through objectData, to the group section it
            // totals.
            subTotalSectionFirst.objectData = rowGroupSection

            val subTotalRowSections = mutableListOf(subTotalSectionFirst)

            repeat(extraGroupingsToShowSubTotal){
                val subTotalRowSection = TableCell.Section(getEmptyCellData())
                subTotalRowSection.customBackgroundColor = aggregatePaletteForSections[extraGroupingsToShowSubTotal]
                subTotalRowSection.objectData = rowGroupSection
                subTotalRowSections.last().addSubSections(listOf(subTotalRowSection))
                subTotalRowSections.add(subTotalRowSection)
            }

            // Uses the group's own row key, so the dataMap lookups return this group's subtotal
            // values rather than a leaf's.
            val grandTotalCells = getAggregateRowCells(
                report = report,
                aggregatePaletteForHeaders = aggregatePaletteForHeaders,
                aggregatePaletteForSections = aggregatePaletteForSections,
                data = data,
                rowGroup = rowGroup,
                rowGroupingLevel = extraGroupingsToShowSubTotal,
                fieldInfoMap = fieldInfoMap
            )

            subTotalRowSections.last().apply {
                rows = listOf(grandTotalCells)
            }

            sections.add(subTotalSectionFirst)
        }
        return sections
    }

    /**
     * Builds the grand total row: a fixed title cell, then the per-column footer cells, then the
     * "T!T" grand total cells when grand totals are shown.
     */
    fun getFooters(context: Context, report: ZCRMReport, data: NewZCRMReportData, fieldInfoMap: ReportFieldMap,
                   aggregatePaletteForHeaders: List<Int>, aggregatePaletteForSections: List<Int>): TableCell.Footer{
        val footerCells = getFooterCellData(report, data)
        val grandTotalCells = if(report.showGrandTotals){
            getAggregateFooterCells(
                data = data,
                key = "T",
                report = report
            )
        } else{
            emptyList()
        }

        val footerTitle = context.getString(R.string.zcrma_grand_total)
        val firstFooterCell = TableCell.CellData(footerTitle, "")
        firstFooterCell.isClickable = false

        return TableCell.Footer(firstFooterCell, footerCells+grandTotalCells)
    }

    /**
     * Builds the full header list: the corner header, then each top-level column tree, then an
     * optional grand total header. The grand total header is chained to the same depth as the
     * column trees so its aggregate headers line up with theirs.
     */
    fun getMatrixTableHeaders(context: Context, report: ZCRMReport, reportData: NewZCRMReportData, showGrandTotal: Boolean, fieldInfoMap: ReportFieldMap): List<TableHeader>{
        val headers = mutableListOf<TableHeader>()
        headers.add(
            this.getGroupByHeader(
                report = report,
                reportFieldMap = fieldInfoMap
            )
        )
        reportData.columnGrouping?.subGroupings?.forEach { columnGroup ->
            headers.addAll(
                this.getHeadersForColumnGrouping(
                    columnGrouping = columnGroup,
                    context = context,
                    report = report,
                    fieldInfoMap = fieldInfoMap,
                    traversedColumnGroupings = emptyList()
                )
            )
        }
        if(report.showGrandTotals){

            val columnGroupingFieldsCount = report.groupBy.filter { it.type == ZCRMReport.GroupType.COLUMN }.map{ it.field.label }.size
            val grandSubTotalHeaders = mutableListOf(TableHeader(context.getString(R.string.zcrma_grand_total), ""))
            // The "Grand Total" header takes one column grouping level. Blank headers fill the
            // rest, so 2 column groupings give Grand Total > blank > aggregates.
            repeat(columnGroupingFieldsCount-1){
                val _header = TableHeader("", "")
                grandSubTotalHeaders.last().subHeaders = listOf(_header)
                grandSubTotalHeaders.add(_header)
            }
            grandSubTotalHeaders.last().subHeaders =  getAggregateHeaders(
                report,
                context,
                emptyList(),
                fieldInfoMap
            )

            headers.add(grandSubTotalHeaders.first())
        }
        return headers
    }

    /**
     * Produces the body rows as one or two sections per top-level row group, in data order. Each
     * group comes first, followed by its subtotal section when one is shown.
     */
    fun getTableData(report: ZCRMReport, data: NewZCRMReportData, fieldInfoMap: ReportFieldMap,
                     aggregatePaletteForHeaders: List<Int>, aggregatePaletteForSections: List<Int>): List<TableCell.Section>{
        val dataMap = data.dataMap

        val rowSections = mutableListOf<TableCell.Section>()

        data.rowGrouping?.subGroupings?.forEach { rowGroup ->
            val groupSections = this.getSectionsForRowGroup(
                report = report,
                rowGroup = rowGroup,
                data = data,
                dataMap = dataMap,
                aggregatePaletteForHeaders = aggregatePaletteForHeaders,
                aggregatePaletteForSections = aggregatePaletteForSections,
                fieldInfoMap = fieldInfoMap
            )
            rowSections.addAll(groupSections)
        }
        return rowSections
    }


}
