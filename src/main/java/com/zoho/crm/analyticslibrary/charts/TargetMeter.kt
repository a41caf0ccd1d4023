/*
 * Holds target-meter view data for a dashboard component and checks whether the component has
 * enough data for its kind. chartType is resolved from the component type when the object is
 * built.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.analyticslibrary.charts.chartData.TargetMeterData
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.ComponentChunk
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.GroupingColumnInfo

class TargetMeter(component: ZCRMDashboardComponent): SuccessZChart(component) {

    companion object {
        /**
         * Passes when the first grouping column of the first chunk has allowed values and the
         * component has at least one marker. An empty chunk list fails the check.
         */
        private fun targetMeterDataCheck(component: ZCRMDashboardComponent): Boolean {
            var flag = false
            if (component.componentChunks.isNotEmpty() && !component.componentChunks[0].groupingColumnInfoList.isEmpty()) {
                val groupingColumnInfoOne: GroupingColumnInfo = component.componentChunks[0].groupingColumnInfoList[0] as GroupingColumnInfo
                var valueOne: List<Any>? = null
                if (groupingColumnInfoOne != null) {
                    valueOne = groupingColumnInfoOne.allowedValues
                }
                if (valueOne != null) {
                    val actualSize = valueOne.size
                    val markers = component.markers
                    if (markers != null) {
                        if (markers.size == actualSize || markers.size > 0) {
                            flag = true
                        }
                    }
                }
            }
            return flag
        }
        /**
         * Each accepted type has its own rule. TRAFFIC_LIST needs a non-empty vertical grouping
         * total in the first chunk. DIAL_GAUGE_WITH_MAX_VALUE needs that total plus at least one
         * marker. MULTIPLE_BAR defers to targetMeterDataCheck. BAR needs exactly one marker, and
         * its chunks are never read. Every other type gives false.
         */
        fun isDataSufficient(component: ZCRMDashboardComponent): Boolean {
            return when (component.type) {
                ZCRMDashboardComponent.Type.TRAFFIC_LIST -> {
                    if (component.componentChunks.isEmpty()) {
                        false
                    } else if ((component.componentChunks[0] as ComponentChunk).verticalGroupingTotalAggregate == null) {
                        false
                    } else {
                        val verticalGroupingTotalAggregate = (component.componentChunks[0] as ComponentChunk).verticalGroupingTotalAggregate
                        !verticalGroupingTotalAggregate!!.isEmpty()
                    }
                }
                // Example: a non-empty total with a null or empty markers list still gives false.
                ZCRMDashboardComponent.Type.DIAL_GAUGE_WITH_MAX_VALUE -> {
                    if (component.componentChunks.isEmpty()) {
                        false
                    } else if ((component.componentChunks[0] as ComponentChunk).verticalGroupingTotalAggregate == null) {
                        false
                    } else {
                        val verticalGroupingTotalAggregate = (component.componentChunks[0] as ComponentChunk).verticalGroupingTotalAggregate
                        if (verticalGroupingTotalAggregate!!.isEmpty()) {
                            false
                        } else {
                            val markers = component.markers
                            markers != null && markers.isNotEmpty()
                        }
                    }
                }
                ZCRMDashboardComponent.Type.MULTIPLE_BAR -> targetMeterDataCheck(component)
                // Example: markers of size 2 gives false, as does null.
                ZCRMDashboardComponent.Type.BAR -> {
                    val markers = component.markers
                    markers != null && markers.size == 1
                }
                else -> false
            }
        }
    }

    override fun clearData() {
        componentViewData = null
    }

    /**
     * Set by callers and nulled again by clearData.
     */
    var componentViewData: TargetMeterData? = null
    /**
     * Built at construction, so a component whose type getHIChartType cannot map makes the
     * constructor throw InvalidHIChartType. The four types that isDataSufficient accepts all map
     * to an entry.
     */
    var chartType = HIChartType.getHIChartType(component.type)

}
