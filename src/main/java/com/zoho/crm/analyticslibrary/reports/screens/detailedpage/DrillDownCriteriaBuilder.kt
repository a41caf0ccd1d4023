/*
 * Builds drill-down details for a report cell, footer or chart point: a combined query criteria, a
 * styled breadcrumb label, the date filter, a title and any formulas, wrapped in a ResponseState.
 * The table entry points collect row sections, column groupings or both. They pair each one with
 * its grouping field info and pass each pair to ConstructCriteriaUseCase. Each criteria after the
 * first is and-ed into the first list element, which becomes the combined result. The section and
 * header helpers share one criteria list, label builder and formula list, so their call order sets
 * both the label order and the formula placeholder numbering. The report's filters are joined
 * last, and parsing exceptions are logged and returned as Failed.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.TypedValue
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.data.ReportDrillDownCriteria
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ConstructCriteriaUseCase
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldInfo
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldMap
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.analyticslibrary.utilities.uiUtils.createSpannableString
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.CustomType
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.exception.ZCRMException

internal object DrillDownCriteriaBuilder {

    /**
     * Builds criteria for a tapped cell in a row-grouped table from the cell's section and all its
     * ancestor sections. The id and name come from the parent report, while filters and the date
     * filter come from the resolved report. The title has the form "headerLabel : cell label".
     */
    suspend fun getDrillDownCriteriaForRowGroupingType(
        context: Context,
        parentSection: TableCell.Section,
        cell: TableCell.CellData,
        headerLabel: CharSequence,
        parentReport: ZCRMReport,
        fieldMap: ReportFieldMap,
        subReportIndex: Int?,
    ): ResponseState<ReportDrillDownCriteria> {
        val constructCriteriaUseCase = ConstructCriteriaUseCase(context)
        // The sub-report at subReportIndex is the target when an index is given, so index 1 picks
        // the second sub-report, while null keeps the parent report.
        val report: ZCRMReport = subReportIndex?.let { parentReport.subReports[it] } ?: parentReport
        val formulae = arrayListOf<ZCRMReport.Formula>()
        val drillDownCriteriaList = mutableListOf<ZCRMQuery.Companion.ZCRMCriteria>()
        val drillDownCriteriaLabel = SpannableStringBuilder()
        // Only criteria collection is guarded; any exception there, such as a failed cast or a
        // null data type, ends in a Failed state instead of a partial result.
        try {
            getDrillDownCriteriaForSection(context, parentSection, report, fieldMap, constructCriteriaUseCase, drillDownCriteriaList, drillDownCriteriaLabel, formulae)
        } catch (e: Exception) {
            AnalyticsLogger.logFailureOf(e)
            return ResponseState.Failed(ZCRMException("DataParsingError", "DataParsingError"))
        }

        // At this point the first list element already holds every section criteria, so a copy of
        // the report filters is and-ed into it to narrow the drill-down further.
        report.filters?.copy()?.let {
            drillDownCriteriaList.first().and(it)
        }

        return ResponseState.Success(
            ReportDrillDownCriteria(
                parentReport.id,
                parentReport.name,
                drillDownCriteriaList.first(),
                drillDownCriteriaLabel,
                report.dateFilter,
                "$headerLabel : ${cell.label}",
                subReportIndex,
                formulae,
            ),
            false,
        )
    }

    /**
     * Footer rows have no section to narrow by, so the criteria is only a copy of the resolved
     * report's filters, which may be null. The label is empty and the formula list stays empty.
     */
    fun getDrillDownCriteriaForRowGroupingFooter(
        cell: TableCell.CellData,
        headerLabel: CharSequence,
        parentReport: ZCRMReport,
        subReportIndex: Int?,
    ): ResponseState<ReportDrillDownCriteria> {
        val report: ZCRMReport = subReportIndex?.let { parentReport.subReports[it] } ?: parentReport
        val formulae = arrayListOf<ZCRMReport.Formula>()
        return ResponseState.Success(
            ReportDrillDownCriteria(
                parentReport.id,
                parentReport.name,
                report.filters?.copy(),
                "",
                report.dateFilter,
                "$headerLabel : ${cell.label}",
                subReportIndex,
                formulae,
            ),
            false,
        )
    }

    /**
     * Builds criteria for a matrix cell: row sections first, then column groupings, all and-ed
     * into one criteria. The report's own id and name are used and no sub-report index is passed.
     */
    suspend fun getDrillDownCriteriaForMatrixType(
        context: Context,
        parentSection: TableCell.Section,
        cell: TableCell.CellData,
        headerLabel: CharSequence,
        report: ZCRMReport,
        fieldMap: ReportFieldMap,
        columnGroupings: List<NewZCRMReportData.SubGrouping>,
    ): ResponseState<ReportDrillDownCriteria> {
        val constructCriteriaUseCase = ConstructCriteriaUseCase(context)
        val formulae = arrayListOf<ZCRMReport.Formula>()
        val drillDownCriteriaList = mutableListOf<ZCRMQuery.Companion.ZCRMCriteria>()
        val drillDownCriteriaLabel = SpannableStringBuilder()

        try {
            getDrillDownCriteriaForSection(context, parentSection, report, fieldMap, constructCriteriaUseCase, drillDownCriteriaList, drillDownCriteriaLabel, formulae)

            // An uppercase "and" separates the row part of the label from the column part, and it
            // is added only when column criteria will follow.
            if (columnGroupings.isNotEmpty()) {
                drillDownCriteriaLabel.append(" ")
                drillDownCriteriaLabel.append(context.getString(R.string.zcrma_and).uppercase())
                drillDownCriteriaLabel.append(" ")
            }

            getDrillDownCriteriaForHeaders(context, columnGroupings, report, fieldMap, constructCriteriaUseCase, drillDownCriteriaList, drillDownCriteriaLabel, formulae)
        } catch (e: Exception) {
            AnalyticsLogger.logFailureOf(e)
            return ResponseState.Failed(ZCRMException("DataParsingError", "DataParsingError"))
        }

        report.filters?.copy()?.let {
            // With no grouping criteria, the filter copy becomes the only criteria; otherwise it
            // is and-ed into the combined first element.
            if (drillDownCriteriaList.isEmpty()) drillDownCriteriaList.add(it) else drillDownCriteriaList.first().and(it)
        }
        // The criteria is null only when no grouping produced one and the report has no filters.
        return ResponseState.Success(
            ReportDrillDownCriteria(
                report.id,
                report.name,
                drillDownCriteriaList.takeIf { it.isNotEmpty() }?.first(),
                drillDownCriteriaLabel,
                report.dateFilter,
                "$headerLabel : ${cell.label}",
                null,
                formulae,
            ),
            false,
        )
    }

    /**
     * A matrix footer narrows only by the column groupings above it, and no row sections are used.
     */
    suspend fun getDrillDownCriteriaForMatrixFooter(
        context: Context,
        cell: TableCell.CellData,
        headerLabel: CharSequence,
        report: ZCRMReport,
        fieldMap: ReportFieldMap,
        columnGroupings: List<NewZCRMReportData.SubGrouping>,
    ): ResponseState<ReportDrillDownCriteria> {
        val constructCriteriaUseCase = ConstructCriteriaUseCase(context)
        val formulae = arrayListOf<ZCRMReport.Formula>()
        val drillDownCriteriaList = mutableListOf<ZCRMQuery.Companion.ZCRMCriteria>()
        val drillDownCriteriaLabel = SpannableStringBuilder()

        try {
            getDrillDownCriteriaForHeaders(context, columnGroupings, report, fieldMap, constructCriteriaUseCase, drillDownCriteriaList, drillDownCriteriaLabel, formulae)
        } catch (e: Exception) {
            AnalyticsLogger.logFailureOf(e)
            return ResponseState.Failed(ZCRMException("DataParsingError", "DataParsingError"))
        }

        report.filters?.copy()?.let {
            if (drillDownCriteriaList.isEmpty()) drillDownCriteriaList.add(it) else drillDownCriteriaList.first().and(it)
        }

        return ResponseState.Success(
            ReportDrillDownCriteria(
                report.id,
                report.name,
                drillDownCriteriaList.takeIf { it.isNotEmpty() }?.first(),
                drillDownCriteriaLabel,
                report.dateFilter,
                "$headerLabel : ${cell.label}",
                null,
                formulae,
            ),
            false,
        )
    }

    /**
     * Builds chart drill-down details from the selection criteria and labels held by Reports, not
     * from table cells. The title is "first : second" of selectedData, or empty when nothing is
     * selected.
     */
    fun getDrillDownCriteriaForChart(
        context: Context,
        report: ZCRMReport,
        fieldMap: ReportFieldMap,
        selectedData: Pair<*, *>?,
    ): ResponseState<ReportDrillDownCriteria> {
        // When this is null and the report has no filters, the result carries no criteria at all.
        val chartCriteria = Reports.getInstance().getCriteria(0)
        // The report's own filters are combined with the chart selection; without filters the selection alone is used
        val drillDownCriteria = report.filters?.copy()?.apply {
            chartCriteria?.let { and(it) }
        } ?: chartCriteria
        return ResponseState.Success(
            ReportDrillDownCriteria(
                report.id,
                report.name,
                drillDownCriteria,
                getChartCriteriaLabel(context, fieldMap),
                report.dateFilter,
                if (selectedData != null) "${selectedData.first} : ${selectedData.second}" else "",
            ),
            false,
        )
    }

    /**
     * Builds the label "<field> is <value>", with " and <field> is <value>" added when a secondary
     * field is present. Field names use the hint color and values use the primary text color, both
     * at 14dp, while the connecting words use the highlight color at 16dp.
     */
    private fun getChartCriteriaLabel(context: Context, fieldMap: ReportFieldMap): SpannableStringBuilder {
        // Both sizes are converted from dp to whole pixels for the current display, so on a
        // density of 2.0 these become 28 and 32.
        val drillDownBreadcrumbLabelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()
        val drillDownCriteriaLabelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()

        val drillDownCriteriaLabel = SpannableStringBuilder()
        Reports.run {
            // The literal "${EMPTY}" name label means there is no primary field, and the label
            // then stays empty.
            if (this.reportsData.primaryAPINameLabel != "\${EMPTY}") {
                this.reportsData.run {
                    // The display label from the field map is preferred, and the raw name label is
                    // used when the lookup fails or returns an empty label.
                    val fieldInfo = fieldMap.findFieldByAPIName(primaryAPIName)?.displayLabel ?: ""
                    drillDownCriteriaLabel.append(
                        fieldInfo
                            .ifEmpty { primaryAPINameLabel }
                            .plus(" ")
                            .createSpannableString(context, context.getAttributeColor(R.attr.drillDownHintTextColor), drillDownBreadcrumbLabelSize),
                    )
                    drillDownCriteriaLabel.append(context.getString(R.string.zcrma_is).createSpannableString(context, context.getAttributeColor(R.attr.highlightColor), drillDownCriteriaLabelSize))
                    drillDownCriteriaLabel.append(" ".plus(primaryValueLabel).plus(" ").createSpannableString(context, context.getAttributeColor(R.attr.primaryTextColor), drillDownBreadcrumbLabelSize))

                    // The secondary part is appended only after a primary part and only when its
                    // own name label is not the "${EMPTY}" literal.
                    if (this.secondaryAPINameLabel != "\${EMPTY}") {
                        val fieldInfo = fieldMap.findFieldByAPIName(secondaryAPIName)?.displayLabel ?: ""
                        val secondaryLabel = fieldInfo.ifEmpty { secondaryAPINameLabel }
                        drillDownCriteriaLabel.append(context.getString(R.string.zcrma_and).createSpannableString(context, context.getAttributeColor(R.attr.highlightColor), drillDownCriteriaLabelSize))
                        drillDownCriteriaLabel.append(" $secondaryLabel ".createSpannableString(context, context.getAttributeColor(R.attr.drillDownHintTextColor), drillDownBreadcrumbLabelSize))
                        drillDownCriteriaLabel.append(context.getString(R.string.zcrma_is).createSpannableString(context, context.getAttributeColor(R.attr.highlightColor), drillDownCriteriaLabelSize))
                        drillDownCriteriaLabel.append(" ".plus(this.secondaryValueLabel).plus(" ").createSpannableString(context, context.getAttributeColor(R.attr.primaryTextColor), drillDownBreadcrumbLabelSize))
                    }
                }
            }
        }

        return drillDownCriteriaLabel
    }

    /**
     * Appends one criteria, label part and optional formula per row grouping, from the outermost
     * section to the innermost. It writes into the caller's shared list, label and formula list.
     */
    private suspend fun getDrillDownCriteriaForSection(
        context: Context,
        parentSection: TableCell.Section,
        report: ZCRMReport,
        fieldMap: ReportFieldMap,
        constructCriteriaUseCase: ConstructCriteriaUseCase,
        drillDownCriteriaList: MutableList<ZCRMQuery.Companion.ZCRMCriteria>,
        drillDownCriteriaLabel: SpannableStringBuilder,
        formulae: ArrayList<ZCRMReport.Formula>,
    ) {
        val sectionAndFieldInfo = getSectionAndFieldInfo(report, fieldMap, parentSection)
        // Section labels carry a trailing row count when both row count and detailed rows are shown
        val isCountIncluded = report.showRowCount && report.showDetailedRows

        sectionAndFieldInfo.entries.forEachIndexed { index, (groupingFieldInfo, section) ->
            groupingFieldInfo.field?.run {
                // When counts are shown, a label like "Closed(12)" becomes "Closed". Otherwise "-"
                // or an empty label is replaced by the localized empty text.
                val label = if (isCountIncluded) {
                    removeCount(section.cellData.label.toString())
                } else if (section.cellData.label.toString() != "-" && section.cellData.label.toString().isNotEmpty()) {
                    section.cellData.label.toString()
                } else {
                    context.getString(R.string.zcrma_empty)
                }
                // A "-" or empty cell value is sent as the "${EMPTY}" literal instead of the raw
                // text.
                val value = if (section.cellData.value.toString() != "-" && section.cellData.value.toString().isNotEmpty()) section.cellData.value.toString() else "\${EMPTY}"
                // Day-in-month and month-in-year granularities are marked as formulas. The
                // placeholder name is numbered by the criteria count so far, so the first section
                // gets "{{formula_id_1}}".
                val (criteria, sectionLabel, formula) = constructCriteriaUseCase.execute(
                    groupingFieldInfo.groupBy.field.name.toString(),
                    this.dataType!!,
                    groupingFieldInfo.groupBy.field.label,
                    groupingFieldInfo.groupBy.dateGranularity,
                    if (groupingFieldInfo.groupBy.dateGranularity in listOf(CommonUtil.DateGranularity.DAY_IN_MONTH, CommonUtil.DateGranularity.MONTH_IN_YEAR)) CustomType.FORMULA else null,
                    getApiNameForSection(drillDownCriteriaList.size),
                    label,
                    value,
                )

                // The check runs before the add so that the first criteria is never and-ed with
                // itself, and index 0 keeps collecting every later criteria.
                if (drillDownCriteriaList.isNotEmpty()) {
                    drillDownCriteriaList.first().and(criteria)
                }
                if (formula != null) {
                    formulae.add(formula)
                }
                drillDownCriteriaList.add(criteria)
                drillDownCriteriaLabel.append(sectionLabel)
                // The separator goes between entries only, so no trailing "and" follows the last
                // section.
                if (index < sectionAndFieldInfo.size - 1) {
                    drillDownCriteriaLabel.append(" ")
                    drillDownCriteriaLabel.append(context.getString(R.string.zcrma_and).uppercase())
                    drillDownCriteriaLabel.append(" ")
                }
            }
        }
    }

    /**
     * Pairs the report's row group-bys, in order, with the sections on the path to the root. It
     * starts from the section stored in objectData when present and otherwise from parentSection
     * itself. With three row groupings and a two-level section path, the first grouping maps to
     * the root section and the second to its child.
     */
    private fun getSectionAndFieldInfo(
        report: ZCRMReport,
        reportFieldMap: ReportFieldMap,
        parentSection: TableCell.Section,
    ): LinkedHashMap<ReportFieldInfo.GroupingFieldInfo, TableCell.Section> {
        val parentSectionList = if (parentSection.objectData.isNotNull()) mutableListOf(parentSection.objectData as TableCell.Section) else mutableListOf(parentSection)
        while (parentSectionList.last().parent != null) {
            parentSectionList.add(parentSectionList.last().parent!!)
        }
        // Order the sections from the outermost grouping inwards
        parentSectionList.reverse()
        val sectionAndFieldInfo = LinkedHashMap<ReportFieldInfo.GroupingFieldInfo, TableCell.Section>()
        // take limits the pairing to the number of sections, so deeper groupings that the tapped
        // section does not reach add no criteria.
        report.groupBy.filter { it.type == ZCRMReport.GroupType.ROW }.take(parentSectionList.size).forEachIndexed { index, groupBy ->
            sectionAndFieldInfo[reportFieldMap.get(groupBy) as ReportFieldInfo.GroupingFieldInfo] = parentSectionList[index]
        }
        return sectionAndFieldInfo
    }

    /**
     * Builds column criteria the same way as the section helper, with two differences. It uses the
     * grouping's display label, and it passes the sub-grouping label and value unchanged apart
     * from turning a null value into an empty string.
     */
    private suspend fun getDrillDownCriteriaForHeaders(
        context: Context,
        columnGroupings: List<NewZCRMReportData.SubGrouping>,
        report: ZCRMReport,
        fieldMap: ReportFieldMap,
        constructCriteriaUseCase: ConstructCriteriaUseCase,
        drillDownCriteriaList: MutableList<ZCRMQuery.Companion.ZCRMCriteria>,
        drillDownCriteriaLabel: SpannableStringBuilder,
        formulae: ArrayList<ZCRMReport.Formula>,
    ) {
        val columnGroupingAndFieldInfo = getColumnGroupingAndFieldInfo(report, fieldMap, columnGroupings)
        // Formula names continue after the criteria already collected, so they do not repeat row names.
        columnGroupingAndFieldInfo.entries.forEachIndexed { index, (groupingFieldInfo, subGrouping) ->
            groupingFieldInfo.field?.run {
                val (label, value) = subGrouping.label to subGrouping.value.orEmpty()
                val (criteria, headerLabel, formula) = constructCriteriaUseCase.execute(
                    groupingFieldInfo.groupBy.field.name.toString(),
                    this.dataType!!,
                    groupingFieldInfo.displayLabel,
                    groupingFieldInfo.groupBy.dateGranularity,
                    if (groupingFieldInfo.groupBy.dateGranularity in listOf(CommonUtil.DateGranularity.DAY_IN_MONTH, CommonUtil.DateGranularity.MONTH_IN_YEAR)) CustomType.FORMULA else null,
                    getApiNameForSection(drillDownCriteriaList.size),
                    label,
                    value,
                )
                if (drillDownCriteriaList.isNotEmpty()) {
                    drillDownCriteriaList.first().and(criteria)
                }
                if (formula != null) {
                    formulae.add(formula)
                }
                drillDownCriteriaList.add(criteria)
                drillDownCriteriaLabel.append(headerLabel)
                if (index < columnGroupingAndFieldInfo.size - 1) {
                    drillDownCriteriaLabel.append(" ")
                    drillDownCriteriaLabel.append(context.getString(R.string.zcrma_and).uppercase())
                    drillDownCriteriaLabel.append(" ")
                }
            }
        }
    }

    private fun setAllHeaders(headersList: ArrayList<TableHeader>, currentHeader: TableHeader) {
        headersList.add(currentHeader)
        currentHeader.parent?.let {
            setAllHeaders(headersList, it)
        }
    }

    // Strips a trailing "(n)" row count from a section label
    private fun removeCount(text: CharSequence): String {
        return text.replace(Regex("\\(\\d+\\)$"), "")
    }

    /**
     * Pairs the report's column group-bys, in order, with the given column groupings by position.
     * Only as many group-bys as there are column groupings are used.
     */
    private fun getColumnGroupingAndFieldInfo(
        report: ZCRMReport,
        reportFieldMap: ReportFieldMap,
        columnGroupings: List<NewZCRMReportData.SubGrouping>,
    ): LinkedHashMap<ReportFieldInfo.GroupingFieldInfo, NewZCRMReportData.SubGrouping> {
        val columnGroupingAndFieldInfo = LinkedHashMap<ReportFieldInfo.GroupingFieldInfo, NewZCRMReportData.SubGrouping>()
        report.groupBy.filter { it.type == ZCRMReport.GroupType.COLUMN }.take(columnGroupings.size).forEachIndexed { index, groupBy ->
            columnGroupingAndFieldInfo[reportFieldMap.get(groupBy) as ReportFieldInfo.GroupingFieldInfo] = columnGroupings[index]
        }
        return columnGroupingAndFieldInfo
    }

    /**
     * Turns a zero-based count into a one-based placeholder, so 0 gives "{{formula_id_1}}" and 2
     * gives "{{formula_id_3}}".
     */
    private fun getApiNameForSection(index: Int) = "{{formula_id_${index + 1}}}"

    private fun getApiNameForHeader(headerIndex: Int) = "{{formula_id!${headerIndex + 1}}}"

    private const val DATE_TIME_TYPE = "datetime"

    private const val DATE_TYPE = "date"

    private const val NUMBER = "number"
}
