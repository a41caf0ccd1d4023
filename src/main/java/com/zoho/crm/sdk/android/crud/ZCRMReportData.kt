package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/**
 * A report's data as its data_map gives it: the grand total ("T", null when absent) and the row
 * groupings, each with the aggregates and rows stored under its key and its nested groupings.
 */
class ZCRMReportData(val totalData: Groupings.Data?, val rowGroupings: List<Groupings>) : ZCRMEntity() {

    data class Aggregate(val label: String, val value: String?) : ZCRMEntity()

    data class Cell(val label: String, val value: String?) : ZCRMEntity()

    class Row(val cells: List<Cell>) : ZCRMEntity()

    class Groupings(
        val label: String,
        val value: String?,
        val data: Data,
        val key: String,
        val groupings: List<Groupings>,
        val colorCode: String?
    ) : ZCRMEntity() {
        class Data(val aggregates: List<Aggregate>, val rows: List<Row>) : ZCRMEntity()
    }
}
