/*
 * Collects chart entries from every chunk of a cumulative column component. getBarEntries builds
 * bar series keyed by name, and getLineEntries builds one line series. Both tag each entry with
 * its grouping key, and both fall back to 0.0 when a value is missing or not numeric.
 */
@file:JvmName("CumulativeColumnChartDataBuilderKt")

package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import com.zoho.charts.model.data.DataEntry2
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import org.json.JSONArray

internal fun getBarEntries(componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData, isMultiColumn: Boolean): HashMap<String, ArrayList<DataEntry2>> {
    val groupEntries = hashMapOf<String, ArrayList<DataEntry2>>()
    for (chunk in componentData.chunks) {

        if (isMultiColumn) {
            // This cast holds only when the filter value is a JSONArray, which build checks before
            // passing true. getOrPut keeps the lists from earlier chunks, so entries accumulate
            // across chunks.
            val length = (componentMeta.allowedGroup?.filters?.value as JSONArray).length()
            for (i in 0 until length) {
                groupEntries.getOrPut((componentMeta.allowedGroup?.filters?.value as JSONArray).getString(i)) { arrayListOf() }
            }
        } else {
            groupEntries.getOrPut("single_cumulative_column_grouping_name") { arrayListOf() }
        }

        for (grouping in chunk.groupings) {
            if (isMultiColumn) {
                // Subgroups whose value is not one of the filter names find no list and are
                // dropped.
                grouping.groupings?.forEach { subGrouping ->
                    groupEntries[subGrouping.value]?.let { groupEntryList ->
                        val y = chunk.dataMap[subGrouping.key]?.aggregateData?.first()?.value?.toDoubleOrNull() ?: 0.0
                        val entry = DataEntry2(grouping.label, y)
                        entry.objectData.add(grouping.key)
                        groupEntryList.add(entry)
                    }
                }
            } else {
                // A single series under a fixed key, with heights read by grouping key instead of
                // by subgroup key.
                groupEntries["single_cumulative_column_grouping_name"]?.let {
                    it.add(DataEntry2(grouping.label, chunk.dataMap[grouping.key]?.aggregateData?.first()?.value?.toDoubleOrNull() ?: 0.0).apply { objectData.add(grouping.key) })
                }
            }
        }
    }
    return groupEntries
}

// The line follows the "a0" expression of each grouping
internal fun getLineEntries(componentData: ZCRMVOCComponentData): ArrayList<DataEntry2> {
    val lineEntries = arrayListOf<DataEntry2>()
    for (chunk in componentData.chunks) {
        for (grouping in chunk.groupings) {
            // A grouping without that expression still adds a 0.0 point, so the line has exactly
            // one point per grouping across all chunks.
            val y = chunk.dataMap[grouping.key]?.expressions?.find { it.key == "a0" }?.value?.toDoubleOrNull() ?: 0.0
            val entry = DataEntry2(grouping.label, y)
            entry.objectData.add(grouping.key)
            lineEntries.add(entry)
        }
    }
    return lineEntries
}
