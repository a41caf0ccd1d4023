/*
 * Builds funnel chart data in which each component chunk is a stage with a total and per-segment
 * values. getChartData first checks sufficiency and returns null when the check fails; otherwise
 * it runs constructData. Any exception during construction leaves funnelData null, so callers must
 * check it even on a non-null provider.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class FunnelDataProvider(component: ZCRMDashboardComponent) :
    DataProvider(component) {

    var segmentLabel: String? = null
    internal var funnelData: FunnelData? = null
    private fun handleFaultyData() {
        this.funnelData = null
    }

    inner class FunnelData() {
        /**
         * Maps a stage name to its total's label and value. A missing value becomes 0.
         */
        val stageTDataMap = HashMap<String, Pair<String, Int>>()
        var segmentDataMap = HashMap<String, ArrayList<SegmentData>>()
        /**
         * Filled only from the first chunk's groupings, so it assumes every stage lists segments
         * in that order.
         */
        var segmentLabelList = ArrayList<String>()
        var stageLabelList = ArrayList<String>()
    }

    inner class SegmentData(val name: String, val dataLabel: String, val dataValue: Int)

    companion object {
        /**
         * Fails when the first chunk has no total list or its first total is exactly 0.0. It also
         * fails when every chunk has a total list whose first value is missing.
         */
        private fun isDataSufficient(component: ZCRMDashboardComponent): Boolean {
            if (component.componentChunks.first().verticalGroupingTotalAggregate == null) {
                return false
            }
            if (component.componentChunks.first().verticalGroupingTotalAggregate!!.isNotEmpty() && component.componentChunks.first().verticalGroupingTotalAggregate!!.first().value != null && component.componentChunks.first().verticalGroupingTotalAggregate!!.first().value!! == 0.0) {
                return false
            }
            var emptyCount = 0
            component.componentChunks.forEach {
                // Chunks with a null total list are not counted as empty. So three chunks where
                // two are empty still pass.
                if (it.verticalGroupingTotalAggregate != null && it.verticalGroupingTotalAggregate!!.firstOrNull()?.value == null) {
                    emptyCount++
                }
            }
            return emptyCount != component.componentChunks.size
        }

        suspend fun getChartData(component: ZCRMDashboardComponent): DataProvider? {
            if (isDataSufficient(component)) {
                val funnelDataProvider = FunnelDataProvider(component)
                funnelDataProvider.constructData()
                return funnelDataProvider
            }
            return null
        }
    }

    override suspend fun constructData() {
        funnelData = FunnelData()
        try {
            component.componentChunks.forEachIndexed { index, chunk ->
                funnelData!!.stageLabelList.add(chunk.name!!)
                val segmentList = ArrayList<SegmentData>()
                funnelData!!.stageTDataMap[chunk.name!!] = Pair(
                    chunk.verticalGroupingTotalAggregate!!.first().label,
                    chunk.verticalGroupingTotalAggregate!!.first().value?.toInt() ?: 0
                )

                chunk.verticalGroupingList.forEach {
                    segmentList.add(
                        SegmentData(
                            it.label,
                            it.aggregates.first().label,
                            it.aggregates.first().value?.toInt() ?: 0
                        )
                    )
                    if (index == 0) {
                        funnelData!!.segmentLabelList.add(it.label)
                    }
                }
                funnelData!!.segmentDataMap[chunk.name!!] = segmentList

                // Takes the label from the first chunk that has grouping column info, and never
                // overwrites it afterwards.
                if (segmentLabel == null && chunk.groupingColumnInfoList.isNotEmpty()) {
                    segmentLabel = chunk.groupingColumnInfoList.first().label
                }
            }
        } catch (e: Exception) {
            // A failure such as a null chunk name discards everything built so far.
            handleFaultyData()
        }
    }

}
