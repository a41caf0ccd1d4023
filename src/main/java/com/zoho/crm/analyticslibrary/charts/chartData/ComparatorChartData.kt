/*
 * Turns a ComparatorDataProvider.ComparatorData into the chunk and group objects the comparator
 * chart draws, and bundles them with lists and maps that pass through unchanged. Builder.build
 * makes one chunk per chunk name and one group per grouping. It collects grouping ids as Longs,
 * then picks the groupings constructor by chart type.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import com.zoho.crm.analyticslibrary.charts.dataClass.ComparatorDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.GroupingData
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.charts.comparator.ZCRMComparatorChunk
import com.zoho.crm.charts.comparator.ZCRMComparatorGroup
import com.zoho.crm.charts.comparator.ZCRMComparatorGroupings
import com.zoho.crm.charts.comparator.ZCRMComparatorType

data class ComparatorChartData(
    val comparatorChunkList: ArrayList<ZCRMComparatorChunk>,
    val comparatorGroupings: ZCRMComparatorGroupings,
    val userIdList: ArrayList<Long>,
    val isPicNeeded: Boolean,
    val chunks: ArrayList<String>,
    val groupings: ArrayList<String>,
    val chunkData: ArrayList<ComparatorDataProvider.ChunkDetails>,
    val tooltipTitle: Pair<*, *>?,
    val yAxisVsAggregationType: HashMap<String, String?>,
    val chunkNameVsYAxisValue:HashMap<String, String?>
) {
    object Builder
    {
        fun build(context: Context, zChartId: Long, chartType: ZCRMComparatorType, chartData: ComparatorDataProvider.ComparatorData): ComparatorChartData {
            val data = chartData.groupings
            val chunks = chartData.chunks
            val chunkData = chartData.chunkDetails
            val chunkName = chartData.groupingName

            val groupMap = chartData.yAxisVsAggregationType
            val yAxisValues = chartData.chunkNameVsYAxisValue

            val groupName = ArrayList<String>()
            val compChunkList = ArrayList<ZCRMComparatorChunk>()
            val userIDs = ArrayList<Long>()
            val comparatorGroupList = ArrayList<ZCRMComparatorGroup>()
            val size = chunks.size
            val groupSize = data.size
            // compChunkList keeps the order of chartData.chunks, and comparatorGroupList keeps the
            // order of chartData.groupings.
            for (index in 0 until size) {
                val chunkName = chunks[index]
                if(chartType == ZCRMComparatorType.SPORT)
                {
                    // Sport charts give every chunk the same colour: the first entry of a
                    // one-colour palette, fetched for this zChartId on each pass of the loop.
                    val color = ZChartStateManager.getInstance().getColorPalette(context, zChartId, 1).first()
                    compChunkList.add(ZCRMComparatorChunk(chunkName, color))
                }
                else
                {
                    compChunkList.add(ZCRMComparatorChunk(chunkName))
                }
            }
            var isIdAvailable = true
            for (index in 0 until groupSize) {
                val grouping = data[index]
                val text = grouping.label
                val group = ZCRMComparatorGroup(text)
                groupName.add(grouping.label)
                group.tag = grouping.id
                // A grouping without an id still gets a group but adds nothing to userIDs, so
                // userIDs can be shorter than groupName.
                grouping.id?.let {
                    userIDs.add(it.toLong())
                }
                comparatorGroupList.add(group)
            }
            // Only the first grouping is checked. With no groupings at all, or a null first id,
            // ids count as unavailable for the whole chart.
            if (data.firstOrNull()?.id == null) {
                isIdAvailable = false
            }
            var comparatorGroupings:ZCRMComparatorGroupings? = null
            if(chartType == ZCRMComparatorType.CLASSIC)
            {
                // Classic charts also need the grouping name, and the !! throws
                // NullPointerException when groupingName is null.
                comparatorGroupings = ZCRMComparatorGroupings(comparatorGroupList, isIdAvailable, chunkName!!)
            }
            else
            {
                comparatorGroupings = ZCRMComparatorGroupings(comparatorGroupList, isIdAvailable)
            }

            // The same isIdAvailable flag is stored as isPicNeeded, so pictures are requested only
            // when the first grouping has an id.
            return ComparatorChartData(compChunkList, comparatorGroupings, userIDs, isIdAvailable, chunks, groupName, chunkData,chartData.toolTipTitle, groupMap, yAxisValues)
        }
    }
}
