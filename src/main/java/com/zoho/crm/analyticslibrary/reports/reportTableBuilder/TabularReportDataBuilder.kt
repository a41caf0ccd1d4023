/*
 * Builds the table view's headers and sections from a tabular report. getTableHeaders puts the
 * plain fields first and then the aggregate functions. getTableData walks that same combined
 * order, so the cell at position i of a row belongs to header i. Each data row becomes its own
 * section: the first cell is the section title, and the remaining cells form that section's one
 * row.
 */
package com.zoho.crm.analyticslibrary.reports.reportTableBuilder

import android.content.Context
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldInfo
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldMap
import com.zoho.crm.analyticslibrary.reports.utils.ReportUtils
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReport

class TabularReportDataBuilder : ReportDataBuilder() {

    fun getTableData(
        headers: List<TableHeader>,
        fieldInfoMap: ReportFieldMap,
        data: NewZCRMReportData,
        report: ZCRMReport
    ): List<TableCell.Section> {
        val result = mutableListOf<TableCell.Section>()
        // Plain fields come first, then aggregates, matching the cell order. For example, fields
        // [A, B] and aggregate [Sum] give [A, B, Sum].
        val fields = report.fields + report.aggregateFunctions
        data.dataMap.values.forEach {
            it.rows.forEach { row ->
                val firstCell = row.cells[0]
                // A null title value shows SECTION_EMPTY, while other null cells show an empty
                // string.
                val firstCellData = TableCell.CellData(firstCell.label, firstCell.value ?: SECTION_EMPTY)
                // The column list must be non-empty and start with a plain field, or this call
                // throws.
                val firstField = fields.first() as ZCRMReport.Field
                firstCellData.isClickable =
                    fieldInfoMap[firstField]?.let { ReportUtils.isCellClickable(firstCell.label, it) } ?: false
                val section = TableCell.Section(firstCellData)
                section.isClickable = firstCellData.isClickable
                val rowList = row.cells.mapIndexedNotNull { index, cell ->
                    // The first cell is already shown as the section header.
                    if (index == 0) {
                        return@mapIndexedNotNull null
                    }
                    TableCell.CellData(cell.label, cell.value ?: "").apply {
                        // The cell index picks the column. With cells [a, b, s], b uses B's
                        // ColumnFieldInfo and s uses Sum's AggregateFieldInfo. The map needs an
                        // entry of the matching type, or the cast throws.
                        when (val field = fields[index]) {
                            is ZCRMReport.Field -> {
                                isClickable = ReportUtils.isCellClickable(
                                    cell.label,
                                    fieldInfoMap[field] as ReportFieldInfo.ColumnFieldInfo
                                )
                            }

                            is ZCRMReport.AggregateFunction -> {
                                isClickable = ReportUtils.isCellClickable(
                                    cell.label,
                                    fieldInfoMap[field] as ReportFieldInfo.AggregateFieldInfo
                                )
                            }
                        }
                    }
                }
                // Each section holds exactly one row.
                section.rows = listOf(rowList
                    .toMutableList())
                result.add(section)
            }
        }
        return result
    }

    fun getTableHeaders(
        context: Context,
        report: ZCRMReport,
        fieldInfoMap: ReportFieldMap,
    ): List<TableHeader> {
        val headerList = mutableListOf<TableHeader>()
        // The headers follow the order getTableData uses to index cells, labelled with each
        // column's display label.
        report.fields.forEach {
            val columnFieldInfo = fieldInfoMap[it] as ReportFieldInfo.ColumnFieldInfo
            headerList.add(TableHeader(columnFieldInfo.displayLabel, columnFieldInfo, null))
        }
        report.aggregateFunctions.forEach {
            val aggregateFieldInfo = fieldInfoMap[it] as ReportFieldInfo.AggregateFieldInfo
            headerList.add(TableHeader(aggregateFieldInfo.displayLabel, aggregateFieldInfo, null))
        }
        return headerList
    }
}
