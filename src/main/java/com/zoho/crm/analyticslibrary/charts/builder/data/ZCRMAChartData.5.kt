package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.ui.getQuadrantString
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.Aggregate

import chartdata.ChartEntry

/**
 * Builds chart-entry maps, keyed by series name, from component chunks. The waterfall builder also
 * fills initialPositiveCustomers and finalPositiveCustomers as side effects.
 */
class ZCRMAChartData private constructor(private val mContext: Context, private val mChart: ZCRMAChart) : ZCRMADataBuilder {
    private val surveys = arrayListOf<String>()
    private val sentimentOrder = arrayListOf<String>()
    private var initialPositiveCustomers : String? = null
    private var finalPositiveCustomers : CharSequence? = null
    private var sentimentFilter : CommonUtils.Companion.SentimentFilter = CommonUtils.Companion.SentimentFilter.ANY

    /**
     * Sankey links carry no series key. A stage label gets a "BS", "AS" or "PS" suffix so that the
     * same label gives separate nodes before the close, after it, and in the following stage.
     */
    private fun constructSankeyChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String,List<ChartEntry>>{
        val map: HashMap<String,MutableList<ChartEntry>> = HashMap()
        val entries = mutableListOf<ChartEntry>()
        val plannedQuad = arrayListOf<String>()

        var wonPhase = ""
        var lostPhase = ""
        for (g1 in chunk.verticalGroupingList) {
            val stage = g1.label
            for (g2 in g1.subGrouping ?: mutableListOf()) {
                if (g2.value == "events") {
                    for (g3 in g2.subGrouping ?: mutableListOf()) {
                        val phase = g3.label
                        val value = g3.value
                        // first() throws on an empty aggregate list, and toInt() throws on a label
                        // such as "3.0", so the count must be plain integer text.
                        val data = g3.aggregates.first().label.toInt()
                        when (value) {
                            "Closed Won" -> {
                                val entry = ChartEntry(stage+"BS",phase)
                                entry.toolTipDataSets = getToolTipDataSetForSankey(stage, g3,true)
                                entry.values.add(data)
                                entries.add(entry)
                                // Later "Post" rows of any stage link from the phase recorded by
                                // the most recent "Closed Won" row, so that row must come earlier
                                // in iteration order.
                                wonPhase = phase
                            }
                            "Closed Won - Post" -> {
                                // Stages with a post-close event are tracked until a "stages" row
                                // gives them an outgoing link.
                                if(!plannedQuad.contains(stage)){
                                    plannedQuad.add(stage)
                                }
                                val entry = ChartEntry(wonPhase,stage+"AS")
                                entry.toolTipDataSets = getToolTipDataSetForSankey(stage, g3,true)
                                entry.values.add(data)
                                entries.add(entry)
                            }
                            "Closed Lost" -> {
                                val entry = ChartEntry(stage+"BS",phase)
                                entry.toolTipDataSets = getToolTipDataSetForSankey(stage, g3,true)
                                entry.values.add(data)
                                entries.add(entry)
                                lostPhase = phase
                            }
                            "Closed Lost - Post" -> {
                                if(!plannedQuad.contains(stage)){
                                    plannedQuad.add(stage)
                                }
                                val entry = ChartEntry(lostPhase,stage+"AS")
                                entry.toolTipDataSets = getToolTipDataSetForSankey(stage, g3,true)
                                entry.values.add(data)
                                entries.add(entry)
                            }
                        }
                    }
                } else if (g2.value == "stages"){
                    for (g3 in g2.subGrouping ?: mutableListOf()) {
                        val phase = g3.label
                        val data = g3.aggregates.first().label.toInt()
                        // A stage only leaves the tracked list if its "stages" rows come after its
                        // "events" rows in iteration.
                        plannedQuad.remove(stage)
                        val entry = ChartEntry((stage+"AS") ,(phase+"PS"))
                        entry.toolTipDataSets = getToolTipDataSetForSankey(stage,g3,false)
                        entry.values.add(data)
                        entries.add(entry)
                    }
                }
            }
        }

        // Each tracked stage still gets a zero-valued link, so its "AS" node is drawn even without
        // an outgoing flow.
        for (unplannedQuad in plannedQuad){
            val unplannedQuadEntry = ChartEntry((unplannedQuad+"AS"), "")
            unplannedQuadEntry.values.add(0)
            entries.add(unplannedQuadEntry)
        }
        map[""] = entries
        return map
    }

    private fun constructWaterfallChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String,List<ChartEntry>>{
        val graphTitle = chunk.subTitle ?: chunk.apiName
        val map: HashMap<String,MutableList<ChartEntry>> = HashMap()

        // Distinct labels of all subgroupings
        val sortedDates : MutableList<String> = mutableListOf()
        chunk.verticalGroupingList.forEach { vg ->
            vg.subGrouping?.forEach {
                if(!sortedDates.contains(it.label)) sortedDates.add(it.label)
            }
        }
        var startValue = 0.0
        var endOfDayCumulativeTotal = 0
        var endOfDay = ""
        chunk.verticalGroupingList.forEachIndexed { index, vg ->
            val date = vg.label
            // positivesBefore is the bar height for the day, and endValue is that day's share of
            // the running total. On the first day, "Positive to Negative" is ignored and "Negative
            // to Positive" adds only to the bar. For example, day 0 with newly 5 and neg-to-pos 2
            // gives a bar of 7 and a total of 5. Day 1 with neg-to-pos 3, pos-to-neg 1 and newly 2
            // gives a bar of 4, so the total becomes 9.
            var positivesBefore = 0.0
            var negativesAfter = 0.0
            var endValue = 0.0

            vg.subGrouping?.forEach { sg ->
                when(sg.value){
                    "Negative to Positive Customer(s)" -> {
                        positivesBefore += (sg.aggregates.first().value ?: 0.0)
                        if(index != 0) {
                            endValue += (sg.aggregates.first().value ?: 0.0)
                        }
                    }
                    "Positive to Negative Customer(s)" -> {
                        if(index != 0){
                            positivesBefore -= (sg.aggregates.first().value ?: 0.0)
                            endValue -= (sg.aggregates.first().value ?: 0.0)
                        }
                    }
                    "Newly Positive Customer(s)" -> {
                        if(index == 0){
                            // The starting figure comes only from the first day's "Newly Positive"
                            // row. It stays 0 when that row is absent.
                            startValue = sg.aggregates.first().value ?: 0.0
                        }
                        positivesBefore += (sg.aggregates.first().value ?: 0.0)
                        endValue += (sg.aggregates.first().value ?: 0.0)
                    }
                }
            }
            val entry = ChartEntry(date, positivesBefore)
            // The sign of the net change picks the legend label. A bar is hidden when the user has
            // removed that label for this graph title.
            if(positivesBefore >= 0) {
                val point = mContext.getString(R.string.increase_in_positive_customer)
                if(mChart.getLegendEntriesToRemove().contains(Pair(graphTitle,point))){
                    entry.isVisible = false
                }
                entry.values.add(point)
            }
            else {
                val point = mContext.getString(R.string.decrease_in_positive_customer)
                if(mChart.getLegendEntriesToRemove().contains(Pair(graphTitle,point))){
                    entry.isVisible = false
                }
                entry.values.add(point)
            }
            if(index == 0) initialPositiveCustomers = startValue.toIntString()

            // With an empty grouping list, the end-of-day text keeps its initial date and a total
            // of 0.
            if(index == chunk.verticalGroupingList.size-1) {
                endOfDay = date
            }

            if(!map.containsKey(ZCRMBaseComponent.Type.WATERFALL.name)){
                map[ZCRMBaseComponent.Type.WATERFALL.name] = mutableListOf()
            }

            map[ZCRMBaseComponent.Type.WATERFALL.name]?.add(entry)

            val toolTipDataSet = getToolTipDataSetForWaterfall(index,vg, positivesBefore.toIntString())
            entry.setToolTipDataSet(toolTipDataSet)
            // toInt() truncates each day's share before it is summed.
            endOfDayCumulativeTotal += (endValue).toInt()
        }
        finalPositiveCustomers = mContext.getString(R.string.waterfall_end_of_day,endOfDay,endOfDayCumulativeTotal.toString())

        val list = arrayListOf(
            mContext.getString(R.string.increase_in_positive_customer),
            mContext.getString(R.string.decrease_in_positive_customer)
        )
        // Orders keys by their position in the increase/decrease label list.
        val comparator = compareBy<String>{list.indexOf(it)}
        val _map = map.toSortedMap(comparator)

        return _map
    }

    private fun constructWordCloudChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String,List<ChartEntry>>{
        // Word-cloud series are ordered by their position in sentimentOrder, using the instance's
        // sentimentFilter.
        return getDataMapFromKeywords(processWordCloudChart(chunk,sentimentFilter),sentimentFilter)
            .toSortedMap(Comparator<String> { s1, s2 ->
                sentimentOrder.indexOf(s1)
                    .compareTo(sentimentOrder.indexOf(s2))
            })
    }

    private fun constructWordCloudChartForNPS(chunk: ZCRMBaseComponent.ComponentChunk): Map<String, List<ChartEntry>> {
        // The NPS variant filters by the chunk's own sentimentType and falls back to ANY when it
        // is null.
        return getDataMapFromKeywords(processWordCloudChartForNPS(chunk,chunk.sentimentType ?: CommonUtils.Companion.SentimentFilter.ANY),chunk.sentimentType ?: CommonUtils.Companion.SentimentFilter.ANY)
            .toSortedMap(Comparator<String> { s1, s2 ->
                sentimentOrder.indexOf(s1)
                    .compareTo(sentimentOrder.indexOf(s2))
            })
    }

    /**
     * Builds a quadrant chunk that reuses the primary's identity and one of its aggregate columns.
     * All four quadrant values are zero placeholders.
     */
    private fun createSecondaryChunk(primaryChunk: ZCRMBaseComponent.ComponentChunk) : ZCRMBaseComponent.ComponentChunk{
        val secondaryChunk = ZCRMBaseComponent.ComponentChunk()

        secondaryChunk.id = primaryChunk.id
        secondaryChunk.name = primaryChunk.name
        secondaryChunk.apiName = primaryChunk.apiName

        val aggregateColumnInfo = ZCRMDashboardComponent.Companion.AggregateColumnInfo()
        aggregateColumnInfo.label = primaryChunk.aggregateColumnInfoList.second().label
        aggregateColumnInfo.value = primaryChunk.aggregateColumnInfoList.second().value
        secondaryChunk.aggregateColumnInfoList = arrayListOf(aggregateColumnInfo)

        val groupingColumnInfo = ZCRMDashboardComponent.Companion.GroupingColumnInfo()
        groupingColumnInfo.label = ""
        secondaryChunk.groupingColumnInfoList = arrayListOf(groupingColumnInfo)

        secondaryChunk.verticalGroupingList = arrayListOf(
            getVerticalGrouping(getQuadrantString(mContext,1), Aggregate().apply {
                label = "0.0"
                value = 0.0
            }),
            getVerticalGrouping(getQuadrantString(mContext,2), Aggregate().apply {
                label = "0.0"
                value = 0.0
            }),
            getVerticalGrouping(getQuadrantString(mContext,3), Aggregate().apply {
                label = "0.0"
                value = 0.0
            }),
            getVerticalGrouping(getQuadrantString(mContext,4), Aggregate().apply {
                label = "0.0"
                value = 0.0
            })
        )

        var sum = 0
        secondaryChunk.verticalGroupingList.forEach { g1 ->
            g1.subGrouping?.forEach {
                sum += it.aggregates.first().label.toDouble().toInt()
            }
        }

        // The total is computed from the groupings just built, so it stays consistent if the
        // placeholders change.
        secondaryChunk.verticalGroupingTotalAggregate = arrayListOf(Aggregate().apply {
            label = sum.toString()
            value = sum.toDouble()
        })

        return secondaryChunk
    }

    /**
     * Same as the quadrant chunk, but with one grouping per quadrant and survey pair.
     */
    private fun createSurveySecondaryChunk(primaryChunk: ZCRMBaseComponent.ComponentChunk) : ZCRMBaseComponent.ComponentChunk{
        val secondaryChunk = ZCRMBaseComponent.ComponentChunk()

        secondaryChunk.id = primaryChunk.id
        secondaryChunk.name = primaryChunk.name
        secondaryChunk.apiName = primaryChunk.apiName

        val aggregateColumnInfo = ZCRMDashboardComponent.Companion.AggregateColumnInfo()
        aggregateColumnInfo.label = primaryChunk.aggregateColumnInfoList.second().label
        aggregateColumnInfo.value = primaryChunk.aggregateColumnInfoList.second().value
        secondaryChunk.aggregateColumnInfoList = arrayListOf(aggregateColumnInfo)

        val groupingColumnInfo = ZCRMDashboardComponent.Companion.GroupingColumnInfo()
        groupingColumnInfo.label = ""
        secondaryChunk.groupingColumnInfoList = arrayListOf(groupingColumnInfo)

        val quad = listOf(
            getQuadrantString(mContext,1),
            getQuadrantString(mContext,2),
            getQuadrantString(mContext,3),
            getQuadrantString(mContext,4)
        )

        val list = mutableListOf<ZCRMDashboardComponent.Companion.VerticalGrouping>()
        // Quadrant-major order: two surveys give eight groupings, named "<quadrant>-<survey>". An
        // empty surveys list gives no groupings and a total of 0.
        quad.forEach { q1 ->
            surveys.forEach { survey ->
                list.add(getVerticalGrouping("$q1-$survey", Aggregate().apply {
                    label = "0.0"
                    value = 0.0
                }))
            }
        }

        secondaryChunk.verticalGroupingList = list

        var sum = 0
        secondaryChunk.verticalGroupingList.forEach { g1 ->
            g1.subGrouping?.forEach {
                sum += it.aggregates.first().label.toDouble().toInt()
            }
        }

        secondaryChunk.verticalGroupingTotalAggregate = arrayListOf(Aggregate().apply {
            label = sum.toString()
            value = sum.toDouble()
        })

        return secondaryChunk
    }

}
