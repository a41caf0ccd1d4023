package com.zoho.crm.analyticslibrary.charts.builder.data

import a7.ChartEntry

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.sdk.android.common.CommonUtil

class ZCRMAChartData(private val mContext: Context, private val mChart: ZCRMAChart) : ZCRMADataBuilder {

    private val component: ZCRMBaseComponent

    private val quadrantVsSentiment: HashMap<String, ArrayList<SentimentPoint>>
    private val quadrantVsKeywordInfo: HashMap<String, ArrayList<KeywordInfo>>
    private val positiveValues: HashMap<String, Double>
    private val neutralValues: HashMap<String, Double>
    private val negativeValues: HashMap<String, Double>

    private val overall = mContext.getString(R.string.overall)
    private val occurrences = "Occurrences"
    private val positive = mContext.getString(R.string.positive)
    private val negative = mContext.getString(R.string.negative)
    private val neutral = mContext.getString(R.string.neutral)

    private val vocComponent: VOCDashboardComponent
    private val basedOn: CommonUtil.Voc.BasedOn

    private val rankings: HashMap<String, ArrayList<Int>>

    private var data: HashMap<String, HashMap<String, SimpleKeywordData>>
    private val viewData: ArrayList<ZCRMAViewData>

    private val surveys: ArrayList<String>

    private var currentAnomalyFilter: String?
    private var anomalyFilters: ArrayList<String>

    private var surveyVsSentimentTrend: HashMap<String, SentimentTrend>

    private val titleColoredCharts = arrayListOf("Overall_Sentiment_Buzz", "Keywords_Buzz", "Sentiment_Quadrant_Analytics", "Positive_Sentiment_Anomaly", "Negative_Sentiment_Anomaly", "Neutral_Sentiment_Anomaly", "Customer_Trend_Buzz", "Lead_Conversion_Trend", "Lead_Lost_Trend", "New_Promoter_Trend_Anomaly", "New_Detractor_Trend_Anomaly", "Promoter_to_Detractor_Trend_Anomaly", "Detractor_to_Promoter_Trend_Anomaly", "Competitor_Quadrant_Analysis", "IndustryWise_Competitor_Quadrant_Analysis", "Competitor_Anomaly", "Top_Common_Keyword_Buzz", "Surveywise_Sentiment_Quadrant")
    /**
     * Holds the localized labels and also the English literals, so either form finds a position.
     */
    private val sentimentOrder =
        arrayListOf(mContext.getString(R.string.positive), mContext.getString(R.string.neutral), mContext.getString(R.string.negative), "Positive", "Neutral","Negative")
    /**
     * Same pairing of localized and lowercase literal intent labels as sentimentOrder.
     */
    private val intentOrder =
        arrayListOf(mContext.getString(R.string.purchase), mContext.getString(R.string.request), mContext.getString(R.string.complaint), mContext.getString(R.string.query), mContext.getString(R.string.others),"purchase","request","complaint","query","others")

    private var initialPositiveCustomers = "0"
    private var finalPositiveCustomers: CharSequence = "-"

    private var sentimentFilter: CommonUtils.Companion.SentimentFilter
    private var quadrantFilter: CommonUtils.Companion.CompetitorQuadrantAnalysis

    private var currentModuleName: String?
    private var currentModuleSingularName: String?
    private var dealModuleName: String?

    init {
        // Building this data always clears the chart's filterChanged flag.
        mChart.filterChanged = false
        component = mChart.component

        quadrantVsSentiment = HashMap()
        quadrantVsKeywordInfo = HashMap()

        positiveValues = HashMap()
        neutralValues = HashMap()
        negativeValues = HashMap()

        // The cast throws if the chart's component is not a VOCDashboardComponent.
        vocComponent = getComponent() as VOCDashboardComponent
        basedOn = vocComponent.basedOn

        rankings = hashMapOf()

        data = hashMapOf()
        viewData = arrayListOf()

        surveys = arrayListOf()

        currentAnomalyFilter = mChart.anomalyFilter
        anomalyFilters = arrayListOf()

        surveyVsSentimentTrend = hashMapOf()

        // When the chart carries no filter, ANY is used for sentiment and BUBBLE_CHART for the
        // quadrant view.
        sentimentFilter = mChart.sentimentFilter ?: CommonUtils.Companion.SentimentFilter.ANY
        quadrantFilter = mChart.competitorQuadrantAnalysis ?: CommonUtils.Companion.CompetitorQuadrantAnalysis.BUBBLE_CHART

        currentModuleName = vocComponent.currentModuleName
        currentModuleSingularName = vocComponent.currentModuleSingularName
        dealModuleName = vocComponent.dealModuleName
    }

    private fun constructAnomalyLineChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String, List<ChartEntry>> {

        val result = hashMapOf<String, ArrayList<ChartEntry>>()
        val timeframes = arrayListOf<String>()
        val extras = hashMapOf<String, String>()

        chunk.verticalGroupingList.forEach {
            it.subGrouping?.forEach { extra ->
                if(!timeframes.contains(extra.label)) {
                    timeframes.add(extra.label)
                }
                extras[extra.label] = extra.value ?: ""
            }
        }

        chunk.verticalGroupingList.forEach {
            val xLabel = it.label
            val subGrouping = it.subGrouping?.associateBy { subGrouping -> subGrouping.label }
            // Keyed by the sub-grouping value, with null becoming an empty string; a later group
            // with the same value replaces the earlier one.
            val map = it.subGrouping?.associate { group ->
                val key = group.value ?: ""
                key to Pair(group.label, group)
            }
            // Every timeframe gets a key in result even when this x label has no value for it, so
            // series can hold different numbers of points.
            timeframes.forEach { timeframe ->
                val entries = result[timeframe] ?: ArrayList()
                if(subGrouping != null) {
                    if(subGrouping.containsKey(timeframe)) {
                        val verticalGrouping = subGrouping[timeframe]
                        // Only the first aggregate is read, and a null value plots as 0.0; an
                        // empty aggregates list makes first() throw.
                        val value = verticalGrouping?.aggregates?.first()?.value ?: 0.0
                        val entry = ChartEntry(xLabel, value)
                        val colorValue = extras[timeframe] ?: ""
                        val toolTipDataSet = getAnomalyToolTipDataSet(colorValue, chunk.subTitle, it, map)
                        entry.toolTipDataSet = toolTipDataSet
                        // The marker 1 is added only when the timeframe's recorded value equals
                        // the literal "anomaly".
                        if(extras[timeframe] == "anomaly") {
                            entry.extras.add(1)
                        }
                        entries.add(entry)
                    }
                }
                result[timeframe] = entries
            }
        }

        // Series are ordered as actual, trend, anomaly
        val timeframeOrderList = arrayListOf(mContext.getString(R.string.actual), mContext.getString(R.string.trend), mContext.getString(R.string.anomaly))

        // Labels outside actual/trend/anomaly get index -1 from indexOf, so they sort ahead of the
        // actual series.
        return result.toSortedMap(compareBy { timeframeOrderList.indexOf(it) })
    }

    private fun constructChurnedCumulativeColumnChart(chunk: ZCRMBaseComponent.ComponentChunk):  Pair<Map<String, List<ChartEntry>>,  Map<String, List<ChartEntry>>> {
        val barDataSets = mutableMapOf<String, List<ChartEntry>>()
        val lineDataSets = mutableMapOf<String, List<ChartEntry>>()
        val barEntries = arrayListOf<ChartEntry>()
        val lineEntries = arrayListOf<ChartEntry>()
        val churnedOutCustomers = mutableMapOf<Pair<String, String>, Int>()
        chunk.verticalGroupingList.forEach {
            it.subGrouping?.forEach { verticalGrouping ->
                val value = verticalGrouping.aggregates.first().label.toInt()
                // Keys are (value, label) pairs with a null value stored as "0"; a repeated pair
                // keeps its last count.
                churnedOutCustomers[(verticalGrouping.value ?: "0") to verticalGrouping.label] = value
                barEntries.add(ChartEntry(verticalGrouping.label, value))
            }
            it.value?.let { it1 -> barDataSets[it1] = barEntries }
        }

        // mutableMapOf keeps insertion order, so line points follow the order in which pairs were
        // first seen.
        churnedOutCustomers.forEach {
            val entry = ChartEntry(it.key.second, it.value)
            val toolTipDataSet = getChurnedOutCustomersCumulativeChartDataSet(
                it.key.first,
                it.key.second,
                it.value.toString(),
                it.value.toString()
            )
            entry.toolTipDataSet = toolTipDataSet
            lineEntries.add(entry)
        }

        lineDataSets[ZCRMBaseComponent.Type.SPLINE.name] = lineEntries

        return barDataSets to lineDataSets
    }

    private fun constructCumulativeColumnChart(chunk: ZCRMBaseComponent.ComponentChunk): Pair<Map<String, List<ChartEntry>>, Map<String, List<ChartEntry>>> {

        val apiName = this.getComponent().apiName

        val barDataSets = mutableMapOf<String, List<ChartEntry>>()
        val lineDataSets = mutableMapOf<String, List<ChartEntry>>()
        val positiveEntries = arrayListOf<ChartEntry>()
        val negativeEntries = arrayListOf<ChartEntry>()
        val entries = arrayListOf<ChartEntry>()

        val positiveCount = mutableMapOf<Pair<String, String>, Int>()
        val negativeCount = mutableMapOf<Pair<String, String>, Int>()

        var label: String

        chunk.verticalGroupingList.forEach { grouping ->

            label = grouping.label

            // Only groups whose value is exactly "Positive" or "Negative" feed the bars and
            // counts; any other group is ignored.
            if(grouping.value == "Positive") {
                grouping.subGrouping?.forEach {
                    val value = it.aggregates.first().label.toInt()
                    positiveCount[(it.value ?: "0") to it.label] = value
                    positiveEntries.add(ChartEntry(it.label, value))
                }
                barDataSets[label] = positiveEntries
            } else if(grouping.value == "Negative") {
                grouping.subGrouping?.forEach {
                    val value = it.aggregates.first().label.toInt()
                    negativeCount[(it.value ?: "0") to it.label] = value
                    negativeEntries.add(ChartEntry(it.label, value))
                }
                barDataSets[label] = negativeEntries
            }
        }

        // Any other apiName leaves entries empty, so the SPLINE series has no points.
        when(apiName) {
            "Overall_Cumulative_Sentiment_Trend" -> {
                var cumulativePositive = 0
                var cumulativeNegative = 0
                var overallLastMonthCumulativeScore = 0
                // Points follow the months in positiveCount, so a month that appears only in
                // negativeCount adds no point and nothing to the totals.
                positiveCount.forEach { (monthMap, positiveScore) ->
                    val negativeScore = negativeCount[monthMap] ?: 0
                    cumulativePositive += positiveScore
                    cumulativeNegative += negativeScore
                    // This is a running net score. With positives 5 and 3 and negatives 2 and 4,
                    // the points are 3 and 2, and the cumulative totals end at 8 and 6.
                    overallLastMonthCumulativeScore += positiveScore - negativeScore
                    val entry = ChartEntry(monthMap.second, overallLastMonthCumulativeScore)
                    val toolTipDataSet = getCumulativeChartDataSet(
                        monthMap.first,
                        monthMap.second,
                        positiveScore.toString(),
                        negativeScore.toString(),
                        overallLastMonthCumulativeScore.toString(),
                        cumulativePositive.toString(),
                        cumulativeNegative.toString()
                    )
                    entry.toolTipDataSet = toolTipDataSet
                    entries.add(entry)
                }
            }

            "Positive_Trend_Post_Cross_Sell_Purchase" -> {
                var maxCumulativePositive = 0
                positiveCount.forEach {
                    // This is a running sum. Monthly counts 4, 6 and 1 plot as 4, 10 and 11.
                    maxCumulativePositive += it.value
                    val entry = ChartEntry(it.key.second, maxCumulativePositive)
                    val toolTipDataSet = getCrossSellCumulativeChartDataSet(
                        mContext.getString(R.string.positive),
                        it.key.first,
                        it.key.second,
                        it.value.toString(),
                        maxCumulativePositive.toString()
                    )
                    entry.toolTipDataSet = toolTipDataSet
                    entries.add(entry)
                }
            }

            "Negative_Trend_Post_Cross_Sell_Purchase" -> {
                var maxCumulativeNegative = 0
                negativeCount.forEach {
                    maxCumulativeNegative += it.value
                    val entry = ChartEntry(it.key.second, maxCumulativeNegative)
                    val toolTipDataSet = getCrossSellCumulativeChartDataSet(
                        mContext.getString(R.string.negative),
                        it.key.first,
                        it.key.second,
                        it.value.toString(),
                        maxCumulativeNegative.toString()
                    )
                    entry.toolTipDataSet = toolTipDataSet
                    entries.add(entry)
                }
            }
        }

        lineDataSets[ZCRMBaseComponent.Type.SPLINE.name] = entries

        return Pair(barDataSets, lineDataSets)
    }

    private fun constructDialChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String, List<ChartEntry>> {
        val dataSets = arrayListOf<ChartEntry>()
        // Band boundaries of the dial
        val prophetRange: ArrayList<Double> = arrayListOf()
        // Seven boundaries from -100 to 100 split the dial into six bands that are symmetric about
        // zero.
        prophetRange.add(-100.0)
        prophetRange.add(-75.0)
        prophetRange.add(-35.0)
        prophetRange.add(0.0)
        prophetRange.add(35.0)
        prophetRange.add(75.0)
        prophetRange.add(100.0)

        // Only the first grouping and its first aggregate are read, and a null value becomes 0.0;
        // an empty list throws.
        val value = chunk.verticalGroupingList.first().aggregates.first().value ?: 0.0

        val entry = ChartEntry(chunk.verticalGroupingList.first().label, value)
        entry.toolTipDataSet = getDialToolTipDataSet(chunk)
        // The band boundaries travel with the entry in its extras, not as separate data.
        entry.extras.add(prophetRange)

        dataSets.add(entry)

        return mapOf(ZCRMBaseComponent.Type.DIAL_CHART.name to dataSets)
    }

    private fun constructHeatMapChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String, List<ChartEntry>> {
        val dataSets = arrayListOf<ChartEntry>()

        chunk.verticalGroupingList.forEach { surveyGrouping ->
            surveys.add(surveyGrouping.label)
            surveyGrouping.subGrouping?.forEach { grouping ->
                grouping.subGrouping?.forEach {
                    // The innermost label is the x value and the survey label the y value; the
                    // middle grouping's label is not used.
                    val entry = ChartEntry(it.label, surveyGrouping.label)
                    // The cell value is parsed from the aggregate label, so non-numeric text
                    // throws NumberFormatException.
                    entry.extras.add(it.aggregates.first().label.toDouble())
                    dataSets.add(entry)
                }
            }
        }
        return mapOf(ZCRMBaseComponent.Type.HEATMAP.name to dataSets)
    }
}
