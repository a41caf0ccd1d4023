/*
 * Holds anomaly-detection results for a dashboard component keyed by time period, along with the
 * period and chart type in use, and judges from the raw component whether there is enough data to
 * show. Results live in componentViewData. A period counts as present if it appears there or in
 * the list of available periods.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

internal class ZChartAnomalyDetector(component: ZCRMDashboardComponent) : SuccessZChart(component) {

    /**
     * Results of anomaly detection in different periods for
     * single and multi-variable component
     */
    internal val componentViewData: HashMap<CommonUtil.Period, Any> = HashMap()

    internal var periodType = CommonUtil.Period.DAY

    internal var type: ZCRMDashboardComponent.Type = ZCRMDashboardComponent.Type.SPLINE

    /**
     * All available period keys
     */
    private val mAvailablePeriods: ArrayList<CommonUtil.Period> = ArrayList()

    /**
     * Empties only the per-period results; mAvailablePeriods, periodType and type keep their
     * values.
     */
    override fun clearData() {
        componentViewData.clear()
    }

    /**
     * Answers from mAvailablePeriods as well as componentViewData, so it can return true after
     * clearData.
     */
    fun doesDataExist(period: CommonUtil.Period): Boolean {
        return mAvailablePeriods.contains(period) || componentViewData.containsKey(period)
    }

    companion object {
        /**
         * Inspects only the first chunk. TRENDS needs non-empty grouping and aggregate column
         * lists in that chunk. Every other category needs a non-empty
         * verticalGroupingTotalAggregate whose first entry has a non-null value.
         */
        fun isDataSufficient(component: ZCRMDashboardComponent): Boolean {
            if (component.componentChunks.isEmpty()) return false
            return when (component.category) {
                ZCRMDashboardComponent.Category.TRENDS -> {
                    (!component.componentChunks[0].groupingColumnInfoList.isEmpty() && !component.componentChunks[0].aggregateColumnInfoList.isEmpty())
                }
                else -> {
                    (!component.componentChunks.isEmpty() && component.componentChunks[0].verticalGroupingTotalAggregate != null && !component.componentChunks[0].verticalGroupingTotalAggregate.isNullOrEmpty() && component.componentChunks[0].verticalGroupingTotalAggregate?.get(0)?.value != null)
                }
            }
        }
    }
}
