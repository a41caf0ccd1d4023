/*
 * Bundles table data with the records fetched for it and mutable paging state: the last fetched
 * page and whether more data remains.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import com.zoho.crm.forecasts.presentation.table.TableData
import com.zoho.crm.sdk.android.crud.ZCRMRecord

data class TableDataHolder(
    val tableData: TableData,
    var lastFetchedPage: Int,
    var hasMoreData: Boolean,
    val records: ArrayList<ZCRMRecord>
)
