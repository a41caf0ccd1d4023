/*
 * Requests the next page of sections from the view model, always sorted ascending by best-time
 * usage over the last week.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import com.zoho.crm.sdk.android.common.CommonUtil

internal class NextSectionsLoader(private val chartDetailStateViewModel: ChartDetailStateViewModel) :
    (Int) -> Unit {
    /**
     * The incoming value is used as the page number; only the page varies between calls.
     */
    override fun invoke(chartId: Int) {
        chartDetailStateViewModel.getNextSections(
            page = chartId,
            sortColumn = CommonUtil.BestTimeAnalytics.SortColumn.BEST_TIME_USAGE,
            duration = CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK,
            sortOrder = CommonUtil.SortOrder.ASC
        )
    }
}
