/*
 * Holds comparator chart state for a dashboard component; the comparator type is fixed at
 * construction, while clearData drops the prepared view data.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.analyticslibrary.charts.chartData.ComparatorChartData
import com.zoho.crm.charts.comparator.ZCRMComparatorType
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class ComparatorChart(component: ZCRMDashboardComponent, val comparatorType: ZCRMComparatorType) : SuccessZChart(component) {
    var componentViewData: ComparatorChartData? = null

    override fun clearData() {
        componentViewData = null
    }
}
