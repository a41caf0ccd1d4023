/*
 * Builds a ReportFieldMap that gives every grouping, column and aggregate of a report, and of each
 * of its sub-reports, a display label plus lookup, clickability and URL metadata. execute records
 * the top-level report's joins by relation, then runs mapReportFields on the main report and then
 * on each sub-report, all writing into one result map. mapReportFields fills the shared fields
 * cache from OrgRepository before it resolves any column, because getCRMField reads that cache
 * with a non-null assertion. Labels are deduplicated within each report by appending the matching
 * join's label.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.repository.OrgRepository
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.DAY
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.DAY_IN_MONTH
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.FISCAL_QUARTER
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.FISCAL_WEEK
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.FISCAL_YEAR
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.MONTH
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.MONTH_IN_YEAR
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.QUARTER
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.UNKNOWN
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.WEEK
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity.YEAR
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReport.AggregateType.AVERAGE
import com.zoho.crm.sdk.android.crud.ZCRMReport.AggregateType.COUNT
import com.zoho.crm.sdk.android.crud.ZCRMReport.AggregateType.DISTINCT_COUNT
import com.zoho.crm.sdk.android.crud.ZCRMReport.AggregateType.MAX
import com.zoho.crm.sdk.android.crud.ZCRMReport.AggregateType.MIN
import com.zoho.crm.sdk.android.crud.ZCRMReport.AggregateType.SUM
import com.zoho.crm.sdk.android.crud.ZCRMReport.Field
import com.zoho.crm.sdk.android.crud.ZCRMReport.Type

/**
 * Holds state between calls: joinRelations is replaced on each execute, while the fields cache
 * keeps entries from earlier runs on the same instance and overwrites them when a module is loaded
 * again.
 */
internal class GetColumnFieldInfoUseCase() {

    private var report: ZCRMReport? = null
    /**
     * Keyed by join relation and built only from the report passed to execute, so
     * appendModuleToLabel sees the top-level joins even while sub-reports are processed;
     * associateBy keeps the last join when two joins share a relation.
     */
    private var joinRelations: Map<String, ZCRMReport.Join> = emptyMap()
    /**
     * Field lists keyed by module API name; getCRMField can only resolve modules already stored
     * here.
     */
    private val fields: HashMap<String, List<ZCRMField>> = hashMapOf()

    /**
     * Suspends because field lists are fetched through OrgRepository.getFields.
     */
    suspend fun execute(context: Context, report: ZCRMReport): ReportFieldMap {

        this.report = report
        // Must run before mapReportFields, because appendModuleToLabel reads this map.
        joinRelations = report.joins.associateBy { it.relation }

        val resultFieldMap = ReportFieldMap()

        //Populate for main report
        mapReportFields(report, resultFieldMap, context)

        //Populate for child report
        report.subReports.forEach {
            // Sub-reports share the result map and field cache, but each mapReportFields call
            // starts its own label list, so duplicates are only detected inside one report.
            mapReportFields(it, resultFieldMap, context)
        }

        return resultFieldMap
    }

    companion object {
        /**
         * UI type codes compared with ZCRMField.uiType; URL_FIELD is the only one left out of
         * clickableUITypes and is checked on its own by isUrlField.
         */
        const val URL_FIELD = 21
        const val VENDOR_NAME_LOOKUP = 9
        const val ACCOUNT_NAME_LOOKUP = 4
        const val CAMPAIGN_NAME_LOOKUP = 5
        const val PRODUCT_NAME_LOOKUP = 6
        const val CONTACT_LOOKUP = 7
        const val POTENTIAL_ID = 10
        const val SALES_ORDER_ID = 12
        const val CONTACT_ID = 13
        const val QUOTE_ID = 15
        const val ROLE_NAME = 16
        const val PRICE_BOOK_LOOKUP = 42
        const val INVOICE_LOOKUP = 43
        const val PURCHASE_ORDER_LOOKUP = 44
        const val MULTI_MODULE_LOOK_UP_ENTITY = 132
        const val LOOK_UP_ENTITY = 133
        const val SYSTEM_SINGLE_LOOK_UP_ENTITY = 135
        const val LAYOUT_LOOKUP = 136
        const val MULTISELECT_LOOK_UP = 444
        const val MULTISELECT_USERLOOKUP = 445
        const val PROFILE_LOOKUP = 210

        /**
         * Any field whose uiType is in this list counts as clickable in isFieldClickable.
         */
        private val clickableUITypes = listOf(
            ACCOUNT_NAME_LOOKUP,
            CAMPAIGN_NAME_LOOKUP,
            PRODUCT_NAME_LOOKUP,
            CONTACT_LOOKUP,
            VENDOR_NAME_LOOKUP,
            POTENTIAL_ID,
            SALES_ORDER_ID,
            CONTACT_ID,
            QUOTE_ID,
            ROLE_NAME,
            PRICE_BOOK_LOOKUP,
            INVOICE_LOOKUP,
            PURCHASE_ORDER_LOOKUP,
            MULTI_MODULE_LOOK_UP_ENTITY,
            LOOK_UP_ENTITY,
            SYSTEM_SINGLE_LOOK_UP_ENTITY,
            MULTISELECT_LOOK_UP,
            MULTISELECT_USERLOOKUP,
            PROFILE_LOOKUP,
            LAYOUT_LOOKUP
        )
    }

    /**
     * Maps groupings first, then columns for non-matrix reports, then aggregates; groupings and
     * columns share one label list, so a column whose label matches a grouping gets the join
     * suffix.
     */
    private suspend fun mapReportFields(
        report: ZCRMReport,
        resultFieldMap: ReportFieldMap,
        context: Context
    ) {
        // Labels already used in this report, checked to detect duplicates.
        val displayLabels = ArrayList<String>()

        // The report module and every join module are loaded first, since getCRMField may resolve
        // a field against any of them.
        fields[report.module.apiName] = OrgRepository.getFields(report.module.apiName)
        // for all fields of all report.joins store value in fields HashMap
        for (join in report.joins) {
            fields[join.module.apiName] = OrgRepository.getFields(join.module.apiName)
        }
        report.groupBy.forEach { grpBy ->

            val (crmField, sourceField) = getCRMField(grpBy.field, report)
            val displayLabel = getGroupByLabel(context, grpBy, sourceField)

            // Only a first occurrence is recorded; a repeat gets the join label appended, or stays
            // as is when no join relation matches the part of its name before the last dot.
            val updatedLabel = if (displayLabels.contains(displayLabel)) {
                appendModuleToLabel(grpBy.field, displayLabel)
            } else {
                displayLabels.add(displayLabel)
                displayLabel
            }

            resultFieldMap[grpBy] = ReportFieldInfo.GroupingFieldInfo(
                displayLabel = updatedLabel,
                groupBy = grpBy,
                field = sourceField
            )
        }
        // Matrix reports get no column entries, only groupings and aggregates.
        if (report.type != Type.MATRIX) {
            report.fields.forEach { field ->

                val (crmField, sourceField) = getCRMField(field, report)

                // A null source field means no CRM field matched by id or API name, as with
                // computed columns such as a count.
                if (sourceField != null) {
                    val displayLabelBase = getDisplayLabel(context, sourceField, field)

                    val updatedLabel = if (displayLabels.contains(displayLabelBase)) {
                        appendModuleToLabel(field, displayLabelBase)
                    } else {
                        displayLabels.add(displayLabelBase)
                        displayLabelBase
                    }

                    resultFieldMap[field] = ReportFieldInfo.ColumnFieldInfo(
                        displayLabel = updatedLabel,
                        isClickable = isFieldClickable(crmField, sourceField),
                        crmField,
                        sourceField.lookupModule?.apiName,
                        sourceField.apiName,
                        isUrlField(sourceField)
                    )
                } else {
                    // The label is recorded but never renamed, so such columns can repeat an
                    // existing label, and the API name falls back to an empty string when the name
                    // is null.
                    if (!displayLabels.contains(field.label)) {
                        displayLabels.add(field.label)
                    }
                    // Non-CRM field like count of
                    resultFieldMap[field] =
                        ReportFieldInfo.ColumnFieldInfo(
                            field.label,
                            isClickable = false,
                            crmField,
                            null,
                            field.name ?: ""
                        )
                }
            }
        }

        // Aggregate labels are built from the aggregate type and field label and are not checked
        // against the label list.
        report.aggregateFunctions.forEach { aggregate ->
            resultFieldMap[aggregate] = ReportFieldInfo.AggregateFieldInfo(
                displayLabel = getAggregateFunctionLabel(
                    context,
                    aggregate,
                    aggregate.field.label
                ),
                aggregateFunction = aggregate
            )

        }
    }


    /**
     * With a date granularity the report's own field label is used, for example "Created Time
     * (Month)"; without one, the CRM display name is used, falling back to the report label.
     */
    private fun getGroupByLabel(
        context: Context,
        groupBy: ZCRMReport.GroupBy,
        crmField: ZCRMField?
    ): String {
        return groupBy.dateGranularity?.let {
            val fieldLabel = groupBy.field.label
            val granularityLabel = getLocalizedStringForDateGranularity(context, it)
            "$fieldLabel ($granularityLabel)"
        } ?: ((crmField?.displayName) ?: groupBy.field.label)
    }

    /**
     * UNKNOWN returns early with an empty string, so a grouping label then ends in "()".
     */
    private fun getLocalizedStringForDateGranularity(
        context: Context,
        dateGranularity: CommonUtil.DateGranularity
    ): String {
        val subStringId = when (dateGranularity) {
            DAY -> {
                R.string.zcrma_date_granularity_day
            }

            WEEK -> {
                R.string.zcrma_date_granularity_week
            }

            MONTH -> {
                R.string.zcrma_date_granularity_month
            }

            QUARTER -> {
                R.string.zcrma_date_granularity_quarter
            }

            YEAR -> {
                R.string.zcrma_date_granularity_year
            }

            FISCAL_WEEK -> {
                R.string.zcrma_date_granularity_fiscal_week
            }

            FISCAL_QUARTER -> {
                R.string.zcrma_date_granularity_fiscal_quarter
            }

            FISCAL_YEAR -> {
                R.string.zcrma_date_granularity_fiscal_year
            }

            MONTH_IN_YEAR -> {
                R.string.zcrma_date_granularity_month_in_year
            }

            DAY_IN_MONTH -> {
                R.string.zcrma_date_granularity_day_in_month
            }

            UNKNOWN -> {
                return ""
            }
        }
        return context.getString(subStringId)
    }

    /**
     * Any aggregate type not listed below gets an empty label.
     */
    private fun getAggregateFunctionLabel(
        context: Context,
        aggregate: ZCRMReport.AggregateFunction,
        sourceFieldName: String
    ): String {
        return when (aggregate.type) {
            SUM -> context.getString(R.string.zcrma_sum_of, sourceFieldName)
            MIN -> context.getString(R.string.zcrma_min_of, sourceFieldName)
            MAX -> context.getString(R.string.zcrma_max_of, sourceFieldName)
            AVERAGE -> context.getString(R.string.zcrma_avg_of, sourceFieldName)
            COUNT -> {
                // A COUNT whose field label contains the localized row-count text is shown as that
                // text alone instead of being wrapped in the "count of" format.
                if (aggregate.field.label.contains(context.getString(R.string.zcrma_row_count))) {
                    context.getString(R.string.zcrma_row_count)
                } else {
                    context.getString(R.string.zcrma_count_of, sourceFieldName)
                }
            }

            // Distinct counts use the same text as plain counts, so the two produce identical
            // labels.
            DISTINCT_COUNT -> context.getString(R.string.zcrma_count_of, sourceFieldName)
            else -> {
                ""
            }
        }
    }

    /**
     * Returns the module whose field list was searched (the report module or a join module) and
     * the matched field, or null. For a dotted name like "A.B.c" the prefixes "A", "A.B" and
     * "A.B.c" are tried in that order, and each matching join overrides the one before it. So with
     * joins on both "A" and "A.B", the result is module of "A.B" and field name "c".
     */
    private fun getCRMField(field: ZCRMReport.Field, report: ZCRMReport): Pair<String, ZCRMField?> {
        var moduleApiName = report.module.apiName
        // A null name becomes the text "null" here, so an API-name lookup can only match by id.
        var fieldAPIName = field.name.toString()
        if (field.name?.contains(".") == true) {
            val fieldNameSlice = mutableListOf<String>()

            // The slice list is built longest first, "A.B.c", "A.B", "A", and read reversed, so
            // deeper joins are tried last and win.
            var fName = field.name.toString()
            fieldNameSlice.add(fName)

            while (fName.contains('.')) {
                fName = fName.substringBeforeLast(".")
                fieldNameSlice.add(fName)
            }

            for (joinPattern in fieldNameSlice.asReversed()) {
                report.joins.find { it.relation == joinPattern }?.let {
                    moduleApiName = it.module.apiName
                    field.name?.let { f ->
                        fieldAPIName = f.removePrefix("$joinPattern.")
                    }
                }
            }
        }

        // Throws if the module's fields were not loaded beforehand by mapReportFields.
        val fieldList = fields[moduleApiName]!!
        // A match by id wins over any name match, but only when the report field carries an id.
        val sourceField = fieldList.firstOrNull {
            field.id != null && it.id == field.id
        } ?: if (!fieldAPIName.contains(".")) {
            fieldList.firstOrNull {
                it.apiName == fieldAPIName
            }
        } else {
            // The name is still dotted when no join matched, so each segment is looked up and the
            // last segment that matches wins; for "X.Owner" with no join on "X", an "Owner" field
            // in the report module is returned.
            var result: ZCRMField? = null
            fieldAPIName.split(".").forEach {
                val temp = fieldList.firstOrNull { innerItem -> innerItem.apiName == it }
                if (temp != null) {
                    result = temp
                }
            }
            result
        }

        return moduleApiName to sourceField
    }

    /**
     * Any Leads or Contacts field whose API name contains "Full_Name" is shown as the localized
     * module-name text filled with the module API name; all others use the CRM display name.
     */
    private fun getDisplayLabel(context: Context, field: ZCRMField, reportField: Field): String {
        return if (
            listOf("Leads", "Contacts").contains(field.module.apiName) &&
            field.apiName.contains("Full_Name")
        ) {
            context.getString(R.string.zcrma_module_name, field.module.apiName)
        } else {
            field.displayName
        }
    }

    private fun appendModuleToLabel(reportField: Field, label: String): String {
        // Only an exact relation equal to the name's part before the last dot matches, so
        // "Accounts.Account_Name" with label "Account Name" becomes "Account Name (L)" for a join
        // on "Accounts" labelled L; an undotted name only matches a relation equal to the whole
        // name.
        reportField.name?.let { name ->
            joinRelations.keys.firstOrNull { it == name.substringBeforeLast(".") }?.let { keyName ->
                val join = joinRelations[keyName]
                return "$label (${join?.label})"
            }
        }
        return label
    }

    private fun getParentModuleAPIName(reportField: Field, report: ZCRMReport): String {
        reportField.name?.let { fieldName ->
            if (fieldName.contains(".")) {
                val parentName = fieldName.substringBeforeLast(".")
                return report.joins.firstOrNull { it.relation == parentName }?.module?.apiName
                    ?: report.module.apiName
            }
        }
        return report.module.apiName
    }

    /**
     * moduleAPIName is the module the field was resolved in, the report module or a join module. A
     * field is clickable when any one holds: its UI type is listed, it is a display field (except
     * Attachments' File_Name), it is Territory in the two forecast modules, it is a Leads or
     * Contacts first or last name, or it is a URL field.
     */
    private fun isFieldClickable(moduleAPIName: String, field: ZCRMField): Boolean {
        return ((clickableUITypes.contains(field.uiType) ||
                (field.data["display_field"] == true && !(moduleAPIName == "Attachments" && field.apiName == "File_Name")) ||
                (field.apiName == "Territory" && listOf(
                    "Forecast Quotas",
                    "Forecast Items"
                ).contains(moduleAPIName)) ||
                (listOf("Leads", "Contacts").contains(moduleAPIName) &&
                        listOf("Last_Name", "First_Name").contains(field.apiName))) || isUrlField(
            field
        ))
    }

    /**
     * Used both for the column's URL flag and as one of the clickability conditions.
     */
    private fun isUrlField(crmField: ZCRMField): Boolean {
        return crmField.uiType == URL_FIELD
    }

}
