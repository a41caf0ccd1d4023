/*
 * Builds the cells for a report table: a blank cell that cannot be clicked, the depth of nested
 * groupings, and a grand-total footer. Depth is counted by following only the first child
 * subgrouping at each level. The footer fills the leading columns with blank cells, then adds the
 * aggregates stored under the "T" key of the report data.
 */
package com.zoho.crm.analyticslibrary.reports.reportTableBuilder

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReport

public abstract class ReportDataBuilder {

    public fun getEmptyCellData(): TableCell.CellData {
        with(TableCell.CellData("", "")) {
            isClickable = false
            return this
        }
    }

    /**
     * Returns level plus the number of first-child steps, so a grouping whose only child has no
     * children gives 1. Levels below the first are counted by getSectionLevel, which works the
     * same way.
     */
    public fun getHeaderLevel(columnGrouping: NewZCRMReportData.SubGrouping, level: Int = 0): Int {
        var n = level
        if (columnGrouping.subGroupings.isNotEmpty()) {
            val childColumnGrouping = columnGrouping.subGroupings[0]
            n++
            return getSectionLevel(childColumnGrouping, n)
        }
        return n
    }

    public fun getSectionLevel(rowGrouping: NewZCRMReportData.SubGrouping, level: Int = 0): Int {
        var n = level

        if (rowGrouping.subGroupings.isNotEmpty()) {
            val childRowGrouping = rowGrouping.subGroupings[0]
            n++
            return getSectionLevel(childRowGrouping, n)
        }

        return n
    }

    public open fun getTableFooter(
        headers: List<TableHeader>,
        context: Context,
        report: ZCRMReport,
        data: NewZCRMReportData
    ): TableCell.Footer {
        // Only ROW groupings count toward the padding, and only the size of this list is used
        // below.
        val rowGroups = report.groupBy.filter { it.type == ZCRMReport.GroupType.ROW }.map {
            it.field.label
        }

        // With 2 row groupings and 3 fields, 4 blank cells come before the aggregates.
        val footerCellList = mutableListOf<TableCell.CellData>()
        // Empty cells for every column before the aggregate values
        for (i in 0 until rowGroups.size - 1 + report.fields.size) {
            getEmptyCellData().let {
                footerCellList.add(it)
            }
        }
        // With a row count shown, the first aggregate is left out
        val aggregates = if (report.showRowCount) {
            (data.dataMap["T"] as NewZCRMReportData.GroupingData?)?.aggregates?.filterIndexed { index, _ ->
                index != 0
            }
        } else (data.dataMap["T"] as NewZCRMReportData.GroupingData?)?.aggregates
        // A missing "T" entry or null aggregates adds no cells, and a null value becomes an empty
        // string.
        footerCellList.addAll(aggregates?.map {
            TableCell.CellData(it.label, it.value ?: "")
        } ?: listOf())

        return TableCell.Footer(TableCell.CellData(context.getString(R.string.zcrma_grand_total), "").apply {
            isClickable = false
        }, footerCellList)
    }
}
