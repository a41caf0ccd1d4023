/*
 * Appends a new page to an existing holder. Sections come from dataHolder, records come from
 * categoryRecord, and the paging fields are overwritten with dataHolder's values. Returns addAll's
 * result on records.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.forecasts.domain.GetRecords

internal suspend fun updateTableDataSection(
    existing: TableDataHolder,
    dataHolder: TableDataHolder,
    categoryRecord: GetRecords.RecordsInfo
): Boolean {
    existing.tableData.sections.addAll(
        dataHolder.tableData.sections
    )
    existing.lastFetchedPage = dataHolder.lastFetchedPage
    existing.hasMoreData = dataHolder.hasMoreData
    return existing.records.addAll(categoryRecord.records)
}
