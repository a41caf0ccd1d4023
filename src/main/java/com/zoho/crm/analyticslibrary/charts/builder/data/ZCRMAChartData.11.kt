package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class ZCRMAChartData(private val mContext: Context) : ZCRMADataBuilder {
    val CALL_TYPE_ALL = "all"
    val CALL_TYPE_INCOMING = "incoming"
    val CALL_TYPE_OUTGOING = "outgoing"

    /**
     * The cast throws ClassCastException at construction if component is not a
     * VOCDashboardComponent.
     */
    private val vocComponent : VOCDashboardComponent = component as VOCDashboardComponent
    private val basedOn: CommonUtil.Voc.BasedOn = vocComponent.basedOn
    private val overall : String = mContext.getString(R.string.overall)
    private val occurrences : String = mContext.getString(R.string.occurrences)

    /**
     * This list sets the display order of sentiment rows, from most positive to most negative.
     */
    private val sentimentOrder = arrayListOf(
        mContext.getString(R.string.most_positive),
        mContext.getString(R.string.more_positive),
        mContext.getString(R.string.positive),
        mContext.getString(R.string.neutral),
        mContext.getString(R.string.negative),
        mContext.getString(R.string.more_negative),
        mContext.getString(R.string.most_negative),
    )

    /*
        * Key - Overall / Positive / Neutral / Negative / <grouping label>-<sentiment>
        * Value - arraylist of ranks (aggregate value)
        */
    private val rankings = hashMapOf<String, ArrayList<Int>>()

    private fun getToolTipForOccurrencesAssociatedWithCallByAgent(data: SimpleKeywordData): List<ToolTipDataSet> {
        val basedOnText = CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn)

        val toolTipDataSets = mutableListOf<ToolTipDataSet>()
        val firstTable = arrayListOf(
            arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.ranking)),
                ToolTipRow.Column(basedOnText)
            )
        )
        // The rank is looked up under the occurrences key, while the count comes from the overall
        // key.
        firstTable.add(
            arrayListOf(
                ToolTipRow.Column(getStringForInt(data.getSentimentRankBasedOn(occurrences))),
                ToolTipRow.Column(data.getCustomerCountBasedOn(overall).toString())
            )
        )

        val toolTipRow = ToolTipRow(firstTable)
        val dataSet = ToolTipDataSet(data.keyword, arrayListOf(toolTipRow))

        var agentList = mutableListOf<String>()
        // Agents are merged across all info entries without duplicates, in first-seen order.
        for (info in data.info) {
            for (agent in info.topAgents) {
                if (!agentList.contains(agent)) agentList.add(agent)
            }
        }
        val topAgentsToolTipRow = ToolTipRow()
        // The agents row is added even when the list is empty. It then has no title or keywords.
        if (agentList.isNotEmpty()) {
            topAgentsToolTipRow.keywordsTitle = mContext.getString(R.string.top_agents)
            topAgentsToolTipRow.keywords = agentList
            topAgentsToolTipRow.bulletinType = ToolTipRow.Bulletin.NUMBER
        }
        dataSet.params.add(topAgentsToolTipRow)
        toolTipDataSets.add(dataSet)
        return toolTipDataSets
    }

    private fun getToolTipForOccurrencesAssociatedWithCallByCustomer(data: SimpleKeywordData): ToolTipDataSet {
        val basedOnText = CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn)

        val firstTable = arrayListOf(
            arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.ranking)),
                ToolTipRow.Column(basedOnText)
            )
        )

        firstTable.add(
            arrayListOf(
                ToolTipRow.Column(getStringForInt(data.getSentimentRankBasedOn(occurrences))),
                ToolTipRow.Column(data.getCustomerCountBasedOn(overall).toString())
            )
        )

        val toolTipRow = ToolTipRow(firstTable)
        return ToolTipDataSet(data.keyword, arrayListOf(toolTipRow))
    }

    private fun getTop5KeywordsBuzzToolTipDataSet(
        vg: ZCRMDashboardComponent.Companion.VerticalGrouping,
        sg: ZCRMDashboardComponent.Companion.VerticalGrouping?
    ): ToolTipDataSet {
        // With no sub-grouping, the keyword shows "-" and the value falls back to "0".
        val keyword = sg?.label ?: "-"
        // first() throws NoSuchElementException if sg exists but has no aggregates.
        val agg = sg?.aggregates?.first()
        val label = agg?.label ?: "0"
        // toInt() throws NumberFormatException if the label is not a plain integer.
        val aggregateValue = label.toInt()

        val description =
            "$aggregateValue${
                CommonUtils.getBasedOnString(
                    mContext,
                    "",
                    basedOn,
                    aggregateValue
                )
            } ${mContext.getString(R.string.`in`)} ${vg.label}"

        val toolTipTables = mutableListOf<ArrayList<ToolTipRow.Column>>()

        /* table 1 */
        val sentimentColText = mContext.getString(R.string.sentiment)
        val rankingColText = mContext.getString(R.string.ranking)
        val basedOnText = CommonUtils.getBasedOnTitle(mContext, basedOn)
        val firstTable = arrayListOf(
            ToolTipRow.Column(sentimentColText),
            ToolTipRow.Column(rankingColText),
            ToolTipRow.Column(basedOnText)
        )
        toolTipTables.add(firstTable)

        /* table 2 */
        toolTipTables.add(
            arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.overall)),
                ToolTipRow.Column("-"),
                ToolTipRow.Column(aggregateValue.toString())
            )
        )

        // Every sentiment starts at "0", so all three rows appear even when a sub-grouping is
        // absent. Other sub-grouping labels add extra rows after these, in insertion order.
        val sentimentValues = mutableMapOf(
            mContext.getString(R.string.positive) to "0",
            mContext.getString(R.string.neutral) to "0",
            mContext.getString(R.string.negative) to "0",
        )

        /* table 3 */
        val list = rankings[vg.label + "-" + mContext.getString(R.string.overall)] ?: arrayListOf()
        // The list holds distinct values only. Repeated aggregates share one rank.
        if (!list.contains(aggregateValue)) list.add(aggregateValue)

        list.sort()
        rankings[vg.label + "-" + mContext.getString(R.string.overall)] = list

        sg?.let {
            it.subGrouping?.forEach { subGrouping ->
                sentimentValues[subGrouping.label] =
                    subGrouping.aggregates.first().label.toInt().toString()
                // Keys are scoped by the vertical grouping label, so ranks from different groups
                // never mix.
                val key = vg.label + "-" + subGrouping.label

                val subList = rankings[key] ?: arrayListOf()
                val aggregateValueSubGrouping = subGrouping.aggregates.first().label.toInt()
                if (!subList.contains(aggregateValueSubGrouping)) {
                    subList.add(aggregateValueSubGrouping)
                }
                subList.sort()
                rankings[key] = subList
            }
        }

        sentimentValues.forEach {
            toolTipTables.add(
                arrayListOf(
                    ToolTipRow.Column(it.key, getColorBasedOn(mContext, it.key)),
                    ToolTipRow.Column("-"),
                    ToolTipRow.Column(it.value)
                )
            )
        }

        val toolTipRow = ToolTipRow(toolTipTables)
        // The row carries the vertical grouping label in extras.
        toolTipRow.extras = vg.label
        val dataSet = ToolTipDataSet(
            keyword,
            arrayListOf(toolTipRow)
        )
        dataSet.description = description
        return dataSet
    }

    @Suppress("SameParameterValue")
    private fun getTop5WordsBySentimentToolTipDataSet(vg: ZCRMDashboardComponent.Companion.VerticalGrouping): ToolTipDataSet {
        val chunk =
            (component.chunks.first() as ZCRMBaseComponent.ComponentChunk)
        val label = vg.label
        val aggregateValue = vg.aggregates.first().label.toInt()
        val tooltipDescription = vocComponent.timeRange

        val toolTipTables = mutableListOf<ArrayList<ToolTipRow.Column>>()

        /* table 1 */
        val sentimentColText = mContext.getString(R.string.sentiment)
        val rankingColText = mContext.getString(R.string.ranking)
        val basedOnText = CommonUtils.getBasedOnTitle(mContext, basedOn)
        val firstTable = arrayListOf(
            ToolTipRow.Column(sentimentColText),
            ToolTipRow.Column(rankingColText),
            ToolTipRow.Column(basedOnText)
        )
        toolTipTables.add(firstTable)

        /* table 2 */
        val map = mutableMapOf<String, Int?>()
        val list = rankings[overall] ?: arrayListOf()
        // Ranks are collected only while rankings is empty, so the first call fills it from every
        // vertical grouping and later calls reuse it. An earlier write from
        // getTop5KeywordsBuzzToolTipDataSet also makes this branch skip.
        if (rankings.isEmpty()) {
            // collecting ranks
            for (vgTmp in chunk.verticalGroupingList) {
                val aggregateValueTmp = vgTmp.aggregates.first().label.toInt()
                if (!list.contains(aggregateValueTmp)) {
                    list.add(aggregateValueTmp)
                }
                vgTmp.subGrouping?.forEach { subGrouping ->
                    val subList = rankings[subGrouping.label] ?: arrayListOf()
                    val aggregateValueSubGrouping = subGrouping.aggregates.first().label.toInt()
                    if (!subList.contains(aggregateValueSubGrouping)) {
                        subList.add(aggregateValueSubGrouping)
                    }
                    map[subGrouping.label] = aggregateValueSubGrouping
                    subList.sort()
                    rankings[subGrouping.label] = subList
                }
            }
            list.sort()
            rankings[overall] = list
        }

        // Rank is the 1-based position in the ascending list of distinct values, so the smallest
        // value ranks 1, and a zero value gets rank 0. For example, values 3, 9, 5, 9 give the
        // list [3, 5, 9], and 9 ranks 3.
        val row = if (aggregateValue != 0) list.indexOf(aggregateValue) + 1 else 0
        val overallText = mContext.getString(R.string.overall)
        val secondTable = arrayListOf(
            ToolTipRow.Column(overallText),
            ToolTipRow.Column(getStringForInt(row)),
            ToolTipRow.Column(aggregateValue.toString())
        )
        toolTipTables.add(secondTable)

        // Rows follow sentimentOrder. Labels missing from it get index -1 and sort first. Labels
        // with equal indices compare as equal, so the sorted map keeps only one of them.
        val sortedMap = map.toSortedMap { k1, k2 ->
            sentimentOrder.indexOf(k1).compareTo(sentimentOrder.indexOf(k2))
        }

        sortedMap.forEach {
            val list2 = rankings[it.key] ?: arrayListOf()
            // A null or zero value gets rank 0 instead of a list lookup.
            val row2 = if(it.value != null && it.value != 0) list2.indexOf(it.value) + 1 else 0
            toolTipTables.add(
                arrayListOf(
                    ToolTipRow.Column(it.key, getColorBasedOn(mContext, it.key)),
                    ToolTipRow.Column(getStringForInt(row2)),
                    ToolTipRow.Column(it.value.toString())
                )
            )
        }

        return ToolTipDataSet(label, arrayListOf(ToolTipRow(toolTipTables))).also {
            it.description = tooltipDescription
        }
    }
}
