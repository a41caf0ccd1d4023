/*
 * Converts a report run's JSON reply into ZCRMReport.Data, with one public entry point per report
 * layout. getSummaryData does the core work: it checks that data_map is present, turns row
 * groupings into sections and reads the "T" total. getMatrixData adds column groupings on top of
 * that result, and getJoinedData adds one summary table per entry of sub_reports. getTabularData
 * does not use groupings; it puts every data entry into a single section. All of them fill
 * sections through fill, which adds rows and aggregates to a RowGrouping that is already built.
 */
package com.zoho.crm.sdk.android.api.handler.reports

import com.zoho.crm.sdk.android.api.handler.ResponseCallback

import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a report's data_map into ZCRMReport.Data: each row grouping (row_groupings.groupings,
 * nested) becomes a section whose rows and aggregates sit in data_map under the grouping's key;
 * "T" is the total section; column_groupings become the column grouping of matrix reports.
 */
internal class ReportDataAPIHandler {

    /**
     * Every data_map key other than the three reserved ones is poured into the same single
     * section. Rows from all keys therefore land in one list, in the order the keys are iterated,
     * and their aggregates add up in that section.
     */
    fun getTabularData(report: ZCRMReport, json: NullableJSONObject): ZCRMReport.Data {
        val dataMap = dataMap(json)
        val section = ZCRMReport.Data.Companion.RowGrouping()
        dataMap.keys().forEach { key ->
            if (key != "row_groupings" && key != "column_groupings" && key != "T") fill(section, dataMap.getJSONObject(key))
        }
        return ZCRMReport.Data(ZCRMReport.Data.Companion.TableData(listOf(section), total(dataMap)))
    }

    fun getSummaryData(report: ZCRMReport, json: NullableJSONObject): ZCRMReport.Data {
        val dataMap = dataMap(json)
        // When row_groupings or its groupings array is missing, this yields no sections, but the
        // total from "T" is still read.
        val groupings = dataMap.optJSONObject("row_groupings")?.optJSONArray("groupings") ?: JSONArray()
        return ZCRMReport.Data(ZCRMReport.Data.Companion.TableData(sections(dataMap, groupings), total(dataMap)))
    }

    fun getMatrixData(report: ZCRMReport, json: NullableJSONObject): ZCRMReport.Data {
        val data = getSummaryData(report, json)
        // data_map is looked up again here, so a reply without it has already thrown inside
        // getSummaryData.
        val columns = dataMap(json).optJSONObject("column_groupings")?.optJSONArray("groupings") ?: JSONArray()
        data.tableData.columnGrouping = columnGroupings(columns)
        return data
    }

    /** One table per sub-report, each read from its own entry of "sub_reports" (summary layout). */
    fun getJoinedData(report: ZCRMReport, json: NullableJSONObject): ZCRMReport.Data {
        val data = getSummaryData(report, json)
        // The top-level summary is built first. joinedTableData is set only when getJSONArray
        // gives a non-null array; otherwise it is left as it was.
        json.getJSONArray("sub_reports")?.let { subReports ->
            data.joinedTableData = (0 until subReports.length()).map {
                getSummaryData(report, NullableJSONObject(subReports.getJSONObject(it))).tableData
            }
        }
        return data
    }

    private fun dataMap(json: NullableJSONObject): JSONObject =
        json.getJSONObject("data_map") ?: throw ZCRMSDKException("Reports data data_map cannot be null")

    /**
     * A null array gives the range 0 until 0, so array!! is only reached when the array is
     * non-null. A JSON null value becomes a Kotlin null rather than JSONObject.NULL.
     */
    private fun cells(array: JSONArray?): List<ZCRMReport.Data.Companion.Cell> =
        (0 until (array?.length() ?: 0)).map {
            val cell = array!!.getJSONObject(it)
            ZCRMReport.Data.Companion.Cell(cell.optString("label"), if (cell.isNull("value")) null else cell.get("value"))
        }

    /**
     * Each JSON row becomes one Row that wraps exactly one RowData holding that row's cells. A
     * missing "rows" array adds no rows.
     */
    private fun fill(section: ZCRMReport.Data.Companion.RowGrouping, data: JSONObject) {
        val rows = data.optJSONArray("rows") ?: JSONArray()
        for (i in 0 until rows.length()) {
            val rowData = ZCRMReport.Data.Companion.RowData()
            (rowData.cells as MutableList).addAll(cells(rows.getJSONObject(i).optJSONArray("cells")))
            (section.rows as MutableList).add(ZCRMReport.Data.Companion.Row(listOf(rowData)))
        }
        // Aggregates are added to the existing list rather than replacing it. If two keys fill the
        // same section with 2 aggregates each, it ends up with 4.
        section.aggregates = section.aggregates + cells(data.optJSONArray("aggregates"))
    }

    private fun total(dataMap: JSONObject): ZCRMReport.Data.Companion.RowGrouping {
        val total = ZCRMReport.Data.Companion.RowGrouping()
        // A missing "T" still returns an empty RowGrouping, never null.
        dataMap.optJSONObject("T")?.let { fill(total, it) }
        return total
    }

    /**
     * Recursive. Each grouping's "key" names its data entry in data_map, and a grouping whose key
     * has no entry keeps its label and value with no rows. For example, groupings
     * [A{groupings:[A1,A2]}, B] give two sections, and A's subReportData holds two sections.
     */
    private fun sections(dataMap: JSONObject, groupings: JSONArray): List<ZCRMReport.Data.Companion.RowGrouping> =
        (0 until groupings.length()).map {
            val grouping = groupings.getJSONObject(it)
            val section = ZCRMReport.Data.Companion.RowGrouping()
            // The value is read with opt, so a missing "value" gives a null cell value.
            section.section = ZCRMReport.Data.Companion.Cell(grouping.optString("label"), grouping.opt("value"))
            dataMap.optJSONObject(grouping.optString("key"))?.let { data -> fill(section, data) }
            // subReportData is set only for a non-empty nested array, so leaf sections keep their
            // default.
            grouping.optJSONArray("groupings")?.let { nested -> if (nested.length() > 0) section.subReportData = sections(dataMap, nested) }
            section
        }

    /**
     * Same recursion as sections, but it carries only label and value and reads nothing from
     * data_map.
     */
    private fun columnGroupings(groupings: JSONArray): List<ZCRMReport.Data.Companion.ColumnGrouping> =
        (0 until groupings.length()).map {
            val grouping = groupings.getJSONObject(it)
            ZCRMReport.Data.Companion.ColumnGrouping().apply {
                cell = ZCRMReport.Data.Companion.Cell(grouping.optString("label"), grouping.opt("value"))
                grouping.optJSONArray("groupings")?.let { nested -> if (nested.length() > 0) subColumnGrouping = columnGroupings(nested) }
            }
        }
}
