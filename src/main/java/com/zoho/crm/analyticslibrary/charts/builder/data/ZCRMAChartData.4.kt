package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import chart.ChartEntry
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.getQuadrantString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getSentimentQuadrantToolTipDescription
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow.Column
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent

/**
 * Builds chart data for one component. constructQuadrantChart adds to the quadrant, per-sentiment
 * total and survey fields below without clearing them, so repeated calls accumulate.
 */
class ZCRMAChartData : ZCRMADataBuilder {

    private val mContext: Context
    private val component: ZCRMBaseComponent
    /**
     * Maps a quadrant key to the sentiment points that fell in it. The key is "Q1" to "Q4", a
     * localized quadrant name, or that name followed by "-" and a survey label, depending on the
     * component.
     */
    private val quadrantVsSentiment = HashMap<String, ArrayList<SentimentPoint>>()
    /**
     * Sum of chart values per quadrant key for points whose sentiment equals positive.
     * neutralValues and negativeValues hold the same sums for their sentiments.
     */
    private val positiveValues = HashMap<String, Double>()
    private val neutralValues = HashMap<String, Double>()
    private val negativeValues = HashMap<String, Double>()
    private val positive: String
    private val negative: String
    private val neutral: String
    /**
     * Distinct survey labels, kept in the order they were first seen.
     */
    private val surveys = ArrayList<String>()
    /**
     * Positions in this list and in intentOrder decide the key order of the returned map.
     */
    private val sentimentOrder: ArrayList<String>
    private val intentOrder: ArrayList<String>
    private var dealModuleName: String = ""


    /**
     * Builds the quadrant chart entries keyed by the innermost group label, collects the
     * sentiment points per quadrant with their totals and returns the entries sorted for
     * the component type.
     */
    private fun constructQuadrantChart(
        chunk: ZCRMBaseComponent.ComponentChunk
    ): Map<String, List<ChartEntry>> {

        val quadrantData = HashMap<String, ArrayList<ChartEntry>>()
        val sentimentPoints = ArrayList<SentimentPoint>()
        // Keyed by (sentiment or survey label, cell point). A later write with the same pair
        // replaces the earlier value.
        val pointValuesHashMap = HashMap<Pair<String, Point>, Double>()
        val xValues = ArrayList<Double>()
        val yValues = ArrayList<Double>()

        for (chartElementIndex in chunk.verticalGroupingList.indices) {
            val verticalGroup = chunk.verticalGroupingList[chartElementIndex]
            // The last vertical group is skipped, so it never yields entries, points or totals. x
            // is the group's index, not a value from the data.
            if (chartElementIndex != chunk.verticalGroupingList.size - 1) {
                val xValue = chartElementIndex.toDouble()
                xValues.add(xValue)
                val subGrouping = verticalGroup.subGrouping
                // y is the horizontal group's index, so every intent and sentiment under one cell
                // shares the same point (x, y).
                subGrouping?.forEachIndexed { horizontalIndex, horizontalGroup ->
                    val yValue = horizontalIndex.toDouble()
                    yValues.add(yValue)
                    // First pass: the total of the first aggregate over all intents and sentiments
                    // in this cell. It is the denominator of the percentages below. A null value
                    // counts as 0, and an empty aggregates list throws NoSuchElementException.
                    var subGroupTotal = 0.0
                    horizontalGroup.subGrouping?.forEach { subGroup ->
                        var grandTotal = 0.0
                        subGroup.subGrouping?.forEach {
                            grandTotal += it.aggregates.first().value ?: 0.0
                        }
                        subGroupTotal += grandTotal
                    }

                    horizontalGroup.subGrouping?.forEach subGroup@{ intentGroup ->
                        intentGroup.subGrouping?.forEach {
                            val value = it.aggregates.first().value ?: 0.0
                            val tooltipDataSet: ToolTipDataSet
                            val intent = intentGroup.label
                            val chartEntry = ChartEntry(xValue, yValue)
                            chartEntry.apply {
                                groupLabel = verticalGroup.label
                                subGroupLabel = horizontalGroup.label
                                // Values are stored by position: value at 0, intent label at 1,
                                // percentage at 2. Example: a cell total of 40 and a value of 30
                                // give 75.0. If the cell total is 0, 0.0 / 0.0 yields NaN rather
                                // than throwing.
                                values.add(value)
                                values.add(intent)
                                val percentage = (value / subGroupTotal) * 100
                                values.add(percentage)
                            }

                            // One KeywordInfo per entry. In survey components every survey point
                            // of this entry shares it.
                            val keywordInfo = KeywordInfo(intent)
                            // Entries are grouped by the innermost (sentiment) label, not by
                            // intent, so one list spans all cells and intents.
                            val chartEntryList = quadrantData[it.label] ?: ArrayList()
                            chartEntryList.add(chartEntry)

                            quadrantData[it.label] = chartEntryList

                            // Throws ClassCastException unless the component is a
                            // VOCDashboardComponent.
                            val vocComponent = getComponent() as VOCDashboardComponent
                            val basedOn = CommonUtils.getBasedOnTitle(mContext, vocComponent.basedOn)

                            when (vocComponent.apiName) {
                                "Churned_Out_Quadrant" -> {

                                    // With keyword subgroups, the tooltip is a table headed by
                                    // keyword and basedOn, with one row per keyword. Otherwise it
                                    // is a single "no keywords" row. Both carry the sentiment
                                    // group's aggregate label in the description.
                                    tooltipDataSet = if (it.subGrouping.isNullOrEmpty().not()) {

                                        val vocRowDataList = ArrayList<ArrayList<Column>>()

                                        vocRowDataList.add(
                                            arrayListOf(
                                                Column(mContext.getString(R.string.keyword)),
                                                Column(basedOn)
                                            )
                                        )
                                        it.subGrouping?.forEach { group ->
                                            vocRowDataList.add(
                                                arrayListOf(
                                                    Column(group.label),
                                                    Column(group.aggregates.first().label)
                                                )
                                            )
                                        }
                                        val row = ToolTipRow(vocRowDataList).apply {
                                            description = mContext.getString(
                                                R.string.churned_out_customers_value,
                                                it.aggregates.first().label
                                            )
                                        }


                                        val subTitle = getSentimentQuadrantToolTipDescription(
                                            mContext,
                                            verticalGroup,
                                            horizontalGroup.label
                                        )
                                        ToolTipDataSet(subTitle, arrayListOf(row))
                                    } else {
                                        val row =
                                            ToolTipRow(mContext.getString(R.string.no_keywords_mentioned)).apply {
                                                description = mContext.getString(
                                                    R.string.churned_out_customers_value,
                                                    it.aggregates.first().label
                                                )
                                            }


                                        val subTitle = getSentimentQuadrantToolTipDescription(
                                            mContext,
                                            verticalGroup,
                                            horizontalGroup.label
                                        )

                                        ToolTipDataSet(subTitle, arrayListOf(row))
                                    }

                                    chartEntry.toolTipData = tooltipDataSet
                                }
                                "Churned_Out_Quadrant_By_Intent" -> {

                                    tooltipDataSet = if (it.subGrouping.isNullOrEmpty().not()) {

                                        val vocRowDataList = ArrayList<ArrayList<Column>>()

                                        vocRowDataList.add(
                                            arrayListOf(
                                                Column(mContext.getString(R.string.keyword)),
                                                Column(basedOn)
                                            )
                                        )
                                        it.subGrouping?.forEach { group ->
                                            vocRowDataList.add(
                                                arrayListOf(
                                                    Column(group.label),
                                                    Column(group.aggregates.first().label)
                                                )
                                            )
                                        }
                                        val row = ToolTipRow(vocRowDataList).apply {
                                            description = mContext.getString(
                                                R.string.churned_out_customers_value,
                                                it.aggregates.first().label
                                            )
                                        }


                                        val subTitle = getSentimentQuadrantToolTipDescription(
                                            mContext,
                                            verticalGroup,
                                            horizontalGroup.label
                                        )
                                        ToolTipDataSet(subTitle, arrayListOf(row))
                                    } else {
                                        val row =
                                            ToolTipRow(mContext.getString(R.string.no_keywords_mentioned)).apply {
                                                description = mContext.getString(
                                                    R.string.churned_out_customers_value,
                                                    it.aggregates.first().label
                                                )
                                            }


                                        val subTitle = getSentimentQuadrantToolTipDescription(
                                            mContext,
                                            verticalGroup,
                                            horizontalGroup.label
                                        )

                                        ToolTipDataSet(subTitle, arrayListOf(row))
                                    }

                                    chartEntry.toolTipData = tooltipDataSet
                                }
                                "Competitor_Quadrant_Analysis", "IndustryWise_Competitor_Quadrant_Analysis" -> {
                                    // The subtitle comes from the vertical group's value, checked
                                    // for "day", "week", "month", then "year"; the first match
                                    // wins. Example: "3_week" gives the count "3". A null value or
                                    // no match gives an empty subtitle.
                                    val periodCount = when {
                                        verticalGroup.value?.contains("day") == true -> {
                                            // Takes the text before the first "_day". If the value
                                            // contains "day" without the underscore, the whole
                                            // value is passed.
                                            val dayCount = verticalGroup.value?.split("_day")?.first()
                                            mContext.getString(
                                                R.string.voc_chart_competitor_quadrant_tooltip_day,
                                                dayCount,
                                                horizontalGroup.label,
                                                dealModuleName
                                            )
                                        }
                                        verticalGroup.value?.contains("week") == true -> {
                                            val weekCount = verticalGroup.value?.split("_week")?.first()
                                            mContext.getString(
                                                R.string.voc_chart_competitor_quadrant_tooltip_week,
                                                weekCount,
                                                horizontalGroup.label,
                                                dealModuleName
                                            )
                                        }
                                        verticalGroup.value?.contains("month") == true -> {
                                            val monthCount = verticalGroup.value?.split("_month")?.first()
                                            mContext.getString(
                                                R.string.voc_chart_competitor_quadrant_tooltip_month,
                                                monthCount,
                                                horizontalGroup.label,
                                                dealModuleName
                                            )
                                        }
                                        verticalGroup.value?.contains("year") == true -> {
                                            val yearCount = verticalGroup.value?.split("_year")?.first()
                                            mContext.getString(
                                                R.string.voc_chart_competitor_quadrant_tooltip_year,
                                                yearCount,
                                                horizontalGroup.label,
                                                dealModuleName
                                            )
                                        }
                                        else -> ""
                                    }

                                    tooltipDataSet = if (it.subGrouping.isNullOrEmpty().not()) {

                                        val vocRowDataList = ArrayList<ArrayList<Column>>()

                                        vocRowDataList.add(
                                            arrayListOf(
                                                Column(mContext.getString(R.string.keyword)),
                                                Column(basedOn)
                                            )
                                        )
                                        it.subGrouping?.forEach { group ->
                                            vocRowDataList.add(
                                                arrayListOf(
                                                    Column(group.label),
                                                    Column(group.aggregates.first().label)
                                                )
                                            )
                                        }

                                        // Unlike the churn tooltips, this row carries the intent
                                        // as its keyword column and has no description.
                                        val row = ToolTipRow(vocRowDataList).apply {
                                            keyword = Column(intent)
                                        }

                                        ToolTipDataSet(periodCount, arrayListOf(row))
                                    } else {
                                        val row =
                                            ToolTipRow(mContext.getString(R.string.no_keywords_mentioned))

                                        ToolTipDataSet(periodCount, arrayListOf(row))
                                    }

                                    chartEntry.toolTipData = tooltipDataSet
                                }
                                "Deal_Lost_After_Negative_Sentiment" -> {

                                    // Inside this forEach `it` is the keyword group. After it,
                                    // `it` is the sentiment group again, as used in the
                                    // description below.
                                    val dealKeywordText = ArrayList<String>()
                                    it.subGrouping?.forEach {
                                        // Each line reads "keyword label - aggregate label".
                                        dealKeywordText.add("${it.label} - ${it.aggregates.first().label}")
                                    }

                                    // The row title is empty. The keywords list is set only when
                                    // at least one keyword exists; otherwise only the "no
                                    // keywords" title is set.
                                    val row = ToolTipRow("").apply {
                                        if (dealKeywordText.isNotEmpty()) {
                                            keywordsTitle =
                                                mContext.getString(R.string.voc_chart_deal_lost_quadrant_tooltip_keyword)
                                            keywords = dealKeywordText
                                        } else {
                                            keywordsTitle =
                                                mContext.getString(R.string.no_keywords_mentioned)
                                        }
                                    }


                                    val periodCount = when {
                                        verticalGroup.value?.contains("day") == true -> {
                                            val dayCount = verticalGroup.value?.split("_day")?.first()
                                            mContext.getString(
                                                R.string.voc_chart_deal_lost_quadrant_tooltip_day,
                                                dayCount,
                                                horizontalGroup.label,
                                                dealModuleName
                                            )
                                        }
                                        verticalGroup.value?.contains("week") == true -> {
                                            val weekCount = verticalGroup.value?.split("_week")?.first()
                                            mContext.getString(
                                                R.string.voc_chart_deal_lost_quadrant_tooltip_week,
                                                weekCount,
                                                horizontalGroup.label,
                                                dealModuleName
                                            )
                                        }
                                        verticalGroup.value?.contains("month") == true -> {
                                            val monthCount = verticalGroup.value?.split("_month")?.first()
                                            mContext.getString(
                                                R.string.voc_chart_deal_lost_quadrant_tooltip_month,
                                                monthCount,
                                                horizontalGroup.label,
                                                dealModuleName
                                            )
                                        }
                                        verticalGroup.value?.contains("year") == true -> {
                                            val yearCount = verticalGroup.value?.split("_year")?.first()
                                            mContext.getString(
                                                R.string.voc_chart_deal_lost_quadrant_tooltip_year,
                                                yearCount,
                                                horizontalGroup.label,
                                                dealModuleName
                                            )
                                        }
                                        else -> ""
                                    }

                                    tooltipDataSet =
                                        ToolTipDataSet(periodCount, arrayListOf(row)).apply {
                                            description = mContext.getString(
                                                R.string.voc_chart_quadrant_tooltip_deal_lost,
                                                it.aggregates.first().label,
                                                dealModuleName
                                            )
                                        }
                                    chartEntry.toolTipData = tooltipDataSet

                                }
                                "Surveywise_Sentiment_Quadrant" -> {
                                    // There is no empty-case branch here: with no subgroups the
                                    // table holds only its header row.
                                    val vocRowDataList = ArrayList<ArrayList<Column>>()
                                    vocRowDataList.add(
                                        arrayListOf(
                                            Column(mContext.getString(R.string.survey_name)),
                                            Column(basedOn)
                                        )
                                    )

                                    it.subGrouping?.forEach { group ->
                                        vocRowDataList.add(
                                            arrayListOf(
                                                Column(group.label),
                                                Column(group.aggregates.first().label)
                                            )
                                        )
                                    }

                                    val row = ToolTipRow(vocRowDataList).apply {
                                        keyword =
                                            Column(intent + " " + mContext.getString(R.string.sentiment))
                                    }

                                    val description = getSentimentQuadrantToolTipDescription(
                                        mContext,
                                        verticalGroup,
                                        horizontalGroup.label
                                    )
                                    tooltipDataSet = ToolTipDataSet(description, arrayListOf(row))
                                    chartEntry.toolTipData = tooltipDataSet

                                }
                                else -> {
                                    // The default tooltip shows the raw value as an integer
                                    // string, with the keyword column coloured by intent.
                                    val vocRowDataList = ArrayList<ArrayList<Column>>()
                                    vocRowDataList.add(
                                        arrayListOf(
                                            Column(basedOn),
                                            Column(value.toIntString())
                                        )
                                    )

                                    val row = ToolTipRow(vocRowDataList).apply {
                                        keyword =
                                            Column(
                                                intent + " " + mContext.getString(R.string.sentiment),
                                                getColorBasedOn(mContext, intent)
                                            )
                                    }

                                    val description = getSentimentQuadrantToolTipDescription(
                                        mContext,
                                        verticalGroup,
                                        horizontalGroup.label
                                    )
                                    tooltipDataSet = ToolTipDataSet(description, arrayListOf(row))
                                    chartEntry.toolTipData = tooltipDataSet

                                }
                            }

                            // Survey components add one point per survey subgroup, keyed by survey
                            // label. Other components add one point per sentiment group, keyed by
                            // sentiment label. The lookup after the loops depends on this pairing.
                            if (vocComponent.apiName == "Surveywise_Sentiment_Quadrant" || vocComponent.apiName == "Surveywise_Keyword_Quadrant") {
                                it.subGrouping?.forEach { surveyGroup ->
                                    val sentimentPoint = SentimentPoint(
                                        it.label,
                                        Point(xValue, yValue)
                                    )
                                    val survey = surveyGroup.label
                                    // The count is parsed from the aggregate label text. toInt()
                                    // throws NumberFormatException if the label is not integer
                                    // text.
                                    val count = surveyGroup.aggregates.first().label.toInt()
                                    sentimentPoint.surveyName = survey
                                    // Labels other than positive and neutral are recorded as
                                    // negative counts.
                                    when (it.label) {
                                        positive -> {
                                            keywordInfo.surveyVsPositiveCount[survey] = count
                                        }
                                        neutral -> {
                                            keywordInfo.surveyVsNeutralCount[survey] = count
                                        }
                                        else -> {
                                            keywordInfo.surveyVsNegativeCount[survey] = count
                                        }
                                    }
                                    // The linear contains check keeps surveys free of duplicates,
                                    // at O(n) per survey.
                                    if (surveys.contains(survey).not()) {
                                        surveys.add(survey)
                                    }
                                    sentimentPoints.add(sentimentPoint)
                                    pointValuesHashMap[Pair(
                                        surveyGroup.label,
                                        sentimentPoint.point
                                    )] = count.toDouble()
                                    sentimentPoint.keywordDetails = keywordInfo
                                }
                            } else {
                                when (it.label) {
                                    positive -> {
                                        // value.toInt() truncates toward zero; for example, 2.9
                                        // gives 2.
                                        keywordInfo.positiveCount = value.toInt()
                                    }
                                    neutral -> {
                                        keywordInfo.neutralCount = value.toInt()
                                    }
                                    else -> {
                                        keywordInfo.negativeCount = value.toInt()
                                    }
                                }
                                val sentimentPoint = SentimentPoint(
                                    it.label,
                                    Point(xValue, yValue)
                                )
                                sentimentPoint.keywordDetails = keywordInfo
                                sentimentPoints.add(sentimentPoint)
                                pointValuesHashMap[Pair(
                                    it.label,
                                    sentimentPoint.point
                                )] = value
                            }


                        }

                    }
                }
            }
        }

        // Each point's quadrant is decided relative to this point.
        val intersectionPoint = getIntersectionPoint(chunk)
        val centerPoint = Point(intersectionPoint.x, intersectionPoint.y)
        sentimentPoints.forEach { point ->
            val chartEntryValue =
                pointValuesHashMap[Pair(point.surveyName ?: point.sentiment, point.point)] ?: 0.0
            var quadrantType = ""
            val voCComponent = getComponent()
            when (voCComponent.apiName) {
                "Keyword_Quadrant_Analytics",
                "Surveywise_Keyword_Quadrant" -> {
                    // Keyword components use fixed "Q1" to "Q4" keys, while others use localized
                    // quadrant names. Any result other than 1, 2 or 3 goes to quadrant 4.
                    quadrantType = when (getQuadrant(point.point, centerPoint)) {
                        1 -> "Q1"
                        2 -> "Q2"
                        3 -> "Q3"
                        else -> "Q4"
                    }
                }
                else -> {
                    quadrantType = when (getQuadrant(point.point, centerPoint)) {
                        1 -> getQuadrantString(mContext, 1)
                        2 -> getQuadrantString(mContext, 2)
                        3 -> getQuadrantString(mContext, 3)
                        else -> getQuadrantString(mContext, 4)
                    }
                }
            }
            // Only this component splits each quadrant by survey, giving keys like the quadrant
            // name, "-", then the survey label. Surveywise_Keyword_Quadrant keeps one key per
            // quadrant.
            if (voCComponent.apiName == "Surveywise_Sentiment_Quadrant") {
                point.surveyName?.let {
                    quadrantType += "-$it"
                }
            }
            val gpList = quadrantVsSentiment[quadrantType] ?: ArrayList()
            gpList.add(point)
            quadrantVsSentiment[quadrantType] = gpList
            // Sentiments other than positive and negative are summed as neutral.
            when (point.sentiment) {
                positive -> {
                    positiveValues[quadrantType] =
                        (positiveValues[quadrantType] ?: 0.0).plus(chartEntryValue)
                }
                negative -> {
                    negativeValues[quadrantType] =
                        (negativeValues[quadrantType] ?: 0.0).plus(chartEntryValue)
                }
                else -> {
                    neutralValues[quadrantType] =
                        (neutralValues[quadrantType] ?: 0.0).plus(chartEntryValue)
                }
            }

        }

        // indexOf gives -1 for labels missing from the order, so those labels sort first. Two
        // missing labels compare equal, and the sorted map keeps only one of their entries.
        val intentComparator =
            compareBy<String> { intentOrder.indexOf(it) }

        val sentimentComparator =
            compareBy<String> { sentimentOrder.indexOf(it) }

        // Competitor components sort keys in natural String order. Churned_Out_Quadrant_By_Intent
        // follows intentOrder, and all others follow sentimentOrder.
        return when (getComponent().apiName) {
            "Churned_Out_Quadrant_By_Intent" -> quadrantData.toSortedMap(intentComparator)
            "IndustryWise_Competitor_Quadrant_Analysis",
            "Competitor_Quadrant_Analysis" -> quadrantData.toSortedMap(compareBy { it })
            else -> quadrantData.toSortedMap(sentimentComparator)
        }

    }
}
