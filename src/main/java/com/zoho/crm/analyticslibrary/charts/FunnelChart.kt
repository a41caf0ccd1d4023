/*
 * Holds funnel chart state for a dashboard component; the funnel type is fixed at construction,
 * and clearData drops the prepared view data.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.analyticslibrary.charts.chartData.FunnelChartData
import com.zoho.crm.charts.funnel.ZCRMFunnelType
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class FunnelChart(component: ZCRMDashboardComponent, internal val funnelType: ZCRMFunnelType) : SuccessZChart(component) {
    var componentViewData: FunnelChartData? = null

    override fun clearData() {
        componentViewData = null
    }
}
