/*
 * Models a zone quadrant chart built from a dashboard component. On construction, the companion's
 * isDataSufficient check decides whether the first marker is read at all. When it is, that
 * marker's x and y objectives pick one of the four ZonePlotType constants; otherwise zonePlotType
 * stays XPYP. chartType starts as STANDARD, and nothing here changes it.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.analyticslibrary.charts.chartData.ZoneChartData
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class Zone(component: ZCRMDashboardComponent) : BaseQuadrant<ZoneChartData>(component) {
    var zonePlotType = ZonePlotType.XPYP
    var chartType = ZoneType.STANDARD

    init {
        if (isDataSufficient(component)) {
            val firstMarkerXObjective = component.markers!![0].x!!.objective
            val firstMarkerYObjective = component.markers!![0].y.objective
            // Example: x DECREASE with y INCREASE gives XNYP. The else branch takes DECREASE with
            // DECREASE and any other objective pairing.
            zonePlotType = when {
                firstMarkerXObjective == ZCRMDashboardComponent.Objective.INCREASE &&
                        firstMarkerYObjective == ZCRMDashboardComponent.Objective.INCREASE -> ZonePlotType.XPYP
                firstMarkerXObjective == ZCRMDashboardComponent.Objective.INCREASE &&
                        firstMarkerYObjective == ZCRMDashboardComponent.Objective.DECREASE -> ZonePlotType.XPYN
                firstMarkerXObjective == ZCRMDashboardComponent.Objective.DECREASE &&
                        firstMarkerYObjective == ZCRMDashboardComponent.Objective.INCREASE -> ZonePlotType.XNYP
                else -> ZonePlotType.XNYN
            }
        }
    }


    /**
     * Only componentViewData is cleared; zonePlotType and chartType keep the values set at
     * construction.
     */
    override fun clearData() {
        componentViewData = null
    }

    enum class ZoneType : ChartType {
        STANDARD,
        ADVANCED
    }

    companion object {
        /**
         * True only when the first chunk has a non-empty verticalGroupingTotalAggregate and some
         * vertical grouping has non-null values in both its first and second aggregates. Groupings
         * are checked in order, so one with fewer than two aggregates throws
         * IndexOutOfBoundsException and gives false even if a later grouping would pass. For
         * example, aggregate values [[4, null], [7]] give false, while [[4, null], [7, 2]] give
         * true.
         */
        internal fun isDataSufficient(component: ZCRMDashboardComponent): Boolean {
            try {
                if (component.componentChunks.isNotEmpty() &&
                    component.componentChunks[0].verticalGroupingTotalAggregate != null &&
                    component.componentChunks[0].verticalGroupingTotalAggregate!!.isNotEmpty()
                ) {
                    for (verticaGrouping in component.componentChunks[0].verticalGroupingList) {
                        if (verticaGrouping.aggregates[0].value != null &&
                            verticaGrouping.aggregates[1].value != null
                        ) {
                            return true
                        }
                    }
                }
            } catch (ex: IndexOutOfBoundsException) {
                return false
            }
            return false
        }

        /**
         * Each constant stores the x and y objective pair that the when in init maps to it, so the
         * two must stay in agreement.
         */
        enum class ZonePlotType(
            val xObjective: ZCRMDashboardComponent.Objective,
            val yObjective: ZCRMDashboardComponent.Objective
        ) {
            XPYP(
                ZCRMDashboardComponent.Objective.INCREASE,
                ZCRMDashboardComponent.Objective.INCREASE
            ),
            XPYN(
                ZCRMDashboardComponent.Objective.INCREASE,
                ZCRMDashboardComponent.Objective.DECREASE
            ),
            XNYP(
                ZCRMDashboardComponent.Objective.DECREASE,
                ZCRMDashboardComponent.Objective.INCREASE
            ),
            XNYN(
                ZCRMDashboardComponent.Objective.DECREASE,
                ZCRMDashboardComponent.Objective.DECREASE
            )
        }
    }
}
