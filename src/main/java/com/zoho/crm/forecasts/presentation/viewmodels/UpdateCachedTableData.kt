/*
 * Merges a freshly fetched page into the cache entry for cacheKey by copying its paging state and
 * appending its records. The entry must already exist. Returns the result of addAll.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

internal suspend fun ForecastDealListViewModel.updateCachedTableData(
    cacheKey: String,
    dataHolder: TableDataHolder
): Boolean {
    val cachedTableData = openCategoryTableDataCache[cacheKey]!!
    cachedTableData.lastFetchedPage = dataHolder.lastFetchedPage
    cachedTableData.hasMoreData = dataHolder.hasMoreData
    return cachedTableData.records.addAll(dataHolder.records)
}
