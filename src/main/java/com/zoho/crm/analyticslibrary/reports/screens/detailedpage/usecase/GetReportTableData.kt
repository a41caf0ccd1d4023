/*
 * Builds the TableData (headers, row sections and an optional footer) for a report by handing it
 * to the table builder that matches the report's type. Summary, joined and matrix reports first
 * work out how many levels of grouping they have and store a matching list of aggregate colours in
 * this object's palette fields. Those lists are then passed to the section and footer builders, so
 * each palette must be set before the builder calls that use it. Tabular reports use no palette,
 * and an UNKNOWN type throws.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase

import android.content.Context
import android.view.ContextThemeWrapper
import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.reports.reportTableBuilder.JoinedReportDataBuilder
import com.zoho.crm.analyticslibrary.reports.reportTableBuilder.MatrixReportDataBuilder
import com.zoho.crm.analyticslibrary.reports.reportTableBuilder.SummaryReportDataBuilder
import com.zoho.crm.analyticslibrary.reports.reportTableBuilder.TabularReportDataBuilder
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.TableData
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReport.GroupType
import com.zoho.crm.sdk.android.crud.ZCRMReport.Type

internal class GetReportTableData {

    /**
     * Colours for row-section aggregates, ordered from the outermost level to the innermost;
     * reassigned on each summary, joined or matrix build, and a level outside 0 to 2 leaves the
     * previous list as it was.
     */
    private var aggregatePaletteForSections: List<Int> = listOf()
    /**
     * Colours for column-header aggregates in matrix reports, in the same outer-to-inner order.
     */
    private var aggregatePaletteForHeaders: List<Int> = listOf()

    /**
     * Builds one colour per grouping level (level count is sectionLevel + 1) from the card's chart
     * theme attribute; the inner colour is always last.
     */
    private fun setAggregatePaletteForHeaders(sectionLevel: Int, contextThemeWrapper: ContextThemeWrapper) {
        val chartTheme = ChartTheme(
            styleRes = contextThemeWrapper.getAttributeValue(R.attr.chartCardTheme),
            context = contextThemeWrapper
        )
        // Example: a level of 1 gives [middle, inner], and a level of 2 gives [outer, middle,
        // inner].
        when(sectionLevel) {
            0 -> {
                aggregatePaletteForHeaders = listOf(chartTheme.tableAggregateColorInner)
            }
            1 -> {
                aggregatePaletteForHeaders =
                    listOf(chartTheme.tableAggregateColorMiddle, chartTheme.tableAggregateColorInner)
            }
            2 -> {
                aggregatePaletteForHeaders =
                    listOf(chartTheme.tableAggregateColorOuter, chartTheme.tableAggregateColorMiddle, chartTheme.tableAggregateColorInner)
            }
        }
    }

    /**
     * Same level-to-colour mapping as the header palette, but it writes the section palette.
     */
    private fun setAggregatePaletteForSections(sectionLevel: Int, contextThemeWrapper: ContextThemeWrapper) {
        val chartTheme = ChartTheme(
            styleRes = contextThemeWrapper.getAttributeValue(R.attr.chartCardTheme),
            context = contextThemeWrapper
        )
        when (sectionLevel) {
            0 -> {
                aggregatePaletteForSections = listOf(chartTheme.tableAggregateColorInner)
            }
            1 -> {
                aggregatePaletteForSections =
                    listOf(chartTheme.tableAggregateColorMiddle, chartTheme.tableAggregateColorInner)
            }
            2 -> {
                aggregatePaletteForSections =
                    listOf(chartTheme.tableAggregateColorOuter, chartTheme.tableAggregateColorMiddle, chartTheme.tableAggregateColorInner)
            }
        }
    }

    /**
     * Returns the assembled table; each branch assigns tableData exactly once or throws.
     */
    fun execute(
        context: Context,
        report: ZCRMReport,
        data: NewZCRMReportData,
        fieldInfo: ReportFieldMap
    ): TableData {
        val tableData: TableData
        when (report.type) {
            Type.TABULAR -> {
                val reportTabularData = TabularReportDataBuilder()
                val tableHeaders =
                    reportTabularData.getTableHeaders(context, report, fieldInfo)
                val tableSections = reportTabularData.getTableData(
                    tableHeaders,
                    fieldInfo,
                    data,
                    report
                )
                // A tabular footer needs grand totals turned on and at least one aggregate
                // function, since otherwise there is nothing to total.
                val isFooterRequired =
                    (report.showGrandTotals && report.aggregateFunctions.size > 0)
                tableData = TableData(
                    tableHeaders,
                    tableSections,
                    footer = if (isFooterRequired) reportTabularData.getTableFooter(tableHeaders, context, report, data) else null
                )
            }
            Type.SUMMARY-> {
                val reportSummaryData = SummaryReportDataBuilder()
                val tableHeaders =
                    reportSummaryData.getTableHeaders(context, report, fieldInfo)
                // Subtotals appear only when enabled and the sections would add something:
                // detailed rows hidden, row count hidden, or aggregates present. For example, with
                // subtotals on, detailed rows shown, row count shown and no aggregates, this is
                // false.
                val isSubTotalRequired =
                    report.showSubTotals && (!report.showDetailedRows || !report.showRowCount || report.aggregateFunctions.isNotEmpty())
                // The depth comes from the first row subgrouping; a null grouping or subgrouping
                // list fails at !!, and an empty list fails at get(0).
                setAggregatePaletteForSections(
                    reportSummaryData.getSectionLevel(data.rowGrouping?.subGroupings?.get(0)!!),
                    context.getContextThemeWrapper()
                )
                val tableSections = reportSummaryData.getTableSections(
                    data, report, fieldInfo, context, isSubTotalRequired, aggregatePaletteForSections
                )

                // The grand-total footer follows the same rule as subtotals, but it is gated by
                // showGrandTotals.
                val isFooterRequired =
                    report.showGrandTotals && (!report.showDetailedRows || !report.showRowCount || report.aggregateFunctions.isNotEmpty())
                tableData = TableData(
                    tableHeaders,
                    tableSections,
                    footer = if (isFooterRequired) reportSummaryData.getTableFooter(tableHeaders, context, report, data) else null
                )
            }
            Type.JOINED-> {
                val reportJoinedData = JoinedReportDataBuilder()
                val tableHeaders = reportJoinedData.getTableHeaders(context, report, fieldInfo)
                val currentSubReport = report.subReports[0] as ZCRMReport
                // The depth is the number of ROW group-bys on the first sub-report minus one. Two
                // row groupings give 1, so the palette is [middle, inner]; none gives -1.
                val sectionLevel = currentSubReport.groupBy.filter { it.type == GroupType.ROW }.map { it.field.label }.size - 1

                if (sectionLevel > -1) {
                    setAggregatePaletteForSections(sectionLevel, context.getContextThemeWrapper())
                }else {
                    aggregatePaletteForSections = listOf()
                }

                val tableSections = reportJoinedData.getTableData(context, report, data, fieldInfo, aggregatePaletteForSections)
                // A joined report shows its footer whenever grand totals are on, regardless of
                // aggregates.
                val isFooterRequired = report.showGrandTotals
                tableData = TableData(
                    tableHeaders,
                    tableSections,
                    footer = if (isFooterRequired) reportJoinedData.getTableFooter(tableHeaders,context, report, data) else null
                )
            }
            Type.MATRIX -> {
                val reportDataBuilder = MatrixReportDataBuilder(context)
                val tableHeaders = reportDataBuilder.getMatrixTableHeaders(context, report, data, report.showGrandTotals, fieldInfo)
                // Rows and columns are grouped independently, so each axis gets its own depth from
                // its first subgrouping; both !! calls and get(0) fail on missing data.
                val rowSectionLevel = reportDataBuilder.getSectionLevel(data.rowGrouping?.subGroupings?.get(0)!!)
                val columnSectionLevel = reportDataBuilder.getSectionLevel(data.columnGrouping?.subGroupings?.get(0)!!)
                setAggregatePaletteForSections(rowSectionLevel,context.getContextThemeWrapper())
                // The header palette follows the column depth, and the section palette follows the
                // row depth. The table body and the footers both receive the two palettes.
                setAggregatePaletteForHeaders(columnSectionLevel,context.getContextThemeWrapper())
                val tableSections = reportDataBuilder.getTableData(report, data, fieldInfo, aggregatePaletteForHeaders, aggregatePaletteForSections)
                tableData = TableData(
                    tableHeaders,
                    tableSections,
                    footer = if (report.showGrandTotals) reportDataBuilder.getFooters(context, report, data, fieldInfo, aggregatePaletteForHeaders, aggregatePaletteForSections) else null
                )
            }
            Type.UNKNOWN-> {
                // Thrown with no message, so callers must filter out reports of unknown type.
                throw IllegalStateException()
            }
        }
        return tableData

    }
}
