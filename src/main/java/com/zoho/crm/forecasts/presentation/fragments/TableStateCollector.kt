/*
 * Drives the table area from each state of the table flow. Fetching and Empty hide the header and
 * show the loading card. Success fills the adapter and brings the header back. Failed keeps any
 * partial data and then passes the error to the fragment. The shared fetch start time keeps the
 * loader on screen for at least minimumInterval milliseconds before a Success is shown.
 */
package com.zoho.crm.forecasts.presentation.fragments

import com.zoho.crm.forecasts.presentation.state.ForecastTableData
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal class TableStateCollector(private val fetchInitiatedTime: Ref.ObjectRef<Long?>, private val fragment: ForecastDetailFragment, private val minimumInterval: Long) {

    suspend operator fun invoke(tableState: UIState<ForecastTableData>) {
        when (tableState) {
            is UIState.Fetching -> {
                // The Success branch measures its minimum loader time from the time recorded here.
                fetchInitiatedTime.element = System.currentTimeMillis()
                fragment.binding.viewFullHierarchyBtn.gone()
                fragment.binding.shadowView.gone()
                fragment.binding.header.gone()
                fragment.binding.cardView.visible()
                fragment.binding.toolBar.visible()
                fragment.binding.swipeToRefresh.isRefreshing = false
                fragment.binding.swipeToRefresh.isEnabled = false
                fragment.adapter.tableData = tableState
            }
            is UIState.Success -> {
                // If a start time exists, Success waits out the rest of minimumInterval. For
                // example, start 1000, interval 500 and now 1200 give a 300 ms delay, while now
                // 1600 gives none. Without a start time it waits a fixed 100 ms.
                fetchInitiatedTime.element?.let {
                    val time = System.currentTimeMillis()
                    val minimumLoaderTime = fetchInitiatedTime.element!! + minimumInterval
                    if (time < minimumLoaderTime) {
                        delay(minimumLoaderTime - time)
                    }
                } ?: run {
                    delay(100)
                }
                // Widths are measured from the new data before the adapter receives it.
                fragment.measureAndSetWidth(tableState.data)
                fragment.adapter.tableData = tableState
                fragment.binding.viewFullHierarchyBtn.visible()
                fragment.binding.shadowView.visible()
                fragment.binding.header.visible()
                fragment.binding.swipeToRefresh.isRefreshing = false
                fragment.binding.swipeToRefresh.isEnabled = true
            }
            is UIState.Failed -> {
                // A failure that still carries data shows that data with the header but without
                // the full-hierarchy button. In both branches refresh is turned back on, so a pull
                // can start a new fetch.
                if (tableState.data != null) {
                    fragment.adapter.tableData = tableState
                    fragment.binding.viewFullHierarchyBtn.gone()
                    fragment.binding.shadowView.gone()
                    fragment.binding.header.visible()
                    fragment.binding.swipeToRefresh.isRefreshing = false
                    fragment.binding.swipeToRefresh.isEnabled = true
                }
                else {
                    fragment.binding.swipeToRefresh.isRefreshing = false
                    fragment.binding.swipeToRefresh.isEnabled = true
                }
                fragment.handleError(tableState)
            }
            is UIState.Empty -> {
                // Empty is handled the same as Fetching, including resetting the start time.
                fetchInitiatedTime.element = System.currentTimeMillis()
                fragment.binding.viewFullHierarchyBtn.gone()
                fragment.binding.shadowView.gone()
                fragment.binding.header.gone()
                fragment.binding.cardView.visible()
                fragment.binding.toolBar.visible()
                fragment.binding.swipeToRefresh.isRefreshing = false
                fragment.binding.swipeToRefresh.isEnabled = false
                fragment.adapter.tableData = tableState
            }
        }
    }

}
