/*
 * Stores display info for a report's columns, group-bys and aggregate functions in three separate
 * maps, with overloaded index operators picking the map from the key's type.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase

import com.zoho.crm.sdk.android.crud.ZCRMReport

class ReportFieldMap {
    private val fieldMap : HashMap<ZCRMReport.Field, ReportFieldInfo> = HashMap()
    private val groupMap : HashMap<ZCRMReport.GroupBy, ReportFieldInfo> = HashMap()
    private val aggregateMap : HashMap<ZCRMReport.AggregateFunction, ReportFieldInfo> = HashMap()

    operator fun get(reportField: ZCRMReport.Field) = fieldMap[reportField]
    /**
     * Setting an existing key replaces its info.
     */
    operator fun set(reportField: ZCRMReport.Field, reportFieldInfo: ReportFieldInfo) {
        fieldMap[reportField] = reportFieldInfo
    }

    operator fun get(reportField: ZCRMReport.GroupBy) = groupMap[reportField]
    operator fun set(reportField: ZCRMReport.GroupBy, reportFieldInfo: ReportFieldInfo) {
        groupMap[reportField] = reportFieldInfo
    }

    operator fun get(reportField: ZCRMReport.AggregateFunction) = aggregateMap[reportField]
    operator fun set(reportField: ZCRMReport.AggregateFunction, reportFieldInfo: ReportFieldInfo) {
        aggregateMap[reportField] = reportFieldInfo
    }


    /**
     * Searches column entries first and falls back to aggregates whose function field name
     * matches; returns null if neither matches, and among duplicates the first found in unordered
     * HashMap iteration wins.
     */
    fun findFieldByAPIName(apiName : String): ReportFieldInfo? {
        return fieldMap.values
            .filterIsInstance<ReportFieldInfo.ColumnFieldInfo>()
            .firstOrNull { it.fieldAPIName == apiName } ?: aggregateMap.values
            .filterIsInstance<ReportFieldInfo.AggregateFieldInfo>()
            .firstOrNull { it.aggregateFunction.field.name == apiName }
    }
}
