/*
 * Lists a report's grand-total rows as label/value pairs. execute picks the data key by report
 * type, and getAggregateValues walks the aggregates stored under that key, pairing each with its
 * display label. Joined and unknown reports, and reports without grand totals, give an empty list.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReport

class GetAggregateInfo() {

    private fun getAggregateValues(report: ZCRMReport, data: NewZCRMReportData, context: Context, fieldInfo: ReportFieldMap, key: String) : MutableList<Pair<*, *>> {
        val list = mutableListOf<Pair<*, *>>()
        if (report.showGrandTotals) {
            var index = 0
            // A missing key gives an empty list; a value of another type makes the cast throw.
            val aggregateData = data.dataMap[key] as NewZCRMReportData.GroupingData?
            val aggregates = aggregateData?.aggregates ?: emptyList()
            if (aggregates.isEmpty()) return list
            if (report.showRowCount) {
                // The record count takes the first aggregate slot
                list.add(Pair(context.getString(R.string.zcrma_total_record), aggregates.first().label))
                report.aggregateFunctions.forEach {
                    // The pre-increment skips slot 0. With two functions, the values come from
                    // slots 1 and 2, so aggregates needs at least three entries.
                    list.add(Pair((fieldInfo[it] as ReportFieldInfo.AggregateFieldInfo).displayLabel, aggregates[++index].label))
                }
            } else {
                report.aggregateFunctions.forEach {
                    // Without a row count the slots start at 0; each function must map to an
                    // AggregateFieldInfo or the cast throws.
                    list.add(Pair((fieldInfo[it] as ReportFieldInfo.AggregateFieldInfo).displayLabel, aggregates[index++].label))
                }
            }
        }
        return list
    }
    fun execute(context: Context, report: ZCRMReport, data: NewZCRMReportData, fieldInfo: ReportFieldMap): List<Pair<*, *>> {
        return when (report.type) {
            ZCRMReport.Type.TABULAR -> getAggregateValues(report, data, context, fieldInfo, "T")
            ZCRMReport.Type.MATRIX -> getAggregateValues(report, data, context, fieldInfo, "T!T")
            ZCRMReport.Type.SUMMARY -> getAggregateValues(report, data, context, fieldInfo, "T")
            ZCRMReport.Type.JOINED -> emptyList()
            ZCRMReport.Type.UNKNOWN -> emptyList()
        }
    }

}
