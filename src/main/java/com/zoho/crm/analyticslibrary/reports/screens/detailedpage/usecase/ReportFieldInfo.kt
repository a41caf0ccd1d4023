/*
 * Describes the fields that appear in a detailed report table as column, aggregate or grouping
 * entries. Each entry overrides the shared displayLabel, while only column entries set
 * isClickable.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase

import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMReport

sealed class ReportFieldInfo {
    open val displayLabel: String = ""
    open val isClickable: Boolean = false

    /**
     * Carries the API names needed to identify the field's module and field; lookupModuleAPIName
     * may be null, and isURLField defaults to false.
     */
    data class ColumnFieldInfo(
        override val displayLabel: String,
        override val isClickable: Boolean,
        val moduleAPIName: String,
        val lookupModuleAPIName: String?,
        val fieldAPIName: String,
        val isURLField: Boolean = false
    ) : ReportFieldInfo()

    /**
     * isClickable stays at the base default of false.
     */
    data class AggregateFieldInfo(
        override val displayLabel: String,
        val aggregateFunction: ZCRMReport.AggregateFunction
    ) : ReportFieldInfo()

    /**
     * The grouping's field may be null.
     */
    data class GroupingFieldInfo(
        override val displayLabel: String,
        val groupBy: ZCRMReport.GroupBy,
        val field: ZCRMField?
    ) : ReportFieldInfo()
}
