/*
 * Pairs a dashboard component with its KPI type and the KPI view data built for it. clearData
 * drops only that data, so the component and kpiType stay set.
 */
package com.zoho.crm.analyticslibrary.charts

import androidx.annotation.RestrictTo
import com.zoho.crm.analyticslibrary.charts.chartData.KPIChartData
import com.zoho.crm.charts.kpi.ZCRMKPIType
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

@RestrictTo(RestrictTo.Scope.LIBRARY)
class KPIChart(component: ZCRMDashboardComponent, internal val kpiType: ZCRMKPIType) : SuccessZChart(component) {

    override fun clearData() {
        componentViewData = null
    }

    internal var componentViewData: KPIChartData? = null

}
