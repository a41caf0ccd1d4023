/*
 * A quadrant chart over a dashboard component, with a mutable standard-or-advanced mode. Its
 * companion decides whether the component's first chunk holds enough data to plot.
 */
package com.zoho.crm.analyticslibrary.charts

import androidx.annotation.RestrictTo
import com.zoho.crm.analyticslibrary.charts.chartData.QuadrantData
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.ComponentChunk

class Quadrant(component: ZCRMDashboardComponent) : BaseQuadrant<QuadrantData>(component) {

    enum class QuadrantType : ChartType {
        STANDARD, ADVANCED
    }

    /**
     * Starts as STANDARD and can be switched to ADVANCED after construction.
     */
    var chartType = QuadrantType.STANDARD
    override fun clearData() {
        componentViewData = null
    }

    companion object {
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        internal fun isDataSufficient(component: ZCRMDashboardComponent): Boolean {
            try {
                if (!component.componentChunks.isEmpty()) {
                    if ((component.componentChunks[0] as ComponentChunk).verticalGroupingTotalAggregate != null) {
                        val verticalGroupingTotalAggregate =
                            (component.componentChunks[0] as ComponentChunk).verticalGroupingTotalAggregate
                        if (!verticalGroupingTotalAggregate!!.isEmpty()) {
                            val verticalGroupingList =
                                (component.componentChunks[0] as ComponentChunk).verticalGroupingList
                            for (grouping in verticalGroupingList) {
                                val aggregateOne =
                                    grouping.aggregates[0]
                                val aggregateTwo =
                                    grouping.aggregates[1]
                                if (aggregateOne.value != null && aggregateTwo.value != null) {
                                    return true
                                }
                            }
                        }
                    }
                }
            } catch (e: IndexOutOfBoundsException) {
                // Fewer than two aggregates means the data is insufficient
            }
            return false
        }
    }

}
