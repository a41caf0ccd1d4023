package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import chart.ChartEntry
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.getSentimentQuadrantToolTipDescription
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.ComponentChunk
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.Aggregate
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.VerticalGrouping

class ZCRMAChartData(private val mContext: Context) : ZCRMADataBuilder
{
    // The anomaly filter starts at the NONE label, and only an x entry whose label equals this
    // value is moved to the front.
    private var currentAnomalyFilter = AnomalyFilters.NONE.getString(mContext)

    // Credit-risk labels sit next to their plain sentiment counterparts, so both vocabularies sort
    // into the same positive, neutral, negative sequence.
    private val sentimentOrder:ArrayList<String> = arrayListOf(mContext.getString(R.string.credit_risk_positive),mContext.getString(R.string.positive),mContext.getString(R.string.credit_risk_neutral),mContext.getString(R.string.neutral),mContext.getString(R.string.credit_risk_negative),mContext.getString(R.string.negative),mContext.getString(R.string.credit_risk_company),mContext.getString(R.string.we_know_about_company))

    private val intentOrder:ArrayList<String> = arrayListOf(mContext.getString(R.string.new_promoter),mContext.getString(R.string.detractor_to_promoter),mContext.getString(R.string.new_detractor),mContext.getString(R.string.promoter_to_detractor),mContext.getString(R.string.continues_to_be_promoter),mContext.getString(R.string.continues_to_be_detractor))

    private val quadrantVsKeywordInfo = hashMapOf<String,ArrayList<KeywordInfo>>()

    private val positive: String = mContext.getString(R.string.positive)
    private val negative: String = mContext.getString(R.string.negative)
    private val neutral: String = mContext.getString(R.string.neutral)

    private fun constructKeywordQuadrantChart(chunk: ComponentChunk):Map<String,List<ChartEntry>>
    {
        val component = getComponent()
        val apiName = component.apiName
        val dataSet = hashMapOf<String, ArrayList<ChartEntry>>()
        val keywordsInfo = arrayListOf<KeywordInfo>()
        val x = arrayListOf<Double>()
        val y = arrayListOf<Double>()
        chunk.verticalGroupingList.forEachIndexed { xIndex, xEntry ->
            if(xIndex != chunk.verticalGroupingList.size-1) {
                val xValue = xIndex.toDouble()
                x.add(xValue)
                xEntry.subGrouping?.forEachIndexed { yIndex, yEntry ->
                    val yValue = yIndex.toDouble()
                    y.add(yValue)
                    val point = Point(xValue, yValue)

                            val yValues = yEntry.subGrouping

            // This is the denominator for every percentage under this yEntry. It sums the first
            // aggregate value of every label leaf of every keyword, so two keywords whose labels
            // hold 30 and 10 give 40, and those labels plot as 75 and 25 percent.
            var totalYKeyCount = 0.0  // Initialize totalYKeyCount outside the subGrouping loop
            yValues?.forEachIndexed { index, yEntries ->
                val leaf = yEntries.subGrouping
                leaf?.forEach {
                    totalYKeyCount += it.aggregates.first().value ?: 0.0
                    // totalYKeyCount is now a cumulative sum across all yEntries and leaves
                }
            }
                    yEntry.subGrouping?.forEachIndexed { keywordIndex, keywordEntry ->
                        val keyword = keywordEntry.label
                        val keywordInfo = KeywordInfo(keyword)
                        keywordInfo.point = point
                        val labels = keywordEntry.subGrouping
                        labels?.forEachIndexed { labelIndex, label ->
                            val labelName = label.label
                            // The count is read from the aggregate's label text rather than its
                            // value, and toInt throws NumberFormatException unless that text is a
                            // plain integer.
                            val labelCount = label.aggregates.first().label.toInt()
                            keywordInfo.totalCount += labelCount
                            val chartEntry = ChartEntry(xValue, yValue)
                            chartEntry.verticalLabel = xEntry.label
                            chartEntry.subLabel = yEntry.label
                            chartEntry.values.add(labelCount.toDouble())
                            chartEntry.values.add(keyword)
                            // The values are kept in a fixed order of count, keyword, then share
                            // of totalYKeyCount in percent, which is the order readers of these
                            // entries index into.
                            chartEntry.values.add((labelCount.toDouble()/totalYKeyCount)*100)

                            val entries = dataSet[labelName] ?: arrayListOf()
                            entries.add(chartEntry)
                            dataSet[labelName] = entries
                            // This cast requires the component to be a VOCDashboardComponent, or
                            // it throws ClassCastException.
                            val basedOn = (getComponent() as VOCDashboardComponent).basedOn
                            val basedOnTitle = CommonUtils.getBasedOnTitle(mContext,basedOn)
                            when (getComponent().apiName) {
                                "Keyword_Quadrant_Analytics" -> {
                                    val dataList =  arrayListOf<ArrayList<ToolTipRow.Column>>()
                                    dataList.add(arrayListOf(ToolTipRow.Column(mContext.getString(
                                        R.string.sentiment)),
                                        ToolTipRow.Column(basedOnTitle)))
                                    dataList.add(arrayListOf(ToolTipRow.Column(labelName, getColorBasedOn(mContext, labelName)),
                                        ToolTipRow.Column(labelCount.toString())))
                                    val toolTipRow = ToolTipRow(dataList)
                                    toolTipRow.keyword = ToolTipRow.Column(keyword,getColorBasedOn(mContext, labelName))
                                    chartEntry.toolTipDataSet = ToolTipDataSet(getSentimentQuadrantToolTipDescription(mContext,xEntry,yEntry.label),
                                    arrayListOf(toolTipRow) as ArrayList<ToolTipRow>)
                                }
                                "Surveywise_Keyword_Quadrant" -> {
                                    val dataList =  arrayListOf<ArrayList<ToolTipRow.Column>>()
                                    dataList.add(arrayListOf(ToolTipRow.Column(mContext.getString(
                                        R.string.survey_name)),
                                        ToolTipRow.Column(basedOnTitle)))
                                    // Each survey under this sentiment label adds its own row
                                    // after the header row, showing its count text.
                                    label.subGrouping?.forEach {
                                        dataList.add(arrayListOf(ToolTipRow.Column(it.label),
                                            ToolTipRow.Column(it.aggregates.first().label)))
                                    }
                                    val toolTipRow = ToolTipRow(dataList)
                                    toolTipRow.keyword = ToolTipRow.Column(keyword,getColorBasedOn(mContext, labelName))
                                    chartEntry.toolTipDataSet = ToolTipDataSet(getSentimentQuadrantToolTipDescription(mContext,xEntry,yEntry.label),
                                        arrayListOf(toolTipRow) as ArrayList<ToolTipRow>)
                                }
                                else -> {
                                    val dataList =  arrayListOf<ArrayList<ToolTipRow.Column>>()
                                    dataList.add(arrayListOf(ToolTipRow.Column(basedOnTitle),
                                        ToolTipRow.Column(labelCount.toString())))
                                    val toolTipRow = ToolTipRow(dataList)
                                    toolTipRow.keyword = ToolTipRow.Column("$keyword ${mContext.getString(
                                        R.string.sentiment)}",getColorBasedOn(mContext, keyword))
                                    chartEntry.toolTipDataSet = ToolTipDataSet(getSentimentQuadrantToolTipDescription(mContext,xEntry,yEntry.label),
                                        arrayListOf(toolTipRow) as ArrayList<ToolTipRow>)
                                }
                            }

                            // Labels are compared with the localized resource strings, so any
                            // label that is neither positive nor neutral is counted as negative.
                            if ("Keyword_Quadrant_Analytics" == getComponent().apiName) {
                                when (labelName) {
                                  positive -> {
                                      keywordInfo.positiveCount = labelCount
                                  }
                                    neutral -> {
                                        keywordInfo.neutralCount = labelCount
                                    }
                                    else -> {
                                        keywordInfo.negativeCount = labelCount
                                    }
                                   }
                            } else if ("Surveywise_Keyword_Quadrant" == getComponent().apiName) {
                               // In survey-wise mode the per-sentiment totals are summed across
                               // surveys, while the per-survey maps keep each survey's own count.
                               label.subGrouping?.forEach {
                                    val surveyName = it.label
                                    val count = it.aggregates.first().label.toInt()
                                    keywordInfo.surveys.add(surveyName)
                                    when (labelName) {
                                        positive -> {
                                            keywordInfo.surveyVsPositiveCount[surveyName] = count
                                            keywordInfo.positiveCount += count
                                        }
                                        neutral -> {
                                            keywordInfo.surveyVsNeutralCount[surveyName] = count
                                            keywordInfo.neutralCount += count
                                        }
                                        else -> {
                                            keywordInfo.surveyVsNegativeCount[surveyName] = count
                                            keywordInfo.negativeCount += count
                                        }
                                    }
                                    // The shared survey list keeps first-seen order without
                                    // duplicates.
                                    if (!surveys.contains(surveyName)) {
                                        surveys.add(surveyName)
                                    }
                                }
                            }
                        }
                        // A keyword is added once, after all its labels have been summed into it.
                        keywordsInfo.add(keywordInfo)
                    }
                }
            }
        }

        val intersectionPoint = getIntersectionPoint(chunk)
        val point = Point(intersectionPoint.x, intersectionPoint.y)

        // Group every keyword by the quadrant its point falls in around the intersection point
        keywordsInfo.forEach {
            // Any getQuadrant result outside 1 to 4 falls back to Q4.
            var quadrant = "Q4"
            when(getQuadrant(it.point,point))
            {
                1-> quadrant = "Q1"
                2-> quadrant = "Q2"
                3-> quadrant = "Q3"
                4-> quadrant = "Q4"
            }
            // This adds to the class-level map instead of a map local to this call.
            quadrantVsKeywordInfo[quadrant] = (quadrantVsKeywordInfo[quadrant] ?: arrayListOf()).apply {
                add(it)
            }
        }
        val sortedDataSet = when(apiName)
            {
                "Competitor_Quadrant_Analysis",
                "IndustryWise_Competitor_Quadrant_Analysis" ->
                {
                    // Competitor labels sort alphabetically instead of by sentiment.
                    dataSet.toSortedMap(compareBy<String> { it })
                }
                else->{
                    // Sentiment labels sort by their position in sentimentOrder, so positive
                    // labels come before neutral and negative ones.
                    dataSet.toSortedMap { s1, s2 ->
                        sentimentOrder.indexOf(s1).compareTo(sentimentOrder.indexOf(s2))
                    }
                }
            }
        return sortedDataSet
    }

    // This field is shared by both chart builders and collects survey names in first-seen order.
    private val surveys = arrayListOf<String>()

    private fun constructLinearChart(chunk: ComponentChunk):Map<String,List<ChartEntry>>
    {
        val apiName = getComponent().apiName
        val dataSet = linkedMapOf<String, ArrayList<ChartEntry>>()
        // The series are gathered from every x entry first, so a label that appears only under
        // later x values still gets its own series.
        val series = arrayListOf<String>()
        chunk.verticalGroupingList.forEach { xEntry ->
            if("survey_comparison_dashboard" == getComponent().dashboardApiName &&
                "Surveywise_Sentiment_Quadrant" != getComponent().apiName)
            {
                if (!surveys.contains(xEntry.label))
                    surveys.add(xEntry.label)
            }
            xEntry.subGrouping?.forEach { yEntry ->
                if (!series.contains(yEntry.label)) {
                    series.add(yEntry.label)
                }
            }
        }
        // This works on a copy, so chunk.verticalGroupingList keeps its order. Iterating the
        // original while reordering the copy also avoids changing a list during its own iteration.
        val xEntryList = ArrayList(chunk.verticalGroupingList)
        chunk.verticalGroupingList.forEach {
            // The x entry whose label matches the current anomaly filter is moved to the front of
            // the plotting order.
            if(currentAnomalyFilter == it.label) {
                xEntryList.remove(it)
                xEntryList.add(0, it)
            }
        }

        xEntryList.forEach { xEntry ->
            val x = xEntry.label
            val yEntries = xEntry.subGrouping?.associateBy { yEntry ->
                yEntry.label
            }
            // Every series gets exactly one entry per x value, so all series lists have the same
            // length and the same x order.
            series.forEach { yLabel ->
                val dataList = dataSet[yLabel]

                if(yEntries?.containsKey(yLabel) == true) {
                    val yEntry = yEntries[yLabel]
                    // A missing aggregate value is plotted as 0.0.
                    val y = yEntry?.aggregates?.first()?.value ?: 0.0

                    val chartEntry = ChartEntry(x,y)
                    chartEntry.toolTipDataSet = getToolTipDataSet(xEntry, yEntry)

                    dataSet[yLabel] = (dataList ?: arrayListOf()).apply {
                        add(chartEntry)
                    }

                }
                else
                {
                    // Where a series has no data for this x value, a zero point is added with a
                    // placeholder grouping whose aggregate is "0". Its tooltip then shows 0
                    // instead of leaving a gap.
                    val y = 0.0
                   val chartEntry = ChartEntry(x,y)
                    val dummyVerticalGrouping = VerticalGrouping().apply {
                        label = yLabel
                        aggregates.add(Aggregate().apply {
                            label = "0"
                            value = 0.0
                        })
                    }
                    chartEntry.toolTipDataSet = getToolTipDataSet(xEntry,dummyVerticalGrouping)
                    dataSet[yLabel] = (dataList ?: arrayListOf()).apply {
                        add(chartEntry)
                    }
                }
            }
        }
        return when(apiName)
        {
            "Keywords_Buzz", "Competitor_Buzz", "Top_Common_Keyword_Buzz" -> dataSet.toSortedMap(compareBy<String> { it })
            "Customer_Trend_Buzz" -> {
                val customerTrendOrder = arrayListOf(mContext.getString(R.string.new_promoter),mContext.getString(R.string.detractor_to_promoter),mContext.getString(R.string.new_detractor),mContext.getString(R.string.promoter_to_detractor),mContext.getString(R.string.continues_to_be_promoter),mContext.getString(R.string.continues_to_be_detractor))
                // Customer trend series follow the fixed transition order listed here.
                dataSet.toSortedMap(compareBy<String> { customerTrendOrder.indexOf(it) })
            }
            "Surveywise_Intent" -> {
                dataSet.toSortedMap{ s1, s2 ->
                    intentOrder.indexOf(s1).compareTo(intentOrder.indexOf(s2))
                }
            }
            else ->
            {
                // Sentiment ordering is used as soon as any one of positive, neutral or negative
                // appears among the series.
                if(dataSet.keys.contains(mContext.getString(R.string.positive)) || dataSet.keys.contains(mContext.getString(R.string.neutral)) || dataSet.keys.contains(mContext.getString(R.string.negative))) {
                    dataSet.toSortedMap { s1, s2 ->
                        sentimentOrder.indexOf(s1).compareTo(sentimentOrder.indexOf(s2))
                    }
                }
                else {
                    // Other series sort in reverse alphabetical order.
                    val sortedDataSet = dataSet.toSortedMap(compareByDescending<String> { it })
                    sortedDataSet
                }

            }
        }
    }
}
