/*
 * Keeps anomaly chart state for a dashboard component per period; assigning periodType records
 * that period, which doesDataExist then reports as available.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.analyticslibrary.charts.dataClass.AnomalyDataProvider
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class AnomalyDetector(component: ZCRMDashboardComponent) : SuccessZChart(component) {

    internal val chartData = HashMap<CommonUtil.Period, AnomalyDataProvider?>()
    /**
     * The initializer sets the backing field without running the setter, so DAY counts as
     * available only once it is assigned explicitly.
     */
    internal var periodType = CommonUtil.Period.DAY
        set(value) {
            field = value
            if (!mAvailablePeriods.contains(value)) {
                mAvailablePeriods.add(value)
            }
        }
    private val mAvailablePeriods = ArrayList<CommonUtil.Period>()

    internal val componentViewData = HashMap<CommonUtil.Period, Any>()
    internal var type: ZCRMDashboardComponent.Type = ZCRMDashboardComponent.Type.SPLINE

    /**
     * chartData and the recorded periods are kept.
     */
    override fun clearData() {
        componentViewData.clear()
    }

    fun doesDataExist(period: CommonUtil.Period): Boolean {
        return mAvailablePeriods.contains(period)
    }
}
