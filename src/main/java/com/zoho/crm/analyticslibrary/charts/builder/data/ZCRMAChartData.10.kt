package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.getMentionedBasedOnString
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SentimentFilter
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.VerticalGrouping

class ZCRMAChartData : ZCRMADataBuilder {
    private val mContext: Context

    private val overall: String
    private val positive: String
    private val negative: String
    private val neutral: String
    private val vocComponent: VOCDashboardComponent
    private val basedOn: CommonUtil.Voc.BasedOn

    //region Sankey ChartView
    private fun getToolTipDataSetForSankey(keyword: String, verticalGrouping: VerticalGrouping, isBeforeSales: Boolean): List<ToolTipDataSet> {
        val toolTipData = mutableListOf<ToolTipDataSet>()
        //count is read from the first aggregate
        val noOfKeywords = (verticalGrouping.aggregates.first().label).toInt()

        // Before sales, the count sits in an untitled set. Otherwise the keyword and stage label
        // form the title of a set with no rows.
        if (isBeforeSales) {
            val dealTitle = mContext.getString(R.string.no_of_deals_where_keyword_mentioned, vocComponent.dealModuleName, keyword)
            val row = ToolTipRow(dealTitle, "$noOfKeywords")
            toolTipData.add(ToolTipDataSet("", arrayListOf(row)))
        } else {
            val dealTitle = mContext.getString(R.string.keyword_mentioned_before_product_stage, keyword, verticalGrouping.label)
            toolTipData.add(ToolTipDataSet(dealTitle, arrayListOf()))
        }

        val subGroupings = verticalGrouping.subGrouping
        // Only "sentiments" and "intents" groups produce a set; other values are skipped. Sets
        // follow the order of subGrouping, after the count or title set added above.
        subGroupings?.forEach { subGrooup ->
            when (subGrooup.value) {
                "sentiments" -> {
                    val title = mContext.getString(R.string.sentiment)
                    val rows = arrayListOf<ToolTipRow>()
                    subGrooup.subGrouping?.forEach { grouping ->
                        rows.add(ToolTipRow(grouping.label, grouping.aggregates.first().label))
                    }
                    toolTipData.add(ToolTipDataSet(title, rows))
                }
                "intents" -> {
                    val title = mContext.getString(R.string.intent)
                    val rows = arrayListOf<ToolTipRow>()
                    subGrooup.subGrouping?.forEach { grouping ->
                        rows.add(ToolTipRow(grouping.label, grouping.aggregates.first().label))
                    }
                    toolTipData.add(ToolTipDataSet(title, rows))
                }
            }
        }
        return toolTipData
    }
    //endregion

    //region Waterfall ChartView
    private fun getToolTipDataSetForWaterfall(index: Int, vg: VerticalGrouping, value: String): ToolTipDataSet {
        // For example, label "Q1" and value "12" give the title "Q1: 12 " followed by the
        // positive-customers string.
        val title = "${vg.label}: $value ${mContext.getString(R.string.positive_customers)}"
        val toolTipRows = arrayListOf<ToolTipRow>()
        vg.subGrouping?.forEach { grouping ->
            // the first bar leaves out the positive groups
            if ((index == 0 && (grouping.value != "Positive to Negative Customer(s)" && grouping.value != "Positive Customer(s)")) || index > 0) {
                val toolTipRow = ToolTipRow()
                toolTipRow.description = grouping.label + ": ${grouping.aggregates.first().label}"

                val columns = arrayListOf<ArrayList<ToolTipRow.Column>>()
                // The header row is added only when nested groupings exist, so the table's first
                // row is always the header. Otherwise the table is a single one-column row.
                if (!grouping.subGrouping.isNullOrEmpty()) {
                    columns.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.top_keywords_mentioned)), ToolTipRow.Column(mContext.getString(R.string.customer_count))))
                    grouping.subGrouping?.forEach { grouping ->
                        columns.add(arrayListOf(ToolTipRow.Column(grouping.label), ToolTipRow.Column(grouping.aggregates.first().label)))
                    }
                } else {
                    columns.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.no_keywords_mentioned))))
                }

                toolTipRow.tableData = columns
                toolTipRows.add(toolTipRow)
            }
        }
        return ToolTipDataSet(title, toolTipRows)
    }
    //endregion

    //region Key Words
    private fun getToolTipForKeywordsAssociatedWithCallByAgent(keywordData: SimpleKeywordData, sentiment: String, sentimentFilter: SentimentFilter): List<ToolTipDataSet> {
        // Throws ClassCastException if the component is not a VOCDashboardComponent.
        val title = CommonUtils.getBasedOnTitle(mContext, (getComponent() as VOCDashboardComponent).basedOn)
        val toolTipData = mutableListOf<ToolTipDataSet>()

        val toolTipCells = arrayListOf<ArrayList<ToolTipRow.Column>>()
        toolTipCells.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.sentiment)), ToolTipRow.Column(title)))
        toolTipCells.add(arrayListOf(ToolTipRow.Column(overall), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(overall).toString())))

        // The table is always a header row, then the overall row, then either the one filtered
        // sentiment or positive, neutral and negative in that order.
        when (sentimentFilter) {
            SentimentFilter.POSITIVE -> {
                toolTipCells.add(arrayListOf(ToolTipRow.Column(positive, getColorBasedOn(mContext, positive)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(positive).toString())))
            }
            SentimentFilter.NEUTRAL -> {
                toolTipCells.add(arrayListOf(ToolTipRow.Column(neutral, getColorBasedOn(mContext, neutral)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(neutral).toString())))
            }
            SentimentFilter.NEGATIVE -> {
                toolTipCells.add(arrayListOf(ToolTipRow.Column(negative, getColorBasedOn(mContext, negative)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(negative).toString())))
            }
            else -> {
                toolTipCells.add(arrayListOf(ToolTipRow.Column(positive, getColorBasedOn(mContext, positive)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(positive).toString())))
                toolTipCells.add(arrayListOf(ToolTipRow.Column(neutral, getColorBasedOn(mContext, neutral)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(neutral).toString())))
                toolTipCells.add(arrayListOf(ToolTipRow.Column(negative, getColorBasedOn(mContext, negative)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(negative).toString())))
            }
        }
        val toolTipRow = ToolTipRow(toolTipCells)

        val dataSet = ToolTipDataSet(keywordData.keyword, arrayListOf(toolTipRow))
        // Only the first info whose sentiment matches is used. With no match, no params row is
        // added. With a match but no top agents, a blank ToolTipRow is still added.
        for (info in keywordData.info) {
            if (info.sentiment == sentiment) {
                val params = ToolTipRow()
                if (info.topAgents.isNotEmpty()) {
                    params.keywordsTitle = mContext.getString(R.string.top_agents)
                    params.keywords = info.topAgents
                    params.bulletinType = ToolTipRow.Bulletin.NUMBER
                }
                dataSet.params.add(params)
                break
            }
        }
        toolTipData.add(dataSet)
        return toolTipData
    }

    /**
     * Same table as the by-agent tooltip, returned as a single set with no top-agents params.
     */
    private fun getToolTipForKeywordsAssociatedWithCallByCustomer(keywordData: SimpleKeywordData, sentimentFilter: SentimentFilter): ToolTipDataSet {

        val title = CommonUtils.getBasedOnTitle(mContext, (getComponent() as VOCDashboardComponent).basedOn)
        val toolTipCells = arrayListOf<ArrayList<ToolTipRow.Column>>()

        toolTipCells.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.sentiment)), ToolTipRow.Column(title)))
        toolTipCells.add(arrayListOf(ToolTipRow.Column(overall), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(overall).toString())))

        when (sentimentFilter) {
            SentimentFilter.POSITIVE -> {
                toolTipCells.add(arrayListOf(ToolTipRow.Column(positive, getColorBasedOn(mContext, positive)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(positive).toString())))
            }
            SentimentFilter.NEUTRAL -> {
                toolTipCells.add(arrayListOf(ToolTipRow.Column(neutral, getColorBasedOn(mContext, neutral)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(neutral).toString())))
            }
            SentimentFilter.NEGATIVE -> {
                toolTipCells.add(arrayListOf(ToolTipRow.Column(negative, getColorBasedOn(mContext, negative)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(negative).toString())))
            }
            else -> {
                toolTipCells.add(arrayListOf(ToolTipRow.Column(positive, getColorBasedOn(mContext, positive)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(positive).toString())))
                toolTipCells.add(arrayListOf(ToolTipRow.Column(neutral, getColorBasedOn(mContext, neutral)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(neutral).toString())))
                toolTipCells.add(arrayListOf(ToolTipRow.Column(negative, getColorBasedOn(mContext, negative)), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(negative).toString())))
            }
        }
        val toolTipRow = ToolTipRow(toolTipCells)
        return ToolTipDataSet(keywordData.keyword, arrayListOf(toolTipRow))
    }

    private fun getToolTipForKeywordsAssociatedWithCrossSellPost(keywordData: SimpleKeywordData, sentiment: String): ToolTipDataSet {

        val toolTipCells = arrayListOf<ArrayList<ToolTipRow.Column>>()
        toolTipCells.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.mentioned_for_cross_sold_product)), ToolTipRow.Column(getMentionedBasedOnString(mContext, basedOn))))

        // Only the first info matching the sentiment contributes; each crossSellInfo entry becomes
        // a key/value row in iteration order. With no match, the table holds just its header.
        for (info in keywordData.info) {
            if (info.sentiment == sentiment) {
                info.crossSellInfo.forEach { (key, value) ->
                    toolTipCells.add(arrayListOf(ToolTipRow.Column(key), ToolTipRow.Column(value)))
                }
                break
            }
        }
        val toolTipRow = ToolTipRow(toolTipCells)
        return ToolTipDataSet(keywordData.keyword, arrayListOf(toolTipRow))
    }

    private fun getToolTipForNPSKeywords(keywordData: SimpleKeywordData, sentiment: String): ToolTipDataSet {
        val toolTipCells = arrayListOf<ArrayList<ToolTipRow.Column>>()
        toolTipCells.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.ranking)), ToolTipRow.Column(CommonUtils.getBasedOnTitle(mContext, (getComponent() as VOCDashboardComponent).basedOn))))
        // One data row: the rank for this sentiment beside its customer count, under the ranking
        // header.
        toolTipCells.add(arrayListOf(ToolTipRow.Column(getStringForInt(keywordData.getSentimentRankBasedOn(sentiment))), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(sentiment).toString())))
        val toolTipRow = ToolTipRow(toolTipCells)
        return ToolTipDataSet(keywordData.keyword, arrayListOf(toolTipRow))
    }

    //endregion
}
