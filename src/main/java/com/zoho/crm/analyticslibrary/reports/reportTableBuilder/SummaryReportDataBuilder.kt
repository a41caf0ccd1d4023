package com.zoho.crm.analyticslibrary.reports.reportTableBuilder

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.data.isNull
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldInfo
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldMap
import com.zoho.crm.analyticslibrary.reports.utils.ReportUtils
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReport

/**
 * Builds headers, nested sections and the grand total footer for a summary report. Column order
 * must match across all three.
 */
class SummaryReportDataBuilder:ReportDataBuilder() {

    //list header labels
    /**
     * get list of headers for summary report
     * @param context
     * @param report
     * @param fieldInfoMap
     * */
    fun getTableHeaders(
        context: Context, report: ZCRMReport,
        fieldInfoMap: ReportFieldMap
    ):List<TableHeader>{
        // Column order is grouping fields, then detail fields (only with detailed rows), then
        // aggregates, then the row count.
        val headers = mutableListOf<TableHeader>()

        //fields in group by list
        val groupingFields = report.groupBy.map {
            // Every groupBy entry must map to a GroupingFieldInfo. Anything else throws
            // ClassCastException.
            fieldInfoMap[it] as ReportFieldInfo.GroupingFieldInfo
        }

        groupingFields.forEach {
            headers.add(TableHeader(it.displayLabel,it,null))
        }

        if (report.showDetailedRows) {
            report.fields.forEach {
                // Detail fields must map to aggregate or column info. Null or grouping info throws
                // IllegalStateException.
                when(val field = fieldInfoMap[it]){
                    is ReportFieldInfo.AggregateFieldInfo -> {
                        headers.add(TableHeader(field.displayLabel,field,null))
                    }
                    is ReportFieldInfo.ColumnFieldInfo -> {
                        headers.add(TableHeader(field.displayLabel,field,null))
                    }
                    else -> error("report's field object cannot by null or of type GroupingFieldInfo")
                }
            }
        }

        // aggregate column headers
        report.aggregateFunctions.filter { it.field.label!= context.getString(R.string.zcrma_row_count) }.forEach {
            // Each remaining aggregate function must map to an AggregateFieldInfo, or the cast
            // throws.
            val field = fieldInfoMap[it] as ReportFieldInfo.AggregateFieldInfo
            headers.add(TableHeader(field.displayLabel,field,null))
        }

        // row count header
        if (report.showRowCount && !report.showDetailedRows){
            headers.add(TableHeader(context.getString(R.string.zcrma_row_count),context.getString(R.string.zcrma_row_count)))
        }
        return headers
    }

    //sections
    /**
     * get list of sections for summary report
     * @param data (data from api)
     * @param report
     * @param fieldInfoMap
     * @param context
     * @param shouldShowSubTotal
     * @param aggregatePalette list of colors to be assigned at different section levels
     * */
    fun getTableSections(
        data:NewZCRMReportData,
        report: ZCRMReport,
        fieldInfoMap: ReportFieldMap,
        context:Context,
        shouldShowSubTotal: Boolean,
        aggregatePalette: List<Int>
    ): List<TableCell.Section>{
        // sub sections ( if available )
        var tableSubSections:List<TableCell.Section> = emptyList()
        // The data must carry a row grouping with a subgrouping list. The !! throws a
        // NullPointerException otherwise.
        val subGroupingSize = data.rowGrouping?.subGroupings?.size!!
        // With no subgroupings the table has no sections.
        if (subGroupingSize>0){
            tableSubSections =
                getTableSubSections(
                    data.rowGrouping?.subGroupings!!,
                    data.dataMap,
                    report = report,
                    fieldInfoMap = fieldInfoMap,
                    context = context,
                    showSubTotals = shouldShowSubTotal,
                    aggregatePalette = aggregatePalette
                )
        }
        return tableSubSections
    }

    private fun getChildCount(section:ZCRMReport.Data.Companion.RowGrouping,count:Int):Int{
        if (section.rows.any()) return section.rows.size

        var childCount = count
        section.subReportData?.forEach {
            childCount += getChildCount(it,count)
        }
        return childCount
    }


    /**
     * get list of sub section recursively based on the levels
     * if the sub section is empty then it is converted to section recursively which is the last section in this hierarchy
     * and the row data is added to this section and added as the sub section of the parent section
     * @param subGroupings sub groupings (from api data)
     * @param dataMap map of data to retrieve aggregate data
     * @param context
     * @param report
     * @param fieldInfoMap report's field info map
     * @param showSubTotals flag to check if sub total should be shown
     * @param aggregatePalette list of colors to be assigned at different section levels
     * */
    private fun getTableSubSections(
        subGroupings:List<NewZCRMReportData.SubGrouping>,
        dataMap:HashMap<String,NewZCRMReportData.GroupingData>,
        report: ZCRMReport,
        fieldInfoMap: ReportFieldMap,
        context:Context,
        showSubTotals:Boolean,
        aggregatePalette: List<Int>
    ):List<TableCell.Section>{

        val headerTitleSection = mutableListOf<TableCell.Section>()
        subGroupings.forEach { subGroup->
            val sectionHeaderTitle =
                if (report.showDetailedRows && report.showSubTotals && report.showRowCount){
                    // The first aggregate holds the row count, so the title reads like "Open
                    // (12)". A missing entry prints "null".
                    val rowCount = dataMap[subGroup.key]?.aggregates?.get(0)?.label
                    subGroup.label + " (" + rowCount +")"
                }
                else subGroup.label


            val headerCellData = TableCell.CellData(sectionHeaderTitle, subGroup.value ?: "")
            headerCellData.isClickable = false
            val headerSection = TableCell.Section(headerCellData)
            headerSection.isClickable = false

            //if there are child sub groups, then they are added from this function recursively until
            // the last sub group is reached and from there the aggregate data is added
            if (subGroup.subGroupings.any()){
                // Recursion goes one level per nested grouping. Only leaves get data rows.
                headerSection.addSubSections(
                    getTableSubSections(
                        subGroup.subGroupings,
                        dataMap,
                        report,
                        fieldInfoMap,
                        context,
                        showSubTotals,
                        aggregatePalette
                    )
                )
            }else{
                // With detailed rows a leaf holds one row per record. Otherwise it holds a single
                // row of its aggregates.
                if (report.showDetailedRows){

                    // column headers: fields followed by aggregate functions
                    val headerFields = report.fields + report.aggregateFunctions

                    //stores rows of fields of particular grouping
                    val rows = dataMap[subGroup.key]?.rows?.map {
                        it.cells.mapIndexed { index, cell ->
                            val header = headerFields[index]
                            when (header) { // the cell's column is either a field or an aggregate function
                                is ZCRMReport.Field -> {
                                    val fieldInfo = fieldInfoMap[header]
                                    val cellData = TableCell.CellData(cell.label, cell.value ?: "")
                                    cellData.isClickable = ReportUtils.isCellClickable(
                                        cell.label,
                                        fieldInfo
                                    )
                                    cellData
                                }
                                is ZCRMReport.AggregateFunction -> {
                                    val fieldInfo = fieldInfoMap[header]
                                    val cellData = TableCell.CellData(cell.label, cell.value ?: "")
                                    cellData.isClickable = ReportUtils.isCellClickable(
                                        cell.label,
                                        fieldInfo
                                    )
                                    cellData
                                }
                                else -> {
                                    val aggValue = TableCell.CellData("", cell.value ?: "")
                                    aggValue.isClickable =false
                                    return@mapIndexed aggValue
                                }
                            }
                        }
                    }
                    headerSection.rows = rows
                }
                else{
                    // show aggregates columns, the first aggregate is moved to the end
                    dataMap[subGroup.key]?.aggregates?.let { aggregateList ->
                        val aggregates = (aggregateList.drop(1) + aggregateList.first()).map {
                            val aggValue = TableCell.CellData(it.label, it.value ?: "")
                            aggValue.isClickable =true
                            headerSection.objectData = headerSection
                            // Leaf aggregate rows always use the first palette color, so the
                            // palette must not be empty. Subtotals index the palette by section
                            // level, so it needs an entry for every level used.
                            aggValue.customBackgroundColor = aggregatePalette[0]
                            aggValue
                        }
                        if (aggregates.isNotNull()){
                            headerSection.rows = listOf(aggregates)
                        }
                    }
                }
            }
            // The subtotal section is added after the grouping's own section, so it follows it in
            // the list. The subtotal's objectData then points at that section.
            headerTitleSection.add(headerSection)
            subGroup.let {
                if (report.showDetailedRows){
                    if (showSubTotals){
                        addAggregateSectionsForDetailedRows(it, dataMap, report, headerTitleSection, headerSection, aggregatePalette)
                    }
                }else{
                    // Without detailed rows, level-0 groupings get no subtotal section.
                    if (showSubTotals && getSectionLevel(it)!=0){
                        addAggregateSections(it, dataMap, headerTitleSection, headerSection, aggregatePalette)
                    }
                }
            }

        }
        return headerTitleSection
    }

    /**
     * adds a sub total section for the given sub grouping, the first aggregate is moved to the end
     * @param subGrouping sub grouping for which the sub total is added
     * @param dataMap map of data to retrieve aggregate data
     * @param sections sections to which the sub total section is added
     * @param parentSection section of the sub grouping
     * @param aggregatePalette list of colors to be assigned at different section levels
     * */
    private fun addAggregateSections(
        subGrouping: NewZCRMReportData.SubGrouping,
        dataMap: HashMap<String, NewZCRMReportData.GroupingData>,
        sections: MutableList<TableCell.Section>,
        parentSection: TableCell.Section,
        aggregatePalette: List<Int>
    ) {
        val sectionLevel = getSectionLevel(subGrouping)
        val emptyCellData = getEmptyCellData()
        emptyCellData.isClickable = false
        val section = TableCell.Section(emptyCellData)
        section.isClickable = false
        section.customBackgroundColor = aggregatePalette[sectionLevel]
        if (sections.isNotEmpty()) {
            section.objectData = sections.last()
        }
        dataMap[subGrouping.key]?.aggregates?.let { aggregates ->
            val cells = (aggregates.drop(1) + aggregates.first()).map {
                // Unlike the other cells, a missing value falls back to the label here.
                val cell = TableCell.CellData(it.label, it.value ?: it.label)
                cell.isClickable = true
                cell.customBackgroundColor = aggregatePalette[sectionLevel]
                cell
            }
            addAggregatesSubSections(
                section,
                listOf(if (cells.isNull()) emptyList() else cells),
                parentSection,
                sectionLevel,
                aggregatePalette[sectionLevel]
            )
        }
        sections.add(section)
    }

    /**
     * adds a sub total section for the given sub grouping when detailed rows are shown,
     * empty cells are added for the field columns before the aggregate values
     * @param subGrouping sub grouping for which the sub total is added
     * @param dataMap map of data to retrieve aggregate data
     * @param zcrmReport
     * @param sections sections to which the sub total section is added
     * @param parentSection section of the sub grouping
     * @param aggregatePalette list of colors to be assigned at different section levels
     * */
    private fun addAggregateSectionsForDetailedRows(
        subGrouping: NewZCRMReportData.SubGrouping,
        dataMap: HashMap<String, NewZCRMReportData.GroupingData>,
        zcrmReport: ZCRMReport,
        sections: MutableList<TableCell.Section>,
        parentSection: TableCell.Section,
        aggregatePalette: List<Int>
    ) {
        val sectionLevel = getSectionLevel(subGrouping)
        val emptyCellData = getEmptyCellData()
        emptyCellData.isClickable = false
        val section = TableCell.Section(emptyCellData)
        section.isClickable = false
        section.customBackgroundColor = aggregatePalette[sectionLevel]
        val aggregates = dataMap[subGrouping.key]?.aggregates
        val cells = mutableListOf<TableCell.CellData>()
        // Adds one blank cell per detail field, so subtotals sit under the aggregate headers.
        // Example: three fields give three blanks, then the aggregates.
        for (column in 1..zcrmReport.fields.size) {
            val emptyCell = getEmptyCellData()
            emptyCell.isClickable = false
            emptyCell.customBackgroundColor = aggregatePalette[sectionLevel]
            cells.add(emptyCell)
        }
        aggregates?.forEachIndexed { index, aggregate ->
            // the row count is skipped when it is shown
            if (index != 0 || !zcrmReport.showRowCount) {
                val cell = TableCell.CellData(aggregate.label, aggregate.value ?: "")
                cell.isClickable = true
                cell.customBackgroundColor = aggregatePalette[sectionLevel]
                cells.add(cell)
            }
        }
        addAggregatesSubSections(section, listOf(cells), parentSection, sectionLevel, aggregatePalette[sectionLevel])
        sections.add(section)
    }

    /**
     * nests the aggregate rows inside empty sections until the given section level is reached
     * @param aggregatesSection section to which the rows or nested sections are added
     * @param rows aggregate rows
     * @param parentSection section of the sub grouping
     * @param sectionLevel remaining nesting level
     * @param aggregateBgColor background color of the nested sections
     * */
    private fun addAggregatesSubSections(
        aggregatesSection: TableCell.Section,
        rows: List<List<TableCell.CellData>>,
        parentSection: TableCell.Section?,
        sectionLevel: Int,
        aggregateBgColor: Int
    ) {
        // Nests the rows inside sectionLevel empty sections. Example: level 2 gives section, then
        // empty, then empty holding the rows. A negative level leaves the section without rows.
        if (sectionLevel < 0) return
        if (sectionLevel == 0) {
            // Only the innermost section gets the rows and points to the grouping's section.
            aggregatesSection.rows = rows
            aggregatesSection.objectData = parentSection
        } else {
            val section = TableCell.Section(getEmptyCellData())
            section.isClickable = false
            section.customBackgroundColor = aggregateBgColor
            addAggregatesSubSections(section, rows, parentSection, sectionLevel - 1, aggregateBgColor)
            aggregatesSection.addSubSections(listOf(section))
            // moves one level up from the parent section
            var level = sectionLevel
            var parent = parentSection
            while (level > 0) {
                parent = parent?.parent
                level -= 1
            }
            aggregatesSection.objectData = parent
        }
    }

    override fun getTableFooter(
        headers: List<TableHeader>,
        context: Context,
        report: ZCRMReport,
        data: NewZCRMReportData
    ): TableCell.Footer {
        // get row grouped columns
        // minus 1 to remove one grouping column as we are leaving the space empty for
        // sub-headers and the associate values are shown in the next column
        val rowGroupingColumns = report.groupBy.filter { it.type==ZCRMReport.GroupType.ROW }.map {
            it.field.label
        }
        // One grouping column is left out because sub-headers take that space. Example: two ROW
        // groupings and three fields with detailed rows give 1 + 3 = 4 blank cells before the
        // totals. With no ROW groupings the count is -1, and repeat then adds nothing.
        val groupingColumnCount = rowGroupingColumns.size - 1
        val columnCount = report.fields.size

        val footerValues = mutableListOf<TableCell.CellData>()
        //adding empty cell data in all the initial columns till the grouped columns
        if (report.showDetailedRows) {
            repeat(groupingColumnCount+columnCount){
                footerValues.add(ReportUtils.createEmptyCellData())
            }
        }else{
            repeat(groupingColumnCount){
                footerValues.add(ReportUtils.createEmptyCellData())
            }
        }
        // With detailed rows, the first aggregate (the row count) goes into section titles, not a
        // column, and no row count header exists in that mode. Index 0 is dropped so the totals
        // line up with the aggregate headers.
        var aggregate = if (report.showDetailedRows && report.showRowCount) {
            // ROW_COUNT should not be shown/utilized twice
            data.dataMap["T"]?.aggregates?.filterIndexed { index, aggregate ->  index != 0  }
        } else if (!report.showDetailedRows && report.showRowCount) {
            // the row count is moved to the end, matching its header
            data.dataMap["T"]?.aggregates?.let { it.drop(1) + it.take(1) }
        } else {
            data.dataMap["T"]?.aggregates
        }

        aggregate?.map {
            TableCell.CellData(it.label, it.value ?: "")
        }?.also {
            footerValues.addAll(it)
        }

        val grandTotalLabel = context.getString(R.string.zcrma_grand_total)
        val cellData = TableCell.CellData(grandTotalLabel, "")
        cellData.isClickable = false
        return TableCell.Footer(cellData, footerValues)
    }

}
