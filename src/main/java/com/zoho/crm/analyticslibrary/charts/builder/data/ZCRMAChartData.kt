/*
 * Turns one voice-of-customer dashboard component into chart data and view objects. Its chunks
 * hold nested vertical groupings from the server. build() first checks that data exists, then
 * getZCRMChartData picks a layout from the component type or apiName. For each chunk, the private
 * build(chunk, type) goes through getChartData to one construct method per chart type, then
 * applies colors and data set styles. The construct methods also fill instance state: quadrant
 * totals, keyword lists, surveys, word cloud keyword data, rankings and waterfall totals. Later
 * steps such as secondary bar chunks, the quadrant table, the waterfall report and the total text
 * read that state, so primary charts are built first. getBarChartData and getWordCloudChartData
 * rebuild one chart with a new filter from the state an earlier build left.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import chart.render.PointD as Point
import com.zoho.charts.model.data.DataEntry2 as ChartEntry
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import androidx.core.content.ContextCompat
import com.zoho.charts.model.data.DataEntry2 as ChartEntry
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet2 as ChartDataSet
import com.zoho.charts.model.data.DataEntry2 as ChartEntry
import chartgeometry.DimensionPair
import com.zoho.charts.model.data.DataSet2 as ChartDataSet
import com.zoho.charts.model.data.DataEntry2 as ChartEntry
import chartstyle.BaseStyle
import chartstyle.ColorStyle
import chartstyle.FontStyle
import chartstyle.LineStyle
import chartstyle.ScatterStyle
import chart.view.ChartView
import com.zoho.charts.shape.Shape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.SankeyValueFormatter
import com.zoho.crm.analyticslibrary.charts.builder.ui.getMentionedBasedOnString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getQuadrantString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getSentimentQuadrantToolTipDescription
import com.zoho.crm.analyticslibrary.charts.builder.ui.getSingularBasedOnString
import com.zoho.crm.analyticslibrary.charts.getZohoChartType
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.CompetitorQuadrantAnalysis
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SentimentFilter
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipRow
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipRow.Column
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.Voc
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.ComponentChunk
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type.*
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.CustomTypefaceSpan
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.charts.commons.ZCRMUISymbols
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVRow
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVSection
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableData
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Grouping.DAY
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Grouping.MONTH
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Grouping.WEEK
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.Aggregate
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.VerticalGrouping
import java.util.ArrayList
import java.util.HashMap

/**
 * Works for one ZCRMAChart and its component, which init casts to VOCDashboardComponent. viewData
 * and surveys only grow, and nothing here clears them between build() calls. A second build() on
 * the same instance therefore appends a second copy of the views.
 */
class ZCRMAChartData(private val mContext: Context, private val mChart: ZCRMAChart) : ZCRMADataBuilder {

    /**
     * Taken from mChart in init. Almost every construct and tooltip method branches on its
     * apiName, type or dashboardApiName, so one builder serves exactly one dashboard component.
     */
    override val component: ZCRMBaseComponent

    /**
     * Maps a quadrant label to the sentiment points that fall in it; constructQuadrantChart
     * appends to it. Keyword quadrant apis use Q1 to Q4, other apis the localized quadrant string,
     * and Surveywise_Sentiment_Quadrant adds "-<survey>" to that string.
     */
    private val quadrantVsSentiment: HashMap<String, ArrayList<SentimentPoint>>
    /**
     * Maps Q1 to Q4 to the keywords whose point lies in that quadrant.
     * constructKeywordQuadrantChart fills it, and getZCRMChartData copies it into
     * ZCRMAQuadrantTableData, so the quadrant chart must be built before the table builder runs.
     */
    private val quadrantVsKeywordInfo: HashMap<String, ArrayList<KeywordInfo>>
    /**
     * Per-quadrant sums of the values of positive, neutral and remaining sentiment points, filled
     * by constructQuadrantChart under the same keys as quadrantVsSentiment. getVerticalGrouping
     * reads them by grouping label, so secondary chunk labels must equal those keys exactly. A
     * missing key gives a null value and the label "0.0".
     */
    private val positiveValues: HashMap<String, Double>
    private val neutralValues: HashMap<String, Double>
    private val negativeValues: HashMap<String, Double>

    /**
     * Localized overall label. It is the sentiment key of a keyword's total count in word cloud
     * data, rankings and tooltips, so getCustomerCountBasedOn and getSentimentRankBasedOn must be
     * called with this same string.
     */
    private val overall = mContext.getString(R.string.overall)
    /**
     * Untranslated key. It is both the sentiment of a keyword's occurrence info and the series
     * label under the OCCURRENCES filter. It is not in sentimentOrder.
     */
    private val occurrences = "Occurrences"
    /**
     * Localized sentiment names. Server labels are compared with them by ==, so a label that
     * differs from the localized text falls into whichever else branch handles the remaining case.
     */
    private val positive = mContext.getString(R.string.positive)
    private val negative = mContext.getString(R.string.negative)
    private val neutral = mContext.getString(R.string.neutral)

    /**
     * Same object as component, cast once in init. The cast throws ClassCastException when the
     * chart's component is not a VOCDashboardComponent.
     */
    private val vocComponent: VOCDashboardComponent
    /**
     * Whether counts are per customer, response or account. It picks column titles, the wording of
     * most tooltips and the total label of pie charts.
     */
    private val basedOn: CommonUtil.Voc.BasedOn

    /**
     * Distinct counts per key, kept in ascending order and reused across tooltip calls; a rank is
     * the count's index plus one. getTop5KeywordsBuzzToolTipDataSet uses keys "<x
     * label>-<sentiment>". getTop5WordsBySentimentToolTipDataSet uses plain overall or sentiment
     * labels.
     */
    internal val rankings: HashMap<String, ArrayList<Int>>

    /**
     * Maps chunk name to keyword to SimpleKeywordData, built by setWordCloudKey and
     * setWordCloudKeyForNPS. It outlives the first build, so getWordCloudChartData can apply
     * another sentiment filter without parsing the chunk again.
     */
    private var data: HashMap<String, HashMap<String, SimpleKeywordData>>
    /**
     * Views produced by getZCRMChartData in display order: charts, tables and grouped super
     * charts.
     */
    internal val viewData: ArrayList<ZCRMAViewData>

    /**
     * Survey names gathered while charts are built. They go to the quadrant table builder and
     * label the survey secondary chunk. Most writers skip names already present, but the heat map
     * and the expanded word cloud branches add without checking.
     */
    internal val surveys: ArrayList<String>

    /**
     * Label of the x grouping the user picked; constructLinearChart moves that grouping to the
     * front before building points. Null means no grouping is moved.
     */
    internal var currentAnomalyFilter: String?
    internal var anomalyFilters: ArrayList<String>

    /**
     * Maps a keyword label to its counts at the x grouping processed just before.
     * getTopCommonKeywordBuzzToolTipDataSet uses it to show the change from one grouping to the
     * next, and getBarChartData clears it before rebuilding.
     */
    private var surveyVsSentimentTrend: HashMap<String, SentimentTrend>

    /**
     * apiNames whose tooltips take the title color, and default keyword color, of their data set;
     * setZCRMChartData also copies membership into the view's titleColored flag.
     */
    private val titleColoredCharts = arrayListOf("Overall_Sentiment_Buzz", "Keywords_Buzz", "Sentiment_Quadrant_Analytics", "Positive_Sentiment_Anomaly", "Negative_Sentiment_Anomaly", "Neutral_Sentiment_Anomaly", "Customer_Trend_Buzz", "Lead_Conversion_Trend", "Lead_Lost_Trend", "New_Promoter_Trend_Anomaly", "New_Detractor_Trend_Anomaly", "Promoter_to_Detractor_Trend_Anomaly", "Detractor_to_Promoter_Trend_Anomaly", "Competitor_Quadrant_Analysis", "IndustryWise_Competitor_Quadrant_Analysis", "Competitor_Anomaly", "Top_Common_Keyword_Buzz", "Surveywise_Sentiment_Quadrant")
    /**
     * Order of sentiment series: localized names first, then English, so either form sorts. A key
     * absent from the list gets index -1 and sorts ahead of every listed key. Two absent keys
     * compare equal, so a sorted map built with this order keeps only one of them.
     */
    private val sentimentOrder =
        arrayListOf(mContext.getString(R.string.positive), mContext.getString(R.string.neutral), mContext.getString(R.string.negative), "Positive", "Neutral","Negative")
    /**
     * Same scheme as sentimentOrder for intent series: localized names first, then lowercase
     * English names.
     */
    private val intentOrder =
        arrayListOf(mContext.getString(R.string.purchase), mContext.getString(R.string.request), mContext.getString(R.string.complaint), mContext.getString(R.string.query), mContext.getString(R.string.others),"purchase","request","complaint","query","others")

    /**
     * Start value of the first waterfall period as text. constructWaterfallChart writes it and
     * setZCRMTableData shows it; it stays "0" until a waterfall chart is built.
     */
    private var initialPositiveCustomers = "0"
    /**
     * Closing total text of the waterfall, written at the end of constructWaterfallChart and shown
     * as that view's totalAggregate. It stays "-" for every other chart.
     */
    private var finalPositiveCustomers: CharSequence = "-"

    /**
     * Filter used by constructWordCloudChart. It comes from the chart, defaults to ANY, and is
     * overwritten by getWordCloudChartData.
     */
    internal var sentimentFilter: CommonUtils.Companion.SentimentFilter
    internal var quadrantFilter: CommonUtils.Companion.CompetitorQuadrantAnalysis

    val CALL_TYPE_ALL = "all"
    val CALL_TYPE_INCOMING = "incoming"
    val CALL_TYPE_OUTGOING = "outgoing"

    /**
     * Module names copied from the component and passed to tooltip format strings; they may be
     * null.
     */
    private var currentModuleName: String?
    private var currentModuleSingularName: String?
    private var dealModuleName: String?

    init {
        // Each new builder resets the chart's filterChanged flag to false.
        mChart.filterChanged = false
        component = mChart.component

        quadrantVsSentiment = HashMap()
        quadrantVsKeywordInfo = HashMap()

        positiveValues = HashMap()
        neutralValues = HashMap()
        negativeValues = HashMap()

        vocComponent = component as VOCDashboardComponent
        basedOn = vocComponent.basedOn

        rankings = hashMapOf()

        data = hashMapOf()
        viewData = arrayListOf()

        surveys = arrayListOf()

        currentAnomalyFilter = mChart.anomalyFilter
        anomalyFilters = arrayListOf()

        surveyVsSentimentTrend = hashMapOf()

        // A filter already held by the chart wins; ANY and BUBBLE_CHART are used only when the
        // chart has none.
        sentimentFilter = mChart.sentimentFilter ?: CommonUtils.Companion.SentimentFilter.ANY
        quadrantFilter = mChart.competitorQuadrantAnalysis ?: CommonUtils.Companion.CompetitorQuadrantAnalysis.BUBBLE_CHART

        currentModuleName = vocComponent.currentModuleName
        currentModuleSingularName = vocComponent.currentModuleSingularName
        dealModuleName = vocComponent.dealModuleName
    }

    /**
     * Turns an anomaly chunk into one line series per timeframe label, the subgrouping labels such
     * as actual, trend and anomaly. Each series gets one point per x grouping that has that
     * timeframe. An x grouping lacking a timeframe gets no point in that series rather than a
     * zero. Every timeframe still gets an entry in the result, even if empty. The timeframe's
     * subgrouping value picks the tooltip layout and decides whether the point is flagged.
     */
    private fun constructAnomalyLineChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String, List<ChartEntry>> {

        val result = hashMapOf<String, ArrayList<ChartEntry>>()
        val timeframes = arrayListOf<String>()
        val extras = hashMapOf<String, String>()

        // First pass: collect timeframe labels in first-seen order over all x groupings, so the
        // series list does not depend on the first grouping having every timeframe. extras keeps
        // each label's value, and the last grouping read wins.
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
            // Index this x grouping's subgroupings by label for the point lookup and by value for
            // the tooltip. Subgroupings with a null value share the key "", so only the last of
            // them survives in the value map.
            val subGrouping = it.subGrouping?.associateBy { subGrouping -> subGrouping.label }
            val map = it.subGrouping?.associate { group ->
                val key = group.value ?: ""
                key to Pair(group.label, group)
            }
            timeframes.forEach { timeframe ->
                val entries = result[timeframe] ?: ArrayList()
                if(subGrouping != null) {
                    if(subGrouping.containsKey(timeframe)) {
                        val verticalGrouping = subGrouping[timeframe]
                        // The point value is the first aggregate's numeric value, or 0.0 when that
                        // value is null. An empty aggregate list makes first() throw.
                        val value = verticalGrouping?.aggregates?.first()?.value ?: 0.0
                        val entry = ChartEntry(xLabel, value)
                        val colorValue = extras[timeframe] ?: ""
                        val toolTipDataSet = getAnomalyToolTipDataSet(colorValue, chunk.subTitle, it, map)
                        entry.toolTipDataSet = toolTipDataSet
                        // Only points whose timeframe value is exactly "anomaly" get the marker 1
                        // in extras. The same value makes getAnomalyToolTipDataSet use its anomaly
                        // layout.
                        if(extras[timeframe] == "anomaly") {
                            entry.extras.add(1)
                        }
                        entries.add(entry)
                    }
                }
                // Stored back even when nothing was added, so a timeframe missing at some x still
                // yields its series.
                result[timeframe] = entries
            }
        }

        // Series are ordered as actual, trend, anomaly
        val timeframeOrderList = arrayListOf(mContext.getString(R.string.actual), mContext.getString(R.string.trend), mContext.getString(R.string.anomaly))

        // Labels outside timeframeOrderList get index -1 and go first. Two such labels compare
        // equal, and the sorted map keeps one of them.
        return result.toSortedMap(compareBy { timeframeOrderList.indexOf(it) })
    }

    /**
     * Builds the Total_Churned_Out_Customers chart: bars of churned customers per period and a
     * line of the running total. The returned pair holds bar series keyed by the outer grouping
     * value, and a line series under the SPLINE name. getChartData turns them into BAR and SPLINE
     * data sets.
     */
    private fun constructChurnedCumulativeColumnChart(chunk: ZCRMBaseComponent.ComponentChunk):  Pair<Map<String, List<ChartEntry>>,  Map<String, List<ChartEntry>>> {
        val barDataSets = mutableMapOf<String, List<ChartEntry>>()
        val lineDataSets = mutableMapOf<String, List<ChartEntry>>()
        val barEntries = arrayListOf<ChartEntry>()
        val lineEntries = arrayListOf<ChartEntry>()
        // Keyed by (period value or "0", period label) in an insertion-ordered map, so the running
        // total follows arrival order. A repeated key overwrites its count but keeps its first
        // position.
        val churnedOutCustomers = mutableMapOf<Pair<String, String>, Int>()
        chunk.verticalGroupingList.forEach {
            it.subGrouping?.forEach { verticalGrouping ->
                val value = verticalGrouping.aggregates.first().label.toInt()
                churnedOutCustomers[(verticalGrouping.value ?: "0") to verticalGrouping.label] = value
                barEntries.add(ChartEntry(verticalGrouping.label, value))
            }
            // An outer grouping with a null value adds no bar series.
            it.value?.let { it1 -> barDataSets[it1] = barEntries }
        }

        // Running sum: period counts 3, 5 and 2 give line points 3, 8 and 10. Each tooltip carries
        // the period count and the total so far.
        var totalChurnedOutCustomers = 0
        churnedOutCustomers.forEach {
            totalChurnedOutCustomers += it.value
            val entry = ChartEntry(it.key.second, totalChurnedOutCustomers)
            val toolTipDataSet = getChurnedOutCustomersCumulativeChartDataSet(
                it.key.first,
                it.key.second,
                it.value.toString(),
                totalChurnedOutCustomers.toString()
            )
            entry.toolTipDataSet = toolTipDataSet
            lineEntries.add(entry)
        }

        lineDataSets[ZCRMBaseComponent.Type.SPLINE.name] = lineEntries

        return barDataSets to lineDataSets
    }

    /**
     * Builds bar series from the groupings valued "Positive" or "Negative", keyed by their label,
     * then a SPLINE line whose meaning depends on apiName. Groupings with any other value are
     * ignored. For an apiName not handled below, the line series exists but is empty.
     */
    private fun constructCumulativeColumnChart(chunk: ZCRMBaseComponent.ComponentChunk): Pair<Map<String, List<ChartEntry>>, Map<String, List<ChartEntry>>> {

        val apiName = this.component.apiName

        val barDataSets = mutableMapOf<String, List<ChartEntry>>()
        val lineDataSets = mutableMapOf<String, List<ChartEntry>>()
        val positiveEntries = arrayListOf<ChartEntry>()
        val negativeEntries = arrayListOf<ChartEntry>()
        val entries = arrayListOf<ChartEntry>()

        // Counts keyed by (period value or "0", period label) in insertion order, so a positive
        // period can find the negative count of the same period.
        val positiveCount = mutableMapOf<Pair<String, String>, Int>()
        val negativeCount = mutableMapOf<Pair<String, String>, Int>()

        var label: String

        chunk.verticalGroupingList.forEach { grouping ->

            label = grouping.label

            // Matches the untranslated grouping value, not the label, so the series key may be
            // localized while this test stays fixed.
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

        // The line shows either the net cumulative score or a one-sided cumulative count, chosen
        // by apiName.
        when(apiName) {
            "Overall_Cumulative_Sentiment_Trend" -> {
                var cumulativePositive = 0
                var cumulativeNegative = 0
                var overallLastMonthCumulativeScore = 0
                // Walks positive periods in order; a period with no negative count uses 0, and
                // periods found only among negative counts add nothing. Example: (pos 5, neg 2)
                // then (pos 1, neg 4) gives line points 3 and 0. The cumulative positive and
                // negative totals in the tooltips reach 6 and 6.
                positiveCount.forEach { (monthMap, positiveScore) ->
                    val negativeScore = negativeCount[monthMap] ?: 0
                    cumulativePositive += positiveScore
                    cumulativeNegative += negativeScore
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
                // Running sum of positive counts only: 2, 4 and 1 give points 2, 6 and 7, with the
                // localized positive name in each tooltip.
                var maxCumulativePositive = 0
                positiveCount.forEach {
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
                // Same as the positive branch, over negative counts and with the localized
                // negative name.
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

        // Keyed by the SPLINE type name so getChartData can build the line data set from it.
        lineDataSets[ZCRMBaseComponent.Type.SPLINE.name] = entries

        return Pair(barDataSets, lineDataSets)
    }

    /**
     * Builds the single-point dial from the first grouping's first aggregate value. The band
     * boundaries are attached in extras and the tooltip comes from getDialToolTipDataSet. An empty
     * grouping or aggregate list makes first() throw.
     */
    private fun constructDialChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String, List<ChartEntry>> {
        val dataSets = arrayListOf<ChartEntry>()
        // Band boundaries of the dial
        val prophetRange: ArrayList<Double> = arrayListOf()
        // The cut points -100, -75, -35, 0, 35, 75 and 100 equal the category bounds in
        // getDialToolTipDataSet, so changing one needs the other changed too.
        prophetRange.add(-100.0)
        prophetRange.add(-75.0)
        prophetRange.add(-35.0)
        prophetRange.add(0.0)
        prophetRange.add(35.0)
        prophetRange.add(75.0)
        prophetRange.add(100.0)

        val value = chunk.verticalGroupingList.first().aggregates.first().value ?: 0.0

        val entry = ChartEntry(chunk.verticalGroupingList.first().label, value)
        entry.toolTipDataSet = getDialToolTipDataSet(chunk)
        entry.extras.add(prophetRange)

        dataSets.add(entry)

        return mapOf(ZCRMBaseComponent.Type.DIAL_CHART.name to dataSets)
    }

    /**
     * Builds heat map cells from three levels: survey, an intermediate grouping whose label is not
     * used, and the cells. Each cell becomes an entry at (cell label, survey label), and its value
     * rides in extras. All cells share one series under the HEATMAP name.
     */
    private fun constructHeatMapChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String, List<ChartEntry>> {
        val dataSets = arrayListOf<ChartEntry>()

        // Every survey label is appended to surveys without a duplicate check.
        chunk.verticalGroupingList.forEach { surveyGrouping ->
            surveys.add(surveyGrouping.label)
            surveyGrouping.subGrouping?.forEach { grouping ->
                grouping.subGrouping?.forEach {
                    val entry = ChartEntry(it.label, surveyGrouping.label)
                    // The cell value is the aggregate label parsed as a double; non-numeric text
                    // throws NumberFormatException.
                    entry.extras.add(it.aggregates.first().label.toDouble())
                    dataSets.add(entry)
                }
            }
        }
        return mapOf(ZCRMBaseComponent.Type.HEATMAP.name to dataSets)
    }

    /**
     * Builds the keyword quadrant bubble chart and groups keywords by quadrant. Positions are
     * ordinal: the outer grouping's index is x and the subgrouping's index is y. The last outer
     * grouping is skipped because getIntersectionPoint reads the quadrant centre from it. Each
     * child of a keyword becomes one bubble in a series per child label. Each keyword also yields
     * a KeywordInfo with its counts, which ends up in quadrantVsKeywordInfo.
     */
    private fun constructKeywordQuadrantChart(chunk: ComponentChunk):Map<String,List<ChartEntry>>
    {
        val component = this.component
        val apiName = component.apiName
        val dataSet = hashMapOf<String, ArrayList<ChartEntry>>()
        val keywordsInfo = arrayListOf<KeywordInfo>()
        val x = arrayListOf<Double>()
        val y = arrayListOf<Double>()
        // x is the grouping's position in the list, so the last index, the centre grouping, never
        // gets bubbles.
        chunk.verticalGroupingList.forEachIndexed { xIndex, xEntry ->
            if(xIndex != chunk.verticalGroupingList.size-1) {
                val xValue = xIndex.toDouble()
                x.add(xValue)
                xEntry.subGrouping?.forEachIndexed { yIndex, yEntry ->
                    val yValue = yIndex.toDouble()
                    y.add(yValue)
                    // All bubbles in this cell share the cell's point, so a keyword's quadrant
                    // depends only on the cell indices.
                    val point = Point(xValue, yValue)

                            // The cell total is the sum of the first aggregate values of every
                            // child of every keyword in the cell; it divides each bubble's count.
                            // Example: keyword A has 3 positive and 1 negative, keyword B has 4
                            // positive, so the total is 8 and A's positive bubble shows 37.5%. A
                            // cell whose children all count 0 gives 0/0, which is NaN.
                            val yValues = yEntry.subGrouping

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
                        // Each child becomes one bubble. Its count comes from the aggregate label
                        // text and must parse as an integer.
                        labels?.forEachIndexed { labelIndex, label ->
                            val labelName = label.label
                            val labelCount = label.aggregates.first().label.toInt()
                            keywordInfo.totalCount += labelCount
                            val chartEntry = ChartEntry(xValue, yValue)
                            chartEntry.verticalLabel = xEntry.label
                            chartEntry.subLabel = yEntry.label
                            // values holds, in this order, the count, the keyword and the
                            // percentage of the cell total.
                            chartEntry.values.add(labelCount.toDouble())
                            chartEntry.values.add(keyword)
                            chartEntry.values.add((labelCount.toDouble()/totalYKeyCount)*100)

                            // Bubbles are grouped into one series per child label across all
                            // cells.
                            val entries = dataSet[labelName] ?: arrayListOf()
                            entries.add(chartEntry)
                            dataSet[labelName] = entries
                            val basedOn = (component as VOCDashboardComponent).basedOn
                            val basedOnTitle = CommonUtils.getBasedOnTitle(mContext,basedOn)
                            // Keyword_Quadrant_Analytics shows the child's sentiment and count.
                            // Surveywise_Keyword_Quadrant lists per-survey counts from the next
                            // level. Any other api shows the based-on count, with the keyword
                            // colored by its own name.
                            when (component.apiName) {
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

                            // Keyword_Quadrant_Analytics stores one count per sentiment. Labels
                            // other than the localized positive or neutral are stored as negative,
                            // and a repeated label overwrites.
                            if ("Keyword_Quadrant_Analytics" == component.apiName) {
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
                            } else if ("Surveywise_Keyword_Quadrant" == component.apiName) {
                               // Surveywise_Keyword_Quadrant reads counts one level deeper, per
                               // survey. It records each survey's count, adds it to the keyword's
                               // total for that sentiment, treats unknown labels as negative and
                               // registers new survey names in surveys.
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
                                    if (!surveys.contains(surveyName)) {
                                        surveys.add(surveyName)
                                    }
                                }
                            }
                        }
                        // Added once per keyword, after all its children are read.
                        keywordsInfo.add(keywordInfo)
                    }
                }
            }
        }

        // The centre comes from the skipped last grouping, in the same ordinal units as the bubble
        // positions.
        val intersectionPoint = getIntersectionPoint(chunk)
        val point = Point(intersectionPoint.x, intersectionPoint.y)

        // Group every keyword by the quadrant its point falls in around the intersection point
        keywordsInfo.forEach {
            // Q4 is only the starting value; getQuadrant returns 1 to 4, so one branch always
            // overwrites it.
            var quadrant = "Q4"
            when(getQuadrant(it.point,point))
            {
                1-> quadrant = "Q1"
                2-> quadrant = "Q2"
                3-> quadrant = "Q3"
                4-> quadrant = "Q4"
            }
            // Appends to the quadrant's list, creating it on first use.
            quadrantVsKeywordInfo[quadrant] = (quadrantVsKeywordInfo[quadrant] ?: arrayListOf()).apply {
                add(it)
            }
        }
        // Competitor apis sort series alphabetically; all others follow sentimentOrder.
        val sortedDataSet = when(apiName)
            {
                "Competitor_Quadrant_Analysis",
                "IndustryWise_Competitor_Quadrant_Analysis" ->
                {
                    dataSet.toSortedMap(compareBy<String> { it })
                }
                else->{
                    dataSet.toSortedMap { s1, s2 ->
                        sentimentOrder.indexOf(s1).compareTo(sentimentOrder.indexOf(s2))
                    }
                }
            }
        return sortedDataSet
    }

    /**
     * Builds line, column or bar series from a two-level chunk: one series per distinct
     * subgrouping label, and one point per x grouping in every series, so all series line up.
     * Missing combinations are padded with zero points that still carry a tooltip. Series order is
     * fixed per apiName at the end.
     */
    private fun constructLinearChart(chunk: ComponentChunk):Map<String,List<ChartEntry>>
    {
        val apiName = component.apiName
        val dataSet = linkedMapOf<String, ArrayList<ChartEntry>>()
        val series = arrayListOf<String>()
        // In the survey comparison dashboard the x labels are survey names and are recorded once
        // each in surveys. Surveywise_Sentiment_Quadrant is the exception; it records surveys in
        // constructQuadrantChart.
        chunk.verticalGroupingList.forEach { xEntry ->
            if("survey_comparison_dashboard" == component.dashboardApiName &&
                "Surveywise_Sentiment_Quadrant" != component.apiName)
            {
                if (!surveys.contains(xEntry.label))
                    surveys.add(xEntry.label)
            }
            // Series labels are collected in first-seen order across all x groupings.
            xEntry.subGrouping?.forEach { yEntry ->
                if (!series.contains(yEntry.label)) {
                    series.add(yEntry.label)
                }
            }
        }
        // Copy of the x groupings with any grouping matching currentAnomalyFilter moved to the
        // front. Tooltip builders that remember the previous grouping, such as the
        // Top_Common_Keyword_Buzz one, therefore start from the selected grouping.
        val xEntryList = ArrayList(chunk.verticalGroupingList)
        chunk.verticalGroupingList.forEach {
            if(currentAnomalyFilter == it.label) {
                xEntryList.remove(it)
                xEntryList.add(0, it)
            }
        }

        xEntryList.forEach { xEntry ->
            val x = xEntry.label
            // Lookup of this x grouping's values by series label; a repeated label keeps the last
            // subgrouping.
            val yEntries = xEntry.subGrouping?.associateBy { yEntry ->
                yEntry.label
            }
            series.forEach { yLabel ->
                val dataList = dataSet[yLabel]

                if(yEntries?.containsKey(yLabel) == true) {
                    val yEntry = yEntries[yLabel]
                    // A null aggregate value counts as 0.0; an empty aggregate list makes first()
                    // throw.
                    val y = yEntry?.aggregates?.first()?.value ?: 0.0

                    val chartEntry = ChartEntry(x,y)
                    chartEntry.toolTipDataSet = getToolTipDataSet(xEntry, yEntry)

                    dataSet[yLabel] = (dataList ?: arrayListOf()).apply {
                        add(chartEntry)
                    }

                }
                else
                {
                    // Zero padding point. The synthetic grouping carries the series label and a
                    // "0" aggregate, so the tooltip builder shows a zero count instead of skipping
                    // the point.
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
        // Buzz charts sort alphabetically, and Customer_Trend_Buzz and Surveywise_Intent by fixed
        // lists. Sentiment series follow sentimentOrder, and anything else sorts in reverse
        // alphabetical order.
        return when(apiName)
        {
            "Keywords_Buzz", "Competitor_Buzz", "Top_Common_Keyword_Buzz" -> dataSet.toSortedMap(compareBy<String> { it })
            "Customer_Trend_Buzz" -> {
                // Fixed display order of the customer trend series; labels missing from it sort
                // first.
                val customerTrendOrder = arrayListOf(mContext.getString(R.string.new_promoter),mContext.getString(R.string.detractor_to_promoter),mContext.getString(R.string.new_detractor),mContext.getString(R.string.promoter_to_detractor),mContext.getString(R.string.continues_to_be_promoter),mContext.getString(R.string.continues_to_be_detractor))
                dataSet.toSortedMap(compareBy<String> { customerTrendOrder.indexOf(it) })
            }
            "Surveywise_Intent" -> {
                dataSet.toSortedMap{ s1, s2 ->
                    intentOrder.indexOf(s1).compareTo(intentOrder.indexOf(s2))
                }
            }
            else ->
            {
                // The sentiment order applies only when a localized sentiment name is among the
                // series; English-only names fall through to the reverse alphabetical branch.
                if(dataSet.keys.contains(mContext.getString(R.string.positive)) || dataSet.keys.contains(mContext.getString(R.string.neutral)) || dataSet.keys.contains(mContext.getString(R.string.negative))) {
                    dataSet.toSortedMap { s1, s2 ->
                        sentimentOrder.indexOf(s1).compareTo(sentimentOrder.indexOf(s2))
                    }
                }
                else {
                    val sortedDataSet = dataSet.toSortedMap(compareByDescending<String> { it })
                    sortedDataSet
                }

            }
        }
    }

    /**
     * Builds the marimekko chart: one series per segment label, with one entry per outer grouping,
     * so every column has the same segment slots. An entry's value is the segment's aggregate, and
     * values[0] holds its column's segment sum. The tooltip gives the column's share of the grand
     * total and the segment's share of its column.
     */
    private fun constructMarimekkoChart(chunk: ZCRMBaseComponent.ComponentChunk): Map<String, List<ChartEntry>> {
        // The singular based-on word and the module's singular name are reused as tooltip
        // arguments; groupedBy may be null.
        val basedOn = getSingularBasedOnString(mContext, this.basedOn)
        val groupedBy = currentModuleSingularName
        val mekkoChartData: MutableMap<String, ArrayList<ChartEntry>> = hashMapOf()
        val subValues: MutableList<String> = mutableListOf()
        // Grand total of all columns' first aggregate values, with null counting as 0; it divides
        // each column's share.
        var total = 0.0
        chunk.verticalGroupingList.forEach { verticalGrouping -> total += verticalGrouping.aggregates.first().value ?: 0.0 }
        // Distinct segment labels; each becomes a series key.
        chunk.verticalGroupingList.forEach { verticalGrouping ->
            verticalGrouping.subGrouping?.forEach { subGroup ->
                if (!subValues.contains(subGroup.label)) {
                    subValues.add(subGroup.label)
                }
            }
        }
        val chunkList: ArrayList<ZCRMDashboardComponent.Companion.VerticalGrouping> = ArrayList(chunk.verticalGroupingList)
        chunkList.forEach { grouping ->
            val baseValue: String = grouping.label
            val baseValueLabel: String = grouping.aggregates.first().label
            val baseAggregateValue: Double? = grouping.aggregates.first().value
            val subGridMap: Map<String, ZCRMDashboardComponent.Companion.VerticalGrouping>? = grouping.subGrouping?.associateBy { it.label }
            // Sum of this column's segments, the denominator of a segment's share. It can differ
            // from the column's own aggregate.
            var segmentSum = 0.0
            grouping.subGrouping?.forEach { segmentSum += it.aggregates.first().value ?: 0.0 }
            subValues.forEach { label ->
                val list: ArrayList<ChartEntry> = mekkoChartData[label] ?: arrayListOf()
                if (subGridMap != null && subGridMap.containsKey(label)) {
                    val subValueLabel: String = subGridMap[label]?.aggregates?.first()?.label ?: "-"
                    val subAggregateValue: Double = subGridMap[label]?.aggregates?.first()?.value ?: 0.0
                    // Example: total 200, this column 50 and its segments 30 and 20. The column
                    // share is rint(25.0), shown as 25%, and the 30 segment's share is rint(60.0),
                    // shown as 60%.
                    val entry = ChartEntry(baseValue, subAggregateValue)
                    entry.values.add(segmentSum)
                    // The tooltip layout depends on which dashboard component is drawn
                    entry.toolTipDataSet = when (this.component.apiName) {
                        "Keyword_For_Churned_Out",
                        "Contact_Segment_Keyword",
                        "Contact_Segment_Intent" -> {
                            // These segments fill value1 to value7 of the format strings chosen
                            // for the same apiName in getToolTipDataSetForMariMekko, so arguments
                            // here and placeholders there must stay in step.
                            getToolTipDataSetForMariMekko(
                                MekkoToolTipSegment(
                                    basedOn,
                                    groupedBy,
                                    baseValue,
                                    baseValueLabel,
                                    basedOn,
                                    "${Math.rint(((baseAggregateValue ?: 0.0) / total) * 100.0).toIntString()}%"
                                ),
                                MekkoToolTipSegment(
                                    basedOn,
                                    label,
                                    groupedBy,
                                    baseValue,
                                    subValueLabel,
                                    basedOn,
                                    "${Math.rint((subAggregateValue / segmentSum) * 100.0).toIntString()}%"
                                )
                            )
                        }
                        "Keyword_For_Deal_Loss" -> {
                            // Keyword_For_Deal_Loss puts the column share where the other apis put
                            // the based-on word. It ends the first segment with an empty argument
                            // and passes one argument fewer in the second.
                            getToolTipDataSetForMariMekko(
                                MekkoToolTipSegment(
                                    basedOn,
                                    groupedBy,
                                    baseValue,
                                    baseValueLabel,
                                    "${Math.rint(((baseAggregateValue ?: 0.0) / total) * 100.0).toIntString()}%",
                                    ""
                                ),
                                MekkoToolTipSegment(
                                    basedOn,
                                    label,
                                    groupedBy,
                                    baseValue,
                                    subValueLabel,
                                    "${Math.rint((subAggregateValue / segmentSum) * 100.0).toIntString()}%"
                                )
                            )
                        }
                        "Contact_Segment_Sentiment" -> {
                            // Contact_Segment_Sentiment leads both segments with the column label
                            // instead of the based-on word.
                            getToolTipDataSetForMariMekko(
                                MekkoToolTipSegment(
                                    baseValue,
                                    basedOn,
                                    groupedBy,
                                    baseValueLabel,
                                    basedOn,
                                    "${Math.rint(((baseAggregateValue ?: 0.0) / total) * 100.0).toIntString()}%"
                                ),
                                MekkoToolTipSegment(
                                    baseValue,
                                    basedOn,
                                    label,
                                    groupedBy,
                                    subValueLabel,
                                    basedOn,
                                    "${Math.rint((subAggregateValue / segmentSum) * 100).toIntString()}%"
                                )
                            )
                        }
                        else -> ToolTipDataSet("", arrayListOf())
                    }
                    list.add(entry)
                } else {
                    // Columns without this segment get a zero entry with no tooltip, keeping every
                    // series as long as the column list.
                    val entry = ChartEntry(baseValue, 0.0)
                    entry.values.add(segmentSum)
                    list.add(entry)
                }
                mekkoChartData[label] = list
            }
        }
        return mekkoChartData
    }

    /**
     * Builds the single series of a pie or donut under chunk.name. Each slice's visibility follows
     * the legend lists. Pie slices get a category and count tooltip. Donut slices get count and
     * share rows only for Lead_Conversion and Lead_Lost; other donut apis get an empty row list.
     * Slices are then put into a fixed order.
     */
    private fun constructPieDonutChart(chunk: ZCRMBaseComponent.ComponentChunk, chartType: Type): MutableMap<String, MutableList<ChartEntry>> {
        val modifiedPublicName = chunk.apiName
        val dimension = chunk.subTitle ?: modifiedPublicName
        val pieChartData: MutableMap<String, MutableList<ChartEntry>> = hashMapOf()
        val entries: ArrayList<ChartEntry> = arrayListOf()

        var total = 0.0

        // The total for percentages is built from aggregate labels parsed as doubles; non-numeric
        // text throws NumberFormatException.
        chunk.verticalGroupingList.forEach { verticalGrouping ->
            total += verticalGrouping.aggregates.first().label.toDouble()
        }

        chunk.verticalGroupingList.forEach {
            val label = it.label
            val toDouble = it.aggregates.first().label.toDouble()
            val chartEntry = ChartEntry(label, toDouble)
            // Legend lists are keyed by (chart title, slice label). The add check runs second, so
            // a slice in both lists stays visible.
            if (mChart.legendEntriesToRemove.contains(Pair<String, String>(dimension, label))) {
                chartEntry.visible = false
            }
            if (mChart.legendEntriesToAdd.contains(Pair<String, String>(dimension, label))) {
                chartEntry.visible = true
            }
            entries.add(chartEntry)
            if (chartType == Type.PIE) {
                // Column title by api; Overall_Count_By_Sentiment and unknown apis both use the
                // sentiment title.
                val chartLabel = when (modifiedPublicName) {
                    "Competitor_OverView" -> mContext.getString(R.string.competitor)
                    "Overall_Count_By_Intent" -> mContext.getString(R.string.intent)
                    "Overall_Count_By_Sentiment" -> mContext.getString(R.string.sentiment)
                    else -> {
                        mContext.getString(R.string.sentiment)
                    }
                }
                val basedOn = CommonUtils.getBasedOnTitle(mContext, this.basedOn)
                val rows = arrayListOf(
                    ToolTipRow(title = chartLabel, value = label),
                    ToolTipRow(title = basedOn, value = toDouble.toIntString()),
                )
                // Only Competitor_OverView shows the slice's share: 30 of a total of 120 is 25%.
                if (modifiedPublicName == "Competitor_OverView") {
                    rows.add(ToolTipRow(title = mContext.getString(R.string.percentage), value = "${CommonUtils.roundOffDecimal((toDouble / total) * 100)}%"))
                }
                chartEntry.toolTipDataSet = ToolTipDataSet(String(), rows)
            } else {
                val rows = arrayListOf<ToolTipRow>()
                // Share of the total used by both donut layouts. Labels match either the English
                // value or the localized name of a sentiment, and unmatched labels add no rows.
                val percentage = "${CommonUtils.roundOffDecimal((toDouble / total) * 100)}%"
                when (component.apiName) {
                    "Lead_Conversion" -> {
                        when (it.label) {
                            "Positive", mContext.getString(R.string.positive) -> {
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(R.string.positive_count),
                                        value = toDouble.toIntString()
                                    )
                                )
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(
                                            R.string.voc_chart_donut_convert_label,
                                            currentModuleName,
                                            mContext.getString(R.string.positive)
                                        ),
                                        value = percentage
                                    )
                                )
                            }
                            "Negative", mContext.getString(R.string.negative) -> {
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(R.string.negative_count),
                                        value = toDouble.toIntString()
                                    )
                                )
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(
                                            R.string.voc_chart_donut_convert_label,
                                            currentModuleName,
                                            mContext.getString(R.string.negative)
                                        ),
                                        value = percentage
                                    )
                                )
                            }
                            "Neutral", mContext.getString(R.string.neutral) -> {
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(R.string.neutral_count),
                                        value = toDouble.toIntString()
                                    )
                                )
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(
                                            R.string.voc_chart_donut_convert_label,
                                            currentModuleName,
                                            mContext.getString(R.string.neutral)
                                        ),
                                        value = percentage
                                    )
                                )
                            }
                        }
                    }
                    "Lead_Lost" -> {
                        when (it.label) {
                            "Positive", mContext.getString(R.string.positive) -> {
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(R.string.positive_count),
                                        value = toDouble.toIntString()
                                    )
                                )
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(
                                            R.string.voc_chart_donut_lost_label,
                                            currentModuleName,
                                            mContext.getString(R.string.positive)
                                        ),
                                        value = percentage
                                    )
                                )
                            }
                            "Negative", mContext.getString(R.string.negative) -> {
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(R.string.negative_count),
                                        value = toDouble.toIntString()
                                    )
                                )
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(
                                            R.string.voc_chart_donut_lost_label,
                                            currentModuleName,
                                            mContext.getString(R.string.negative)
                                        ),
                                        value = percentage
                                    )
                                )
                            }
                            "Neutral", mContext.getString(R.string.neutral) -> {
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(R.string.neutral_count),
                                        value = toDouble.toIntString()
                                    )
                                )
                                rows.add(
                                    ToolTipRow(
                                        title = mContext.getString(
                                            R.string.voc_chart_donut_lost_label,
                                            currentModuleName,
                                            mContext.getString(R.string.neutral)
                                        ),
                                        value = percentage
                                    )
                                )
                            }
                        }
                    }
                }
                chartEntry.toolTipDataSet = ToolTipDataSet(String(), rows)
            }
        }
        // Sentiment and intent slices follow a fixed order
        val sortByStaticOrder: (List<ChartEntry>) -> Unit = { dataSets: List<ChartEntry> ->
            when (modifiedPublicName) {
                "Overall_Count_By_Intent" -> {
                    entries.sortWith { o1, o2 ->
                        intentOrder.indexOf(o1.label).compareTo(intentOrder.indexOf(o2.label))
                    }
                }
                "Competitor_OverView" -> {
                    entries.sortBy { entry -> entry.label }
                }
                else -> {
                    entries.sortWith { o1, o2 ->
                        sentimentOrder.indexOf(o1.label).compareTo(sentimentOrder.indexOf(o2.label))
                    }
                }
            }
        }
        // The lambda sorts entries directly rather than its argument; both are the same list here.
        // Competitor_OverView sorts by label, intent charts by intentOrder and everything else by
        // sentimentOrder, with unknown labels first.
        sortByStaticOrder.invoke(entries)
        pieChartData[chunk.name] = entries
        return pieChartData
    }


    /**
     * Builds the quadrant chart entries keyed by the innermost group label, collects the
     * sentiment points per quadrant with their totals and returns the entries sorted for
     * the component type.
     */
    private fun constructQuadrantChart(
        chunk: ZCRMBaseComponent.ComponentChunk
    ): Map<String, List<ChartEntry>> {

        // Series keyed by leaf label, normally the sentiment. Bubbles sit at ordinal indices, as
        // in constructKeywordQuadrantChart.
        val quadrantData = HashMap<String, ArrayList<ChartEntry>>()
        val sentimentPoints = ArrayList<SentimentPoint>()
        // Value of each sentiment point keyed by (survey or sentiment label, point), read back
        // when the point is assigned to a quadrant. A second point with the same key overwrites
        // the first.
        val pointValuesHashMap = HashMap<Pair<String, Point>, Double>()
        val xValues = ArrayList<Double>()
        val yValues = ArrayList<Double>()

        for (chartElementIndex in chunk.verticalGroupingList.indices) {
            val verticalGroup = chunk.verticalGroupingList[chartElementIndex]
            // The last grouping holds the intersection point and gets no bubbles.
            if (chartElementIndex != chunk.verticalGroupingList.size - 1) {
                val xValue = chartElementIndex.toDouble()
                xValues.add(xValue)
                val subGrouping = verticalGroup.subGrouping
                subGrouping?.forEachIndexed { horizontalIndex, horizontalGroup ->
                    val yValue = horizontalIndex.toDouble()
                    yValues.add(yValue)
                    // Cell total over every intent and every leaf under it, used to divide each
                    // bubble's value. Leaves 6 and 2 under one intent and 2 under another give 10,
                    // so the 6 bubble shows 60%.
                    var subGroupTotal = 0.0
                    horizontalGroup.subGrouping?.forEach { subGroup ->
                        var grandTotal = 0.0
                        subGroup.subGrouping?.forEach {
                            grandTotal += it.aggregates.first().value ?: 0.0
                        }
                        subGroupTotal += grandTotal
                    }

                    // Each leaf under an intent becomes a bubble at the cell's point, with values
                    // holding the leaf value, the intent label and the share of the cell total.
                    horizontalGroup.subGrouping?.forEach subGroup@{ intentGroup ->
                        intentGroup.subGrouping?.forEach {
                            val value = it.aggregates.first().value ?: 0.0
                            val tooltipDataSet: ToolTipDataSet
                            val intent = intentGroup.label
                            val chartEntry = ChartEntry(xValue, yValue)
                            chartEntry.apply {
                                groupLabel = verticalGroup.label
                                subGroupLabel = horizontalGroup.label
                                values.add(value)
                                values.add(intent)
                                val percentage = (value / subGroupTotal) * 100
                                values.add(percentage)
                            }

                            // A fresh KeywordInfo per leaf, named after the intent, carries only
                            // this leaf's counts to its sentiment points.
                            val keywordInfo = KeywordInfo(intent)
                            val chartEntryList = quadrantData[it.label] ?: ArrayList()
                            chartEntryList.add(chartEntry)

                            quadrantData[it.label] = chartEntryList

                            val vocComponent = component as VOCDashboardComponent
                            val basedOn = CommonUtils.getBasedOnTitle(mContext, vocComponent.basedOn)

                            when (vocComponent.apiName) {
                                "Churned_Out_Quadrant" -> {

                                    // Churned_Out_Quadrant lists the leaf's keyword children with
                                    // their counts, or shows a no-keywords row when there are
                                    // none. Both variants describe the churned count taken from
                                    // the leaf's aggregate label.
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
                                        // The description repeats the leaf's count as text, read
                                        // from its first aggregate label.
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

                                    // Same layout as Churned_Out_Quadrant, for the intent-based
                                    // variant.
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
                                    // The grouping value holds a count and unit: "6_month" gives 6
                                    // and the month format. Units are tried in the order day,
                                    // week, month, year, and a value naming none of them gives an
                                    // empty subtitle.
                                    val periodCount = when {
                                        verticalGroup.value?.contains("day") == true -> {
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

                                        // The intent label is shown as the row keyword, above the
                                        // keyword table.
                                        val row = ToolTipRow(vocRowDataList).apply {
                                            keyword = Column(intent)
                                        }

                                        // The period text serves as the tooltip title.
                                        ToolTipDataSet(periodCount, arrayListOf(row))
                                    } else {
                                        val row =
                                            ToolTipRow(mContext.getString(R.string.no_keywords_mentioned))

                                        ToolTipDataSet(periodCount, arrayListOf(row))
                                    }

                                    chartEntry.toolTipData = tooltipDataSet
                                }
                                "Deal_Lost_After_Negative_Sentiment" -> {

                                    // Each keyword becomes "<label> - <count>" text; with none,
                                    // the row carries only the no-keywords title.
                                    val dealKeywordText = ArrayList<String>()
                                    it.subGrouping?.forEach {
                                        dealKeywordText.add("${it.label} - ${it.aggregates.first().label}")
                                    }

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

                                    // The description states the leaf's count with the deal module
                                    // name.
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
                                    // Surveywise_Sentiment_Quadrant lists each survey under the
                                    // leaf with its count, and names the intent as the sentiment.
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
                                    // Default layout: one based-on row with the leaf value through
                                    // toIntString, and the intent as keyword colored by
                                    // getColorBasedOn.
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

                            // Survey apis make one sentiment point per survey under the leaf,
                            // keyed by survey name, and record each survey's count by sentiment on
                            // the leaf's KeywordInfo. Other apis make one point per leaf keyed by
                            // its label, and count labels other than positive or neutral as
                            // negative.
                            if (vocComponent.apiName == "Surveywise_Sentiment_Quadrant" || vocComponent.apiName == "Surveywise_Keyword_Quadrant") {
                                it.subGrouping?.forEach { surveyGroup ->
                                    val sentimentPoint = SentimentPoint(
                                        it.label,
                                        Point(xValue, yValue)
                                    )
                                    val survey = surveyGroup.label
                                    // Survey counts come from aggregate label text and must parse
                                    // as integers.
                                    val count = surveyGroup.aggregates.first().label.toInt()
                                    sentimentPoint.surveyName = survey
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
                                    if (surveys.contains(survey).not()) {
                                        surveys.add(survey)
                                    }
                                    sentimentPoints.add(sentimentPoint)
                                    // Stored under the survey name; the quadrant pass finds it
                                    // through point.surveyName.
                                    pointValuesHashMap[Pair(
                                        surveyGroup.label,
                                        sentimentPoint.point
                                    )] = count.toDouble()
                                    sentimentPoint.keywordDetails = keywordInfo
                                }
                            } else {
                                when (it.label) {
                                    positive -> {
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

        // Second pass: assign every sentiment point to a quadrant around the centre and add its
        // value to that quadrant's sentiment total.
        val intersectionPoint = getIntersectionPoint(chunk)
        val centerPoint = Point(intersectionPoint.x, intersectionPoint.y)
        // The lookup uses the same key as when the point was stored: the survey name for survey
        // points, the sentiment label otherwise. Points whose key was overwritten read the later
        // value.
        sentimentPoints.forEach { point ->
            val chartEntryValue =
                pointValuesHashMap[Pair(point.surveyName ?: point.sentiment, point.point)] ?: 0.0
            var quadrantType = ""
            val voCComponent = component
            // Keyword apis use plain Q1 to Q4 keys. The others use the localized quadrant strings,
            // which createSecondaryChunk and createSurveySecondaryChunk use as grouping labels.
            when (voCComponent.apiName) {
                "Keyword_Quadrant_Analytics",
                "Surveywise_Keyword_Quadrant" -> {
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
            // Per-survey keys "<quadrant>-<survey>" match the labels built by
            // createSurveySecondaryChunk.
            if (voCComponent.apiName == "Surveywise_Sentiment_Quadrant") {
                point.surveyName?.let {
                    quadrantType += "-$it"
                }
            }
            // Appends the point to its quadrant list, creating the list on first use.
            val gpList = quadrantVsSentiment[quadrantType] ?: ArrayList()
            gpList.add(point)
            quadrantVsSentiment[quadrantType] = gpList
            // Any sentiment other than the localized positive or negative adds to the neutral
            // total.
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

        val intentComparator =
            compareBy<String> { intentOrder.indexOf(it) }

        val sentimentComparator =
            compareBy<String> { sentimentOrder.indexOf(it) }

        // Churned_Out_Quadrant_By_Intent sorts series by intentOrder, competitor apis
        // alphabetically, everything else by sentimentOrder.
        return when (component.apiName) {
            "Churned_Out_Quadrant_By_Intent" -> quadrantData.toSortedMap(intentComparator)
            "IndustryWise_Competitor_Quadrant_Analysis",
            "Competitor_Quadrant_Analysis" -> quadrantData.toSortedMap(compareBy { it })
            else -> quadrantData.toSortedMap(sentimentComparator)
        }

    }

    /**
     * Builds sankey links from stages, closing events and follow-up stages. Node names get
     * suffixes so one label can appear in several columns: "BS" marks a stage before the closing
     * event, "AS" a stage after it and "PS" a follow-up stage. All links go into one series under
     * the key "", each with its count in values and a list of tooltip data sets.
     */
    private fun constructSankeyChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String,List<ChartEntry>>{
        val map: HashMap<String,MutableList<ChartEntry>> = HashMap()
        val entries = mutableListOf<ChartEntry>()
        val plannedQuad = arrayListOf<String>()

        // The most recent won and lost phase names. A later post-closing link starts from
        // whichever was seen last, possibly under an earlier stage, and from "" if none was seen
        // yet.
        var wonPhase = ""
        var lostPhase = ""
        for (g1 in chunk.verticalGroupingList) {
            val stage = g1.label
            for (g2 in g1.subGrouping ?: mutableListOf()) {
                // Subgroupings valued "events" hold closing events and those valued "stages" hold
                // follow-up stages; any other value is ignored.
                if (g2.value == "events") {
                    for (g3 in g2.subGrouping ?: mutableListOf()) {
                        val phase = g3.label
                        val value = g3.value
                        // The link weight comes from the aggregate label, which must parse as an
                        // integer.
                        val data = g3.aggregates.first().label.toInt()
                        when (value) {
                            "Closed Won" -> {
                                val entry = ChartEntry(stage+"BS",phase)
                                entry.toolTipDataSets = getToolTipDataSetForSankey(stage, g3,true)
                                entry.values.add(data)
                                entries.add(entry)
                                wonPhase = phase
                            }
                            "Closed Won - Post" -> {
                                // A stage with a post-closing link is noted as pending until a
                                // follow-up stage link is found for it.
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
                        // A follow-up link clears the pending mark set by events read before it.
                        // Events read after it, within the same stage, set it again.
                        plannedQuad.remove(stage)
                        val entry = ChartEntry((stage+"AS") ,(phase+"PS"))
                        entry.toolTipDataSets = getToolTipDataSetForSankey(stage,g3,false)
                        entry.values.add(data)
                        entries.add(entry)
                    }
                }
            }
        }

        // Stages still pending get a zero-weight link to the empty node, so their after-stage node
        // still appears in the link list.
        for (unplannedQuad in plannedQuad){
            val unplannedQuadEntry = ChartEntry((unplannedQuad+"AS"), "")
            unplannedQuadEntry.values.add(0)
            entries.add(unplannedQuadEntry)
        }
        map[""] = entries
        return map
    }

    /**
     * Builds the waterfall bars of positive-customer change per period. As side effects it sets
     * the report's start value and the closing total text. Each bar's value is the period's net
     * change, and its legend name says increase or decrease.
     */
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
        // startValue is the first period's newly positive count. endOfDayCumulativeTotal sums each
        // period's endValue, truncated to Int one period at a time.
        var startValue = 0.0
        var endOfDayCumulativeTotal = 0
        var endOfDay = ""
        chunk.verticalGroupingList.forEachIndexed { index, vg ->
            val date = vg.label
            var positivesBefore = 0.0
            var negativesAfter = 0.0
            var endValue = 0.0

            // Net change per period: negative-to-positive and newly positive counts add,
            // positive-to-negative subtracts except in the first period. endValue follows the same
            // rules but leaves out the first period's negative-to-positive count. Example: period
            // one has newly 10 and negative-to-positive 2, giving a bar of 12 and endValue 10.
            // Period two has 3 negative-to-positive, 5 positive-to-negative and 4 newly positive,
            // giving a bar of 2 and endValue 2, so the closing total is 12.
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
                            startValue = sg.aggregates.first().value ?: 0.0
                        }
                        positivesBefore += (sg.aggregates.first().value ?: 0.0)
                        endValue += (sg.aggregates.first().value ?: 0.0)
                    }
                }
            }
            val entry = ChartEntry(date, positivesBefore)
            // A zero change counts as an increase. The legend name goes into values[0].
            if(positivesBefore >= 0) {
                val point = mContext.getString(R.string.increase_in_positive_customer)
                // A bar whose legend name the user removed is hidden.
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
            // Only the first period sets the report's start value.
            if(index == 0) initialPositiveCustomers = startValue.toIntString()

            if(index == chunk.verticalGroupingList.size-1) {
                endOfDay = date
            }

            // All bars go into one series under the WATERFALL name.
            if(!map.containsKey(ZCRMBaseComponent.Type.WATERFALL.name)){
                map[ZCRMBaseComponent.Type.WATERFALL.name] = mutableListOf()
            }

            map[ZCRMBaseComponent.Type.WATERFALL.name]?.add(entry)

            // The tooltip title shows the bar's net change, not the running total.
            val toolTipDataSet = getToolTipDataSetForWaterfall(index,vg, positivesBefore.toIntString())
            entry.setToolTipDataSet(toolTipDataSet)
            // endValue is truncated per period before it is added, so 2.7 and 3.6 add as 2 and 3.
            endOfDayCumulativeTotal += (endValue).toInt()
        }
        // The closing text uses the last period's label and the summed endValues.
        finalPositiveCustomers = mContext.getString(R.string.waterfall_end_of_day,endOfDay,endOfDayCumulativeTotal.toString())

        val list = arrayListOf(
            mContext.getString(R.string.increase_in_positive_customer),
            mContext.getString(R.string.decrease_in_positive_customer)
        )
        // The comparator ranks the two legend names. The single WATERFALL key is in neither, so
        // the result is still that one entry.
        val comparator = compareBy<String>{list.indexOf(it)}
        val _map = map.toSortedMap(comparator)

        return _map
    }

    /**
     * Parses the chunk into keyword data under the current sentimentFilter. It returns one series
     * per sentiment that has keywords, in sentimentOrder; the OCCURRENCES filter gives the single
     * Occurrences series instead.
     */
    private fun constructWordCloudChart(chunk: ZCRMBaseComponent.ComponentChunk) : Map<String,List<ChartEntry>>{
        return getDataMapFromKeywords(processWordCloudChart(chunk,sentimentFilter),sentimentFilter)
            .toSortedMap(Comparator<String> { s1, s2 ->
                sentimentOrder.indexOf(s1)
                    .compareTo(sentimentOrder.indexOf(s2))
            })
    }

    /**
     * NPS and question-insight clouds use the chunk's own sentimentType, ANY when absent, instead
     * of the shared sentimentFilter.
     */
    private fun constructWordCloudChartForNPS(chunk: ZCRMBaseComponent.ComponentChunk): Map<String, List<ChartEntry>> {
        return getDataMapFromKeywords(processWordCloudChartForNPS(chunk,chunk.sentimentType ?: CommonUtils.Companion.SentimentFilter.ANY),chunk.sentimentType ?: CommonUtils.Companion.SentimentFilter.ANY)
            .toSortedMap(Comparator<String> { s1, s2 ->
                sentimentOrder.indexOf(s1)
                    .compareTo(sentimentOrder.indexOf(s2))
            })
    }

    /**
     * Makes the synthetic chunk for the stacked bar under a sentiment quadrant chart: one grouping
     * per quadrant, labelled by getQuadrantString. getVerticalGrouping fills their sentiment
     * children from the totals left by constructQuadrantChart. The chunk must be created after the
     * primary chart is built, or every total reads as zero.
     */
    private fun createSecondaryChunk(primaryChunk: ZCRMBaseComponent.ComponentChunk) : ZCRMBaseComponent.ComponentChunk{
        val secondaryChunk = ZCRMBaseComponent.ComponentChunk()

        secondaryChunk.id = primaryChunk.id
        secondaryChunk.name = primaryChunk.name
        secondaryChunk.apiName = primaryChunk.apiName

        val aggregateColumnInfo = ZCRMDashboardComponent.Companion.AggregateColumnInfo()
        // The bar's value column is taken from the primary chunk's second aggregate column info.
        aggregateColumnInfo.label = primaryChunk.aggregateColumnInfoList.second().label
        aggregateColumnInfo.value = primaryChunk.aggregateColumnInfoList.second().value
        secondaryChunk.aggregateColumnInfoList = arrayListOf(aggregateColumnInfo)

        val groupingColumnInfo = ZCRMDashboardComponent.Companion.GroupingColumnInfo()
        // The grouping column label is empty, which setZCRMChartData turns into an empty x-axis
        // title.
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

        // Total of all sentiment children. Each label, such as "12.0", is parsed as a double and
        // truncated, so 2.5 and 1.5 add up to 3.
        var sum = 0
        secondaryChunk.verticalGroupingList.forEach { g1 ->
            g1.subGrouping?.forEach {
                sum += it.aggregates.first().label.toDouble().toInt()
            }
        }

        // Stored as the chunk's total aggregate; setZCRMChartData shows it for
        // Sentiment_Quadrant_Analytics stacked bars.
        secondaryChunk.verticalGroupingTotalAggregate = arrayListOf(Aggregate().apply {
            label = sum.toString()
            value = sum.toDouble()
        })

        return secondaryChunk
    }

    /**
     * Survey variant of createSecondaryChunk: one grouping per quadrant and survey, labelled
     * "<quadrant>-<survey>" to match the per-survey keys of constructQuadrantChart. Four quadrants
     * and two surveys give eight groupings, quadrant first, so surveys must be filled before this
     * runs.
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


    /**
     * Builds the tooltip of one anomaly chart point. typeKey is the timeframe's subgrouping value,
     * subTitle the chunk subtitle, vg the x grouping and labelVsGroupings its subgroupings keyed
     * by value. The result holds one value row per timeframe, then a keyword table or a
     * no-keywords row.
     */
    private fun getAnomalyToolTipDataSet(
        typeKey: String,
        subTitle: String?,
        vg: VerticalGrouping,
        labelVsGroupings: Map<String, Pair<String, VerticalGrouping>>?
    ): ToolTipDataSet {

        // Sentiment named in the subtitle; positive when none is found
        val string = when {
            subTitle?.contains("Positive") == true
                    || subTitle?.contains(mContext.getString(R.string.positive)) == true ->
                mContext.getString(R.string.positive)

            subTitle?.contains("Negative") == true
                    || subTitle?.contains(mContext.getString(R.string.negative)) == true ->
                mContext.getString(R.string.negative)

            subTitle?.contains("Neutral") == true
                    || subTitle?.contains(mContext.getString(R.string.neutral)) == true ->
                mContext.getString(R.string.neutral)

            else -> mContext.getString(R.string.positive)
        }

        val tdsTitle: String?
        val tdsDesc: String?

        if (typeKey == "anomaly") {
            // For an anomaly point the title is the label of the anomaly grouping's first child,
            // falling back to the x label, and the x label moves to the description. Other points
            // use the x label as title with no description.
            tdsTitle = labelVsGroupings?.get("anomaly")?.second?.subGrouping?.firstOrNull()?.label
                ?: vg.label
            tdsDesc = vg.label
        } else {
            tdsTitle = vg.label
            tdsDesc = null
        }
        val list = ArrayList<ToolTipRow>()


        // One value row per timeframe. The anomaly grouping's row appears only on anomaly points
        // and shows its first child's count; other timeframes show their own first aggregate.
        // Groupings lacking that aggregate are skipped.
        labelVsGroupings?.forEach {
            val rows = if (it.key == "anomaly") {
                if (typeKey == "anomaly") {
                    if (!it.value.second.subGrouping.isNullOrEmpty()) {
                        ToolTipRow(it.value.first, it.value.second.subGrouping?.firstOrNull()?.aggregates?.firstOrNull()?.label)
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                if (it.value.second.aggregates.isNotEmpty()) {
                    ToolTipRow(
                        it.value.first,
                        it.value.second.aggregates.firstOrNull()?.label
                    )
                } else {
                    null
                }
            }
            if (rows != null) {
                list.add(rows)
            }
        }

        // Keyword table: the first row is the header, each keyword is listed once
        val trCol = ArrayList<ArrayList<ToolTipRow.Column>>()
        val trRowCol = ArrayList<ToolTipRow.Column>(3)
        trRowCol.add(ToolTipRow.Column(mContext.getString(R.string.keyword)))
        trRowCol.add(ToolTipRow.Column(mContext.getString(R.string.sentiment)))
        trRowCol.add(ToolTipRow.Column(CommonUtils.getBasedOnTitle(mContext, basedOn)))
        trCol.add(trRowCol)

        // Keywords already listed, across all timeframes; the first occurrence wins.
        val kwList = ArrayList<String>()
        labelVsGroupings?.forEach {
            if (it.key != "anomaly") {
                // A child with children of its own is a sentiment group: each grandchild is a
                // keyword shown with the group label as its colored sentiment. A child without
                // children is itself a keyword, shown with the sentiment taken from the subtitle.
                it.value.second.subGrouping?.forEach { grouping ->
                    if (grouping.subGrouping != null) {
                        grouping.subGrouping?.forEach { child ->
                            if (!kwList.contains(child.label)) {
                                if (child.aggregates.isNotEmpty()) {
                                    val innerTRRowCol = ArrayList<ToolTipRow.Column>(3)
                                    innerTRRowCol.add(ToolTipRow.Column(child.label))
                                    innerTRRowCol.add(
                                        ToolTipRow.Column(
                                            grouping.label,
                                            color = ZChartStateManager.getInstance()
                                                .optColorPaletteBasedOn(
                                                    mContext,
                                                    grouping.label
                                                )
                                        )
                                    )
                                    innerTRRowCol.add(ToolTipRow.Column(child.aggregates.firstOrNull()?.label))
                                    trCol.add(innerTRRowCol)
                                    kwList.add(child.label)
                                }
                            }
                        }
                    } else {
                        if (!kwList.contains(grouping.label)) {
                            if (grouping.aggregates.isNotEmpty()) {
                                val innerTRRowCol = ArrayList<ToolTipRow.Column>(3)
                                innerTRRowCol.add(ToolTipRow.Column(grouping.label))
                                innerTRRowCol.add(
                                    ToolTipRow.Column(
                                        string,
                                        color = ZChartStateManager.getInstance()
                                            .optColorPaletteBasedOn(mContext, string)
                                    )
                                )
                                innerTRRowCol.add(ToolTipRow.Column(grouping.aggregates.firstOrNull()?.label))
                                trCol.add(innerTRRowCol)
                                kwList.add(grouping.label)
                            }
                        }
                    }
                }
            }
        }

        // A table with only its header means no keyword was found, so a no-keywords row is shown
        // instead.
        if (trCol.size != 1) {
            list.add(ToolTipRow(trCol))
        } else {
            list.add(ToolTipRow(mContext.getString(R.string.no_keywords_mentioned)))
        }
        return ToolTipDataSet(tdsTitle, list).apply { description = tdsDesc }
    }

    /**
     * Sends a chunk to its construct method by chart type and wraps the entries into ChartData
     * titled by subtitle or apiName. Types without a branch give ChartData with no data sets.
     */
    private fun getChartData(chunk: ComponentChunk, chartType: Type): ChartData {
        val title = chunk.subTitle ?: chunk.apiName
        return when (chartType) {
            PIE, DONUT -> getChartData(
                title,
                constructPieDonutChart(chunk, chartType),
                chartType
            )
            // Column-like types use the anomaly builder for the sentiment anomaly, trend anomaly
            // and Competitor_Anomaly apis, and the linear builder otherwise.
            COLUMN, BAR, SPLINE, BAR_STACKED, COLUMN_STACKED -> getChartData(
                title,
                if (Voc.ResponseBasedSentimentAnalysis.sentimentAnomaly.contains(component.apiName) ||
                    Voc.SentimentBasedProfileAnalysis.trendAnomaly.contains(component.apiName) ||
                    component.apiName == "Competitor_Anomaly"
                )
                    constructAnomalyLineChart(chunk)
                else
                    constructLinearChart(
                        chunk
                    ),
                chartType
            )

            // The survey comparison NPS and question-insight clouds use the per-chunk filter
            // builder; other clouds use the shared filter.
            WORD_CLOUD -> getChartData(
                title,
                if (Voc.SurveyComparison.npsScoreReasoningCloudChart.contains(component.apiName) || Voc.SurveyComparison.questionRelatedInsights.contains(
                        component.apiName
                    )
                )
                    constructWordCloudChartForNPS(
                        chunk
                    )
                else
                    constructWordCloudChart(chunk),
                chartType
            )

            HEATMAP -> getChartData(
                title,
                constructHeatMapChart(chunk),
                chartType
            )

            QUADRANT_AND_TABLE -> getChartData(
                title,
                constructKeywordQuadrantChart(chunk),
                chartType
            )

            BUBBLE_PIE, QUADRANT_AND_BAR -> getChartData(
                title,
                constructQuadrantChart(chunk),
                chartType
            )

            // CUMULATIVE_COLUMN merges BAR data sets from the pair's first map with SPLINE data
            // sets from its second, bars first.
            CUMULATIVE_COLUMN -> {
                val set = ArrayList<ChartDataSet>()
                val data = if (component.apiName == "Total_Churned_Out_Customers")
                    constructChurnedCumulativeColumnChart(chunk)
                else
                    constructCumulativeColumnChart(chunk)
                val columnSet = getDataSets(title, data.first, BAR)
                val lineSet = getDataSets(title, data.second, SPLINE)
                set.addAll(columnSet)
                set.addAll(lineSet)
                ChartData(set)
            }

            DIAL_CHART -> getChartData(
                title,
                constructDialChart(chunk),
                chartType
            )

            MARIMEKKO -> getChartData(
                title,
                constructMarimekkoChart(chunk),
                chartType
            )

            WATERFALL -> getChartData(
                title,
                constructWaterfallChart(chunk),
                chartType
            )

            SANKEY -> getChartData(
                title,
                constructSankeyChart(chunk),
                chartType
            )
            else -> getChartData(title, HashMap(), chartType)
        }
    }

    /**
     * Two-line tooltip for the churned cumulative chart: the period's count and the running total,
     * worded by the component's grouping of day, week or month. Any other grouping shows "-" on
     * both lines. Both rows use the theme's primary text color.
     */
    private fun getChurnedOutCustomersCumulativeChartDataSet(
        timeframeCount: String,
        timeframe: String?,
        value: String,
        totalValue: String
    ): ToolTipDataSet {
        val grouping = (component as VOCDashboardComponent).grouping
        val str1: String
        val str2: String
        val textColor = getContextThemeWrapper(mContext).getAttributeColor(R.attr.primaryTextColor)

        when (grouping) {
            DAY -> {
                str1 = mContext.getString(
                    R.string.churned_out_customers_for_day,
                    timeframeCount,
                    value
                )
                str2 = mContext.getString(
                    R.string.total_churned_out_customers_until_day,
                    timeframeCount,
                    totalValue
                )
            }
            WEEK -> {
                str1 = mContext.getString(
                    R.string.churned_out_customers_for_week,
                    timeframeCount,
                    value
                )
                str2 = mContext.getString(
                    R.string.total_churned_out_customers_until_week,
                    timeframeCount,
                    totalValue
                )
            }
            MONTH -> {
                str1 = mContext.getString(
                    R.string.churned_out_customers_for_month,
                    timeframeCount,
                    value
                )
                str2 = mContext.getString(
                    R.string.total_churned_out_customers_until_month,
                    timeframeCount,
                    totalValue
                )
            }
            else -> {
                str1 = "-"
                str2 = "-"
            }
        }
        val row1 = ToolTipRow(str1, color = textColor)
        val row2 = ToolTipRow(str2, color = textColor)
        return ToolTipDataSet(mContext.getString(R.string.in_camel) + " " + timeframe, arrayListOf(row1, row2))
    }

    /**
     * Competitor_Buzz tooltip: the series label as title, "in <x>" as description and one based-on
     * count row. A null series gives "-" and "0".
     */
    private fun getCompetitorBuzzToolTipDataSet(vg: VerticalGrouping, sg: VerticalGrouping?): ToolTipDataSet {
        val title = sg?.label ?: "-"
        val tdsDescription = mContext.getString(R.string.in_camel) + " " + vg.label
        val name = CommonUtils.getBasedOnTitle(mContext, basedOn)
        val row1 = ToolTipRow(name, sg?.aggregates?.firstOrNull()?.label ?: "0")
        return ToolTipDataSet(title, arrayListOf(row1))
            .apply {
                description = tdsDescription
            }
    }

    /**
     * Customer_Trend_Buzz tooltip, in the same shape as the competitor one.
     */
    private fun getCustomerTrendBuzzToolTipDataSet(verticalGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping, subGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet {
        val description = "${mContext.getString(R.string.in_camel)} ${verticalGrouping.label}"
        val row = ToolTipRow(CommonUtils.getBasedOnTitle(mContext, basedOn), subGrouping?.aggregates?.first()?.label ?: "0")
        return ToolTipDataSet(subGrouping?.label ?: "-", arrayListOf(row)).apply {
            this.description = description
        }
    }

    /**
     * Turns filtered keyword lists into chart series. Under OCCURRENCES every keyword becomes one
     * entry valued by its occurrence count. Otherwise each of the three sentiment lists becomes
     * entries valued by that sentiment's customer count. Tooltip builders depend on apiName, and
     * empty lists are left out, so only sentiments with keywords get a series.
     */
    private fun getDataMapFromKeywords(keywords: Keywords, sentimentFilter: CommonUtils.Companion.SentimentFilter) : Map<String, List<ChartEntry>> {

        val chartDataMap = HashMap<String, List<ChartEntry>>()
        val positionList = mutableListOf<ChartEntry>()
        val negativeList = mutableListOf<ChartEntry>()
        val neutralList = mutableListOf<ChartEntry>()
        val occurrencesList = mutableListOf<ChartEntry>()

        // Under OCCURRENCES the sentiment lists are not read.
        if (sentimentFilter == CommonUtils.Companion.SentimentFilter.OCCURRENCES) {
            keywords.occurrencesList.forEach { keywordData ->
                val infoBasedOn = keywordData.getInfoBasedOn(occurrences)
                // The entry value is the occurrence count, 0.0 when the keyword has no occurrences
                // info.
                val keywordModel = ChartEntry(keywordData.keyword, infoBasedOn?.count ?: 0.0)
                // Occurrence tooltips differ for agent calls, customer calls and NPS clouds; the
                // NPS one shows the positive rank and count.
                if("Frequent_Keywords_Associated_With_Call_By_Agent" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForOccurrencesAssociatedWithCallByAgent(keywordData))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Customer" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForOccurrencesAssociatedWithCallByCustomer(keywordData))
                } else if (component.apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                    keywordModel.setToolTipList(getToolTipForNPSKeywords(keywordData, positive))
                } else {
                    // Default occurrence tooltip: a ranking and count table. Only the competitor
                    // keyword api adds the sentiment-split description.
                    keywordModel.setToolTipList(arrayListOf(ToolTipDataSet(keywordData.keyword, arrayListOf(ToolTipRow(arrayListOf(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.ranking)), ToolTipRow.Column(mContext.getString(R.string.count))), arrayListOf(ToolTipRow.Column(infoBasedOn?.ranking?.toString() ?: "-"),
                        ToolTipRow.Column("${keywordData.getCustomerCountBasedOn(mContext.getString(R.string.overall))}")))))).apply {
                        if ("Frequent_Keywords_Associated_With_Competitors_By_Sentiment" == component.apiName) {
                            this.description = mContext.getString(R.string.sentiment_split)
                        }
                    }))
                }
                occurrencesList.add(keywordModel)
            }
        } else {
            // The same api dispatch repeats for each sentiment list; the customer-call builder
            // ignores the sentiment and uses the filter alone.
            keywords.positiveList.forEach { keywordData ->
                val keywordModel = ChartEntry(keywordData.keyword, keywordData.getCustomerCountBasedOn(positive))
                if (component.apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                    keywordModel.setToolTipList(getToolTipForNPSKeywords(keywordData, positive))
                } else if ("Frequent_Keywords_Associated_With_Cross_Sell_Post" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCrossSellPost(keywordData, positive))
                } else if("Frequent_Keywords_Associated_With_Call_By_Agent" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByAgent(keywordData, positive, sentimentFilter))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Customer" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByCustomer(keywordData, sentimentFilter))
                } else {
                    keywordModel.setToolTipList(getToolTipDataSet(keywordData, sentimentFilter))
                }
                positionList.add(keywordModel)
            }

            keywords.negativeList.forEach { keywordData ->
                val keywordModel = ChartEntry(keywordData.keyword, keywordData.getCustomerCountBasedOn(negative))
                if (component.apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                    keywordModel.setToolTipList(getToolTipForNPSKeywords(keywordData, negative))
                } else if ("Frequent_Keywords_Associated_With_Cross_Sell_Post" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCrossSellPost(keywordData, negative))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Agent" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByAgent(keywordData, negative, sentimentFilter))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Customer" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByCustomer(keywordData, sentimentFilter))
                } else {
                    keywordModel.setToolTipList(getToolTipDataSet(keywordData, sentimentFilter))
                }
                negativeList.add(keywordModel)
            }

            keywords.neutralList.forEach { keywordData ->
                val keywordModel = ChartEntry(keywordData.keyword, keywordData.getCustomerCountBasedOn(neutral))
                if (component.apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                    keywordModel.setToolTipList(getToolTipForNPSKeywords(keywordData, neutral))
                } else if ("Frequent_Keywords_Associated_With_Cross_Sell_Post" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCrossSellPost(keywordData, neutral))
                } else if("Frequent_Keywords_Associated_With_Call_By_Agent" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByAgent(keywordData, neutral, sentimentFilter))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Customer" == component.apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByCustomer(keywordData, sentimentFilter))
                } else {
                    keywordModel.setToolTipList(getToolTipDataSet(keywordData, sentimentFilter))
                }
                neutralList.add(keywordModel)
            }
        }

        // Keys are the localized sentiment names or Occurrences; callers sort them with
        // sentimentOrder.
        if (positionList.isNotEmpty()) {
            chartDataMap[positive] = positionList
        }
        if (negativeList.isNotEmpty()) {
            chartDataMap[negative] = negativeList
        }
        if (neutralList.isNotEmpty()) {
            chartDataMap[neutral] = neutralList
        }
        if (occurrencesList.isNotEmpty()) {
            chartDataMap[occurrences] = occurrencesList
        }

        return chartDataMap
    }

    /**
     * Makes one ChartDataSet per map entry in the map's iteration order, so a sorted map fixes the
     * series order. legend and category together key the user's legend choices. Per chart type it
     * sets value text and legend options.
     */
    private fun getDataSets(legend: String, chartDataMap: Map<String, List<ChartEntry>>, chartType: ZCRMBaseComponent.Type): ArrayList<ChartDataSet> {

        val dataSetList = ArrayList<ChartDataSet>()
        // The component type is converted to the chart library's type, which picks the styling
        // branch below.
        val zohoChartType = chartType.getZohoChartType()

        chartDataMap.forEach { (category, chartEntryList) ->
            ChartDataSet(chartEntryList, category, zohoChartType).apply {

                // A series the user removed from the legend shows no tooltip; the add check runs
                // second and wins when both lists hold the pair.
                if (mChart.legendEntriesToRemove.contains(Pair(legend, category))) {
                    setShowTooltip(false)
                }

                if (mChart.legendEntriesToAdd.contains(Pair(legend, category))) {
                    setShowTooltip(true)
                }

                when {

                    // Heat map cells show their values as regular text, size 12, in the light
                    // primary text color.
                    zohoChartType == ChartView.ChartType.HEAT_MAP -> {

                        textSize = 12f
                        typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
                        textColor = ContextCompat.getColor(mContext, R.color.primaryTextColorLight)
                        showValue = true
                    }

                    // The running-total line of a cumulative column chart has no legend entry and
                    // no value labels.
                    ZCRMBaseComponent.Type.CUMULATIVE_COLUMN == component.type
                            && zohoChartType == ChartView.ChartType.LINE -> {
                        showLegend = false
                        showValue = false
                    }

                    // Sankey link values are hidden, and SankeyValueFormatter formats them.
                    zohoChartType == ChartView.ChartType.SANKEY -> {
                        showValue = false
                        valueFormatter = SankeyValueFormatter()
                    }

                    else -> showValue = false
                }

                dataSetList.add(this)
            }
        }

        return dataSetList
    }

    /**
     * Lead_Conversion_Trend tooltip: the series' first child supplies the row and the series'
     * count decides the title. A count of exactly "0" shows the no-conversion message with the
     * module name and series value; otherwise the title is "<count>% <series label>". Returns null
     * when the series or its children are null; an empty child list makes first() throw.
     */
    private fun getLeadConversionTrendToolTipDataSet(verticalGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping, subGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet? {
        val description = "${mContext.getString(R.string.in_camel)} ${verticalGrouping.label}"

        return subGrouping?.subGrouping?.let {
            val vgLabel = it.first().label
            val vgValue = it.first().aggregates.first().label
            val leadCount = subGrouping.aggregates.first().label

            val toolTipMessage =
                if (leadCount == "0") {
                    // The test is on the label text, so "0.0" is not treated as zero.
                    mContext.getString(R.string.voc_chart_no_converted_lost_tooltip,currentModuleName, subGrouping.value ?: "")
                } else {
                    "${leadCount}% ${subGrouping.label}"
                }
            val row = ToolTipRow(vgLabel, vgValue)

            ToolTipDataSet(toolTipMessage, arrayListOf(row)).apply {
                this.description = description
            }

        }
    }

    /**
     * Lead_Lost_Trend counterpart of the conversion tooltip, with the no-lost message for a zero
     * count.
     */
    private fun getLeadLostTrendToolTipDataSet(verticalGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping, subGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet? {
        val description = "${mContext.getString(R.string.in_camel)} ${verticalGrouping.label}"

        return subGrouping?.subGrouping?.let {
            val vgLabel = it.first().label
            val vgValue = it.first().aggregates.first().label
            val leadCount = subGrouping.aggregates.first().label

            val toolTipMessage =
                if (leadCount == "0") {
                    mContext.getString(R.string.voc_chart_no_lead_lost_tooltip,currentModuleName, subGrouping.value ?: "")
                } else {
                    "${leadCount}% ${subGrouping.label}"
                }
            val row = ToolTipRow(vgLabel, vgValue)

            ToolTipDataSet(toolTipMessage, arrayListOf(row)).apply {
                this.description = description
            }

        }
    }

    /**
     * Centre of a quadrant chart, taken from the last grouping: x is its label and y its first
     * child's label, each parsed as a double and 0.0 when missing or non-numeric. Example: a last
     * grouping "2.5" with first child "1" gives (2.5, 1.0), which separates x indices 0 to 2 from
     * 3 and up.
     */
    private fun getIntersectionPoint(chunk: ZCRMBaseComponent.ComponentChunk): Point {
        val verticalValue = if (chunk.verticalGroupingList.isEmpty()) 0.0 else chunk.verticalGroupingList.last().let {
            (it.label?.toDoubleOrNull() ?: 0.0)
        }
        val bubbleSize = if (chunk.verticalGroupingList.isEmpty()) 0.0 else chunk.verticalGroupingList.last().let {
            if (it.subGrouping?.isNotEmpty() == true) it.subGrouping?.first()?.label?.toDoubleOrNull() ?: 0.0 else 0.0
        }
        return Point(verticalValue, bubbleSize)
    }

    /**
     * Dial tooltip: the value with its category, one row per sentiment child with count and share,
     * and the keywords under them. Bands are closed at the top: 75 is positive and 75.5 very
     * positive. Values outside -100 to 100 get an empty category.
     */
    private fun getDialToolTipDataSet(chunk: ZCRMBaseComponent.ComponentChunk): ToolTipDataSet {
        val value = chunk.verticalGroupingList.first().aggregates.first().value ?: 0.0
        val category = when {
            value <= 100.0 && value > 75.0 -> mContext.getString(R.string.very_positive)
            value <= 75.0 && value > 35.0 -> mContext.getString(R.string.positive)
            value <= 35.0 && value > 0.0 -> mContext.getString(R.string.likely_to_be_positive)
            value <= 0.0 && value > -35.0 -> mContext.getString(R.string.neutral)
            value <= -35.0 && value > -75.0 -> mContext.getString(R.string.negative)
            value <= -75.0 && value >= -100.0 -> mContext.getString(R.string.extremely_negative)
            else -> ""
        }
        // getRoundedValue formats the value; the raw double is shown when it returns null.
        val formattedValue = value.getRoundedValue() ?: value
        val title = "${chunk.verticalGroupingList.first().label}: $formattedValue"
        val description = "${mContext.getString(R.string.label)}: $category"
        // Sum of the children's values. It is null only when the first grouping has no children
        // list, in which case no rows are added.
        val totalAggregates = chunk.verticalGroupingList.first().subGrouping?.sumOf { it.aggregates.first().value ?: 0.0 }
        val rowList = mutableListOf<ToolTipRow>()

        totalAggregates?.let { total ->
            val row = ToolTipRow()
            val keywordList = mutableListOf<String?>()

            chunk.verticalGroupingList.first().subGrouping?.forEach {
                // Row title from the sentiment_customer_count format with the child label.
                val VGLabel = mContext.getString(R.string.sentiment_customer_count, it.label)
                val label = it.aggregates.first().value ?: 0.0
                // Share rounded with rint: 30 of 120 gives 25, formatted by getRoundedValue or
                // shown as the rounded double.
                val labelPercentage = Math.rint((label / total) * 100).getRoundedValue()?: run { Math.rint((label / total) * 100) }
                rowList.add(ToolTipRow(VGLabel, "${label.toInt()} ($labelPercentage%)"))
                it.subGrouping?.forEach {
                    keywordList.add(it.label)
                }
            }

            // Keywords come from the grandchildren of all sentiments, with repeats kept.
            if (keywordList.isNotEmpty()) {
                row.keywordsTitle = mContext.getString(R.string.keywords)
                row.keywords = keywordList
            } else {
                // Without keywords the row carries only the no-keywords title.
                row.keywordsTitle = mContext.getString(R.string.no_keywords_mentioned)
            }

            rowList.add(row)
        }

        return ToolTipDataSet(title, rowList).apply {
            this.description = description
            this.descriptionColor = ZChartStateManager.instance.getDialColorPaletteBasedOn(mContext, category)
        }
    }


    /**
     * Overall_Sentiment_Buzz tooltip: the series label as title and "in <x>" as description. A
     * two-row table gives the series' first child with its count, then the based-on title with the
     * series count. A null series shows dashes and zeros; an empty child list makes first() throw.
     */
    private fun getOverallBuzzToolTipDataSet(parent: ZCRMDashboardComponent.Companion.VerticalGrouping, child: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet {
        val title = child?.label ?: "-"
        val desc = mContext.getString(R.string.in_camel) + " " + parent.label

        val tableRows = arrayListOf<ArrayList<ToolTipRow.Column>>()

        // The first child's label names the first table row.
        val name1 = if (child != null) {
            child.subGrouping?.first()?.label ?: "-"
        } else {
            "-"
        }

        val percentage =
            child?.subGrouping?.first()?.aggregates?.first()?.label ?: "0"

        val percentageTitle = CommonUtils.getBasedOnTitle(mContext, basedOn)

        val value1 = child?.aggregates?.first()?.label ?: "0"

        tableRows.add(arrayListOf(ToolTipRow.Column(name1), ToolTipRow.Column(percentage)))
        tableRows.add(
            arrayListOf(
                ToolTipRow.Column(percentageTitle),
                ToolTipRow.Column(value1)
            )
        )
        val tableRow = ToolTipRow(tableRows)

        val toolTipDataSet = ToolTipDataSet(title, arrayListOf(tableRow))
        toolTipDataSet.description = desc
        return toolTipDataSet
    }

    /**
     * Quadrant number of a point relative to the centre. 1 means smaller x and smaller y, 2
     * smaller x only, 3 neither smaller, 4 smaller y only. A point on a centre line counts as not
     * smaller on that axis. With centre (1.5, 1.5): (0,0) is 1, (0,2) is 2, (2,2) is 3 and (2,0)
     * is 4.
     */
    private fun getQuadrant(point: Point, centerPoint: Point): Int {
        return if (point.x < centerPoint.x) {
            if (point.y < centerPoint.y) {
                1
            } else {
                2
            }
        } else {
            if (point.y < centerPoint.y) {
                4
            } else {
                3
            }
        }
    }

    /**
     * Sentiment ratio tooltip: one row per child with its count, then a summary row at the top
     * with the first child's count as a share of the last child's count.
     */
    private fun getSentimentRatioTrendsToolTipDataSet(
        parent: ZCRMDashboardComponent.Companion.VerticalGrouping,
        child: ZCRMDashboardComponent.Companion.VerticalGrouping?
    ): ToolTipDataSet {
        val desc = mContext.getString(R.string.in_camel) + " " + parent.label

        val tableRows = arrayListOf<ArrayList<ToolTipRow.Column>>()

        // The series label picks the ratio title; unknown labels get the positive ratio title.
        val sentimentName = when (child?.label) {
            "Positive", mContext.getString(R.string.positive) -> {
                mContext.getString(R.string.positive_sentiment_ratio)
            }

            "Neutral", mContext.getString(R.string.neutral) -> {
                mContext.getString(R.string.neutral_sentiment_ratio)
            }

            "Negative", mContext.getString(R.string.negative) -> {
                mContext.getString(R.string.negative_sentiment_ratio)
            }

            else -> {
                mContext.getString(R.string.positive_sentiment_ratio)
            }
        }

        var selectedCount = 0.0
        var allCount = 0.0

        // The first child's count is the selected count, and every later child overwrites
        // allCount, so the last one is the base.
        child?.subGrouping?.forEachIndexed { index, value ->
            val count = value.aggregates.first().label

            tableRows.add(
                arrayListOf(
                    ToolTipRow.Column(value.label, getColorBasedOn(mContext, sentimentName)),
                    ToolTipRow.Column(count)
                )
            )

            if (index == 0) {
                selectedCount = count.toDouble()
            } else {
                allCount = count.toDouble()
            }

        }
        // Ratio rounded to a whole percent: 15 of 60 gives 25. A base of 0, as with a single
        // child, makes the double division non-finite rather than throwing.
        val percentage = kotlin.math.round((selectedCount / allCount) * 100)
        val percentageValue =
            CommonUtils.getBasedOnString(
                mContext,
                "${getRoundedValue(
                    percentage
                ) ?: percentage} %", basedOn, 2
            )

        // The summary row goes first, ahead of the per-child rows.
        tableRows.add(
            0, arrayListOf(
                ToolTipRow.Column(sentimentName),
                ToolTipRow.Column(percentageValue)
            )
        )

        val toolTipDataSet = ToolTipDataSet(desc, arrayListOf(ToolTipRow(tableRows)))
        return toolTipDataSet
    }

    /**
     * Sentiment_Vs_Medium tooltip: the x label as title, a sentiment and based-on header, and the
     * overall count of the x grouping. The component's time range is the description, and the
     * series itself is not used.
     */
    private fun getSentimentVsMediumToolTipDataSet(parent: ZCRMDashboardComponent.Companion.VerticalGrouping): ToolTipDataSet {

        val name = parent.label
        val time = vocComponent.timeRange

        val basedOnLabel = CommonUtils.getBasedOnTitle(mContext, basedOn)

        val tableRows = arrayListOf<ArrayList<ToolTipRow.Column>>()

        val row1Col1 = ToolTipRow.Column(mContext.getString(R.string.sentiment))
        val row1Col2 = ToolTipRow.Column(basedOnLabel)

        tableRows.add(arrayListOf(row1Col1, row1Col2))

        val row2Col1 = ToolTipRow.Column(mContext.getString(R.string.overall))
        val row2Col2 = ToolTipRow.Column(parent.aggregates.first().label)

        tableRows.add(arrayListOf(row2Col1, row2Col2))

        val toolTipRow = ToolTipRow(tableRows)

        val toolTipDataSet = ToolTipDataSet(name, arrayListOf(toolTipRow))

        toolTipDataSet.description = time
        return toolTipDataSet
    }
    
    /**
     * Returns "text1 text2" with text1 in the regular font and secondary text color, and text2 in
     * the semibold font and primary text color. The second span starts one past text1 to skip the
     * joining space.
     */
    private fun getSpannableString(text1: String, text2: String): SpannableStringBuilder {
        val spannableText = SpannableStringBuilder("$text1 $text2")

        // TypefaceSpan accepts a Typeface only from API 28, so older devices use
        // CustomTypefaceSpan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spannableText.setSpan(
                TypefaceSpan(getRegularTypeface(mContext)),
                0,
                text1.length,
                0
            )
            spannableText.setSpan(
                TypefaceSpan(getSemiBoldTypeface(mContext)),
                text1.length + 1,
                spannableText.length,
                0
            )
        } else {
            spannableText.setSpan(
                CustomTypefaceSpan(getRegularTypeface(mContext)),
                0,
                text1.length,
                0
            )
            spannableText.setSpan(
                CustomTypefaceSpan(getSemiBoldTypeface(mContext)),
                text1.length + 1,
                spannableText.length,
                0
            )
        }

        // Colors come from the themed context's attributes, so they follow the current light or
        // dark theme.
        spannableText.setSpan(
            ForegroundColorSpan(
                getAttributeColor(
                    getContextThemeWrapper(mContext),
                    R.attr.secondaryTextColor
                )
            ),
            0,
            text1.length,
            0
        )
        spannableText.setSpan(
            ForegroundColorSpan(
                getAttributeColor(
                    getContextThemeWrapper(mContext),
                    R.attr.primaryTextColor
                )
            ),
            text1.length + 1,
            spannableText.length,
            0
        )

        return spannableText
    }

    /**
     * Chooses the tooltip builder for a linear chart point by apiName; apis not listed get a null
     * tooltip.
     */
    private fun getToolTipDataSet(
        parent: ZCRMDashboardComponent.Companion.VerticalGrouping,
        child: ZCRMDashboardComponent.Companion.VerticalGrouping?
    ): ToolTipDataSet? {
        return when {
            "Overall_Sentiment_Buzz" == component.apiName -> {
                return getOverallBuzzToolTipDataSet(parent, child)
            }

            Voc.ResponseBasedSentimentAnalysis.sentimentRatioTrends.contains(component.apiName) -> getSentimentRatioTrendsToolTipDataSet(
                parent,
                child
            )

            component.apiName == "Customer_Trend_Buzz" -> getCustomerTrendBuzzToolTipDataSet(
                parent,
                child
            )

            component.apiName == "Lead_Conversion_Trend" -> getLeadConversionTrendToolTipDataSet(
                parent,
                child
            )

            component.apiName == "Lead_Lost_Trend" -> getLeadLostTrendToolTipDataSet(
                parent,
                child
            )

            "Competitor_Buzz" == component.apiName -> getCompetitorBuzzToolTipDataSet(
                parent,
                child
            )

            "Sentiment_Vs_Medium" == component.apiName -> getSentimentVsMediumToolTipDataSet(
                parent
            )

            "Keywords_Buzz" == component.apiName -> getTop5KeywordsBuzzToolTipDataSet(
                parent,
                child
            )

            "Keywords_Sentiment_Buzz" == component.apiName -> getTop5WordsBySentimentToolTipDataSet(
                parent
            )

            "Top_Common_Keyword_Buzz" == component.apiName -> getTopCommonKeywordBuzzToolTipDataSet(
                parent,
                child
            )

            else -> {
                null
            }
        }
    }

    /**
     * Formats the two bullet rows of a marimekko tooltip with the string resources of the
     * component's api; the segment fields fill the placeholders in order. Other apis get an empty
     * row list under an empty title.
     */
    private fun getToolTipDataSetForMariMekko(
        row1Value: MekkoToolTipSegment,
        row2Value: MekkoToolTipSegment
    ): ToolTipDataSet {
        val tableRows: ArrayList<ToolTipRow> = arrayListOf()

        when (component.apiName) {
            "Keyword_For_Churned_Out" -> {

                // The first segment's fields fill row one; how many are used depends on the
                // resource's placeholders.
                val row1String = mContext.getString(
                    R.string.keyword_churned_out_tooltip_row_1,
                    row1Value.value1,
                    row1Value.value2,
                    row1Value.value3,
                    row1Value.value4,
                    row1Value.value5,
                    row1Value.value6
                )

                val row1 = ToolTipRow(row1String)
                row1.bulletinType = ToolTipRow.Bulletin.CIRCLE

                val row2String = mContext.getString(
                    R.string.keyword_churned_out_tooltip_row_2,
                    row2Value.value1,
                    row2Value.value2,
                    row2Value.value3,
                    row2Value.value4,
                    row2Value.value5,
                    row2Value.value6,
                    row2Value.value7
                )

                val row2 = ToolTipRow(row2String)
                row2.bulletinType = ToolTipRow.Bulletin.CIRCLE

                tableRows.add(row1)
                tableRows.add(row2)
            }

            "Keyword_For_Deal_Loss" -> {
                val row1String = mContext.getString(
                    R.string.keyword_deal_loss_tooltip_row_1,
                    row1Value.value1,
                    row1Value.value2,
                    row1Value.value3,
                    row1Value.value4,
                    row1Value.value5
                )

                val row1 = ToolTipRow(row1String)
                row1.bulletinType = ToolTipRow.Bulletin.CIRCLE

                val row2String = mContext.getString(
                    R.string.keyword_deal_loss_tooltip_row_2,
                    row2Value.value1,
                    row2Value.value2,
                    row2Value.value3,
                    row2Value.value4,
                    row2Value.value5,
                    row2Value.value6
                )

                val row2 = ToolTipRow(row2String)
                row2.bulletinType = ToolTipRow.Bulletin.CIRCLE

                tableRows.add(row1)
                tableRows.add(row2)
            }

            "Contact_Segment_Intent" -> {
                val row1String = mContext.getString(
                    R.string.contact_segment_intent_tooltip_row_1,
                    row1Value.value1,
                    row1Value.value2,
                    row1Value.value3,
                    row1Value.value4,
                    row1Value.value5,
                    row1Value.value6
                )

                val row1 = ToolTipRow(row1String)
                row1.bulletinType = ToolTipRow.Bulletin.CIRCLE

                val row2String = mContext.getString(
                    R.string.contact_segment_intent_tooltip_row_2,
                    row2Value.value1,
                    row2Value.value2,
                    row2Value.value3,
                    row2Value.value4,
                    row2Value.value5,
                    row2Value.value6,
                    row2Value.value7
                )

                val row2 = ToolTipRow(row2String)
                row2.bulletinType = ToolTipRow.Bulletin.CIRCLE

                tableRows.add(row1)
                tableRows.add(row2)
            }

            "Contact_Segment_Sentiment" -> {
                val row1String = mContext.getString(
                    R.string.contact_segment_sentiment_tooltip_row_1,
                    row1Value.value1,
                    row1Value.value2,
                    row1Value.value3,
                    row1Value.value4,
                    row1Value.value5,
                    row1Value.value6
                )

                val row1 = ToolTipRow(row1String)
                row1.bulletinType = ToolTipRow.Bulletin.CIRCLE

                val row2String = mContext.getString(
                    R.string.contact_segment_sentiment_tooltip_row_2,
                    row2Value.value1,
                    row2Value.value2,
                    row2Value.value3,
                    row2Value.value4,
                    row2Value.value5,
                    row2Value.value6,
                    row2Value.value7
                )

                val row2 = ToolTipRow(row2String)
                row2.bulletinType = ToolTipRow.Bulletin.CIRCLE

                tableRows.add(row1)
                tableRows.add(row2)
            }

            "Contact_Segment_Keyword" -> {
                val row1String = mContext.getString(
                    R.string.contact_segment_keyword_tooltip_row_1,
                    row1Value.value1,
                    row1Value.value2,
                    row1Value.value3,
                    row1Value.value4,
                    row1Value.value5,
                    row1Value.value6
                )

                val row1 = ToolTipRow(row1String)
                row1.bulletinType = ToolTipRow.Bulletin.CIRCLE

                val row2String = mContext.getString(
                    R.string.contact_segment_keyword_tooltip_row_2,
                    row2Value.value1,
                    row2Value.value2,
                    row2Value.value3,
                    row2Value.value4,
                    row2Value.value5,
                    row2Value.value6,
                    row2Value.value7
                )

                val row2 = ToolTipRow(row2String)
                row2.bulletinType = ToolTipRow.Bulletin.CIRCLE

                tableRows.add(row1)
                tableRows.add(row2)
            }
        }

        return ToolTipDataSet("", tableRows)
    }

    //region Sankey ChartView
    private fun getToolTipDataSetForSankey(keyword: String, verticalGrouping: VerticalGrouping, isBeforeSales: Boolean): List<ToolTipDataSet> {
        val toolTipData = mutableListOf<ToolTipDataSet>()
        //count is read from the first aggregate
        val noOfKeywords = (verticalGrouping.aggregates.first().label).toInt()

        // isBeforeSales is true for event links and false for follow-up stage links.
        if (isBeforeSales) {
            val dealTitle = mContext.getString(R.string.no_of_deals_where_keyword_mentioned, vocComponent.dealModuleName, keyword)
            val row = ToolTipRow(dealTitle, "$noOfKeywords")
            toolTipData.add(ToolTipDataSet("", arrayListOf(row)))
        } else {
            val dealTitle = mContext.getString(R.string.keyword_mentioned_before_product_stage, keyword, verticalGrouping.label)
            toolTipData.add(ToolTipDataSet(dealTitle, arrayListOf()))
        }

        // Children valued other than "sentiments" or "intents" add nothing.
        val subGroupings = verticalGrouping.subGrouping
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
        val title = "${vg.label}: $value ${mContext.getString(R.string.positive_customers)}"
        val toolTipRows = arrayListOf<ToolTipRow>()
        vg.subGrouping?.forEach { grouping ->
            // the first bar leaves out the positive groups
            if ((index == 0 && (grouping.value != "Positive to Negative Customer(s)" && grouping.value != "Positive Customer(s)")) || index > 0) {
                val toolTipRow = ToolTipRow()
                toolTipRow.description = grouping.label + ": ${grouping.aggregates.first().label}"

                val columns = arrayListOf<ArrayList<ToolTipRow.Column>>()
                // A keyword table with a header when the group has keywords, otherwise a single
                // no-keywords cell.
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
        val title = CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn)
        val toolTipData = mutableListOf<ToolTipDataSet>()

        val toolTipCells = arrayListOf<ArrayList<ToolTipRow.Column>>()
        toolTipCells.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.sentiment)), ToolTipRow.Column(title)))
        // The overall row uses the localized overall key, the same one setWordCloudKey stores
        // totals under.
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

        val dataSet = ToolTipDataSet(keywordData.keyword, arrayListOf(toolTipRow))
        // Only the first info with this sentiment is used. A params row is added even when it has
        // no agents, and none when no info matches.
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
     * Customer call counterpart, with the same table and no agent list.
     */
    private fun getToolTipForKeywordsAssociatedWithCallByCustomer(keywordData: SimpleKeywordData, sentimentFilter: SentimentFilter): ToolTipDataSet {

        val title = CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn)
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

    /**
     * Cross-sell tooltip: a header, then one row per product and count from the first info of the
     * given sentiment.
     */
    private fun getToolTipForKeywordsAssociatedWithCrossSellPost(keywordData: SimpleKeywordData, sentiment: String): ToolTipDataSet {

        val toolTipCells = arrayListOf<ArrayList<ToolTipRow.Column>>()
        toolTipCells.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.mentioned_for_cross_sold_product)), ToolTipRow.Column(getMentionedBasedOnString(mContext, basedOn))))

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

    /**
     * NPS keyword tooltip: rank and customer count for the given sentiment.
     */
    private fun getToolTipForNPSKeywords(keywordData: SimpleKeywordData, sentiment: String): ToolTipDataSet {
        val toolTipCells = arrayListOf<ArrayList<ToolTipRow.Column>>()
        toolTipCells.add(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.ranking)), ToolTipRow.Column(CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn))))
        toolTipCells.add(arrayListOf(ToolTipRow.Column(getStringForInt(keywordData.getSentimentRankBasedOn(sentiment))), ToolTipRow.Column(keywordData.getCustomerCountBasedOn(sentiment).toString())))
        val toolTipRow = ToolTipRow(toolTipCells)
        return ToolTipDataSet(keywordData.keyword, arrayListOf(toolTipRow))
    }

    /**
     * Occurrence tooltip for the agent call cloud: rank by occurrences and overall count. The
     * union of top agents over all infos follows, in first-seen order without repeats.
     */
    private fun getToolTipForOccurrencesAssociatedWithCallByAgent(data: SimpleKeywordData): List<ToolTipDataSet> {
        val basedOnText = CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn)

        val toolTipDataSets = mutableListOf<ToolTipDataSet>()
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
        val dataSet = ToolTipDataSet(data.keyword, arrayListOf(toolTipRow))

        var agentList = mutableListOf<String>()
        for (info in data.info) {
            for (agent in info.topAgents) {
                if (!agentList.contains(agent)) agentList.add(agent)
            }
        }
        val topAgentsToolTipRow = ToolTipRow()
        if (agentList.isNotEmpty()) {
            topAgentsToolTipRow.keywordsTitle = mContext.getString(R.string.top_agents)
            topAgentsToolTipRow.keywords = agentList
            topAgentsToolTipRow.bulletinType = ToolTipRow.Bulletin.NUMBER
        }
        dataSet.params.add(topAgentsToolTipRow)
        toolTipDataSets.add(dataSet)
        return toolTipDataSets
    }

    /**
     * Customer call counterpart without the agent list.
     */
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

    /**
     * Keywords_Buzz tooltip: the series keyword as title and "<count><based-on> in <x>" as
     * description. Rows follow for overall and each sentiment. The ranking column always shows
     * "-", though the counts still go into rankings under "<x>-overall" and "<x>-<sentiment>".
     */
    private fun getTop5KeywordsBuzzToolTipDataSet(
        vg: ZCRMDashboardComponent.Companion.VerticalGrouping,
        sg: ZCRMDashboardComponent.Companion.VerticalGrouping?
    ): ToolTipDataSet {
        val keyword = sg?.label ?: "-"
        val agg = sg?.aggregates?.first()
        val label = agg?.label ?: "0"
        // The aggregate label must be integer text; a null series gives 0.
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

        // Pre-seeded with the three localized sentiments at "0" in display order, so missing
        // children still show a row. A child with another label adds a row after them.
        val sentimentValues = mutableMapOf(
            mContext.getString(R.string.positive) to "0",
            mContext.getString(R.string.neutral) to "0",
            mContext.getString(R.string.negative) to "0",
        )

        /* table 3 */
        val list = rankings[vg.label + "-" + mContext.getString(R.string.overall)] ?: arrayListOf()
        // Distinct counts per x grouping, kept sorted ascending.
        if (!list.contains(aggregateValue)) list.add(aggregateValue)

        list.sort()
        rankings[vg.label + "-" + mContext.getString(R.string.overall)] = list

        // Each child overwrites its sentiment's count and adds to that x grouping's sorted list.
        sg?.let {
            it.subGrouping?.forEach { subGrouping ->
                sentimentValues[subGrouping.label] =
                    subGrouping.aggregates.first().label.toInt().toString()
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
        // The x label rides on the row's extras.
        toolTipRow.extras = vg.label
        val dataSet = ToolTipDataSet(
            keyword,
            arrayListOf(toolTipRow)
        )
        dataSet.description = description
        return dataSet
    }

    /**
     * Keywords_Sentiment_Buzz tooltip for one keyword: the overall count with its rank, then rows
     * per sentiment, with the time range as description. Rankings are computed from the first
     * chunk on the first call, while rankings is still empty; later calls reuse them.
     */
    @Suppress("SameParameterValue")
    private fun getTop5WordsBySentimentToolTipDataSet(vg: ZCRMDashboardComponent.Companion.VerticalGrouping): ToolTipDataSet {
        // Rankings come from the first chunk of the component, whichever chunk vg belongs to.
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
        // Totals of all keywords, distinct and sorted ascending, so rank 1 goes to the smallest
        // count: counts 5, 9 and 12 rank 1, 2 and 3.
        val list = rankings[overall] ?: arrayListOf()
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

        // A count of 0 gets rank 0 instead of a position; a count missing from the list gives
        // indexOf -1 and so rank 0 too.
        val row = if (aggregateValue != 0) list.indexOf(aggregateValue) + 1 else 0
        val overallText = mContext.getString(R.string.overall)
        val secondTable = arrayListOf(
            ToolTipRow.Column(overallText),
            ToolTipRow.Column(getStringForInt(row)),
            ToolTipRow.Column(aggregateValue.toString())
        )
        toolTipTables.add(secondTable)

        // Sentiment rows follow sentimentOrder.
        val sortedMap = map.toSortedMap { k1, k2 ->
            sentimentOrder.indexOf(k1).compareTo(sentimentOrder.indexOf(k2))
        }

        sortedMap.forEach {
            val list2 = rankings[it.key] ?: arrayListOf()
            // Same rule per sentiment: rank is the position in that sentiment's ascending list
            // plus one, and 0 for a zero or null count.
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

    // Builds the sentiment tooltip and compares the counts with the trend stored for the same label
    private fun getTopCommonKeywordBuzzToolTipDataSet(mainGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping, subGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet {
        // Color 1 marks increases and color 2 decreases, the same pair the sankey gradient uses.
        val stateManager = ZChartStateManager.getInstance()
        val increaseColor = stateManager.getColorBasedOn(1)
        val decreaseColor = stateManager.getColorBasedOn(2)
        // Counts of the same keyword at the previously processed x grouping, null at the first
        // one.
        val sentimentTrend = surveyVsSentimentTrend[subGrouping?.label.orEmpty()]
        val toolTipHeader = subGrouping?.label.orEmpty()
        var overallSymbol = SpannableStringBuilder()
        var positiveSymbol = SpannableStringBuilder()
        var neutralSymbol = SpannableStringBuilder()
        var negativeSymbol = SpannableStringBuilder()
        // The overall count comes from the first aggregate label and is 0 when missing.
        val overall = (subGrouping?.aggregates?.firstOrNull()?.label)?.toInt() ?: 0
        var positive = 0
        var neutral = 0
        var negative = 0

        // Children valued "Positive" and "Neutral" set those counts, and any other value sets
        // negative. A child without aggregates throws from !!, and non-integer text throws from
        // parseInt.
        subGrouping?.subGrouping?.forEach {
            when (it.value) {
                "Positive" -> {
                    positive = Integer.parseInt(it.aggregates.firstOrNull()!!.label)
                }

                "Neutral" -> {
                    neutral = Integer.parseInt(it.aggregates.firstOrNull()!!.label)
                }

                else -> {
                    negative = Integer.parseInt(it.aggregates.firstOrNull()!!.label)
                }
            }
        }

        val previousOverall = sentimentTrend?.overall
        // Change text is an arrow and the absolute difference, and only the arrow is colored;
        // equal counts show "-". Example: previous positive 7 and now 4 gives the decrease arrow
        // and 3.
        if (previousOverall != null) {
            if (previousOverall > overall) {
                overallSymbol = SpannableStringBuilder("${ZCRMUISymbols.getDecArrow()} ${previousOverall - overall}")
                overallSymbol.setSpan(ForegroundColorSpan(decreaseColor), 0, 1, 0)
            } else if (previousOverall < overall) {
                overallSymbol = SpannableStringBuilder("${ZCRMUISymbols.getIncArrow()} ${overall - previousOverall}")
                overallSymbol.setSpan(ForegroundColorSpan(increaseColor), 0, 1, 0)
            } else {
                overallSymbol = SpannableStringBuilder("-")
            }
        }

        val previousPositive = sentimentTrend?.positive
        if (previousPositive != null) {
            if (previousPositive > positive) {
                positiveSymbol = SpannableStringBuilder("${ZCRMUISymbols.getDecArrow()} ${previousPositive - positive}")
                positiveSymbol.setSpan(ForegroundColorSpan(decreaseColor), 0, 1, 0)
            } else if (previousPositive < positive) {
                positiveSymbol = SpannableStringBuilder("${ZCRMUISymbols.getIncArrow()} ${positive - previousPositive}")
                positiveSymbol.setSpan(ForegroundColorSpan(increaseColor), 0, 1, 0)
            } else {
                positiveSymbol = SpannableStringBuilder("-")
            }
        }

        val previousNeutral = sentimentTrend?.neutral
        if (previousNeutral != null) {
            if (previousNeutral > neutral) {
                neutralSymbol = SpannableStringBuilder("${ZCRMUISymbols.getDecArrow()} ${previousNeutral - neutral}")
                neutralSymbol.setSpan(ForegroundColorSpan(decreaseColor), 0, 1, 0)
            } else if (previousNeutral < neutral) {
                neutralSymbol = SpannableStringBuilder("${ZCRMUISymbols.getIncArrow()} ${neutral - previousNeutral}")
                neutralSymbol.setSpan(ForegroundColorSpan(increaseColor), 0, 1, 0)
            } else {
                neutralSymbol = SpannableStringBuilder("-")
            }
        }

        val previousNegative = sentimentTrend?.negative
        if (previousNegative != null) {
            if (previousNegative > negative) {
                negativeSymbol = SpannableStringBuilder("${ZCRMUISymbols.getDecArrow()} ${previousNegative - negative}")
                negativeSymbol.setSpan(ForegroundColorSpan(decreaseColor), 0, 1, 0)
            } else if (previousNegative < negative) {
                negativeSymbol = SpannableStringBuilder("${ZCRMUISymbols.getIncArrow()} ${negative - previousNegative}")
                negativeSymbol.setSpan(ForegroundColorSpan(increaseColor), 0, 1, 0)
            } else {
                negativeSymbol = SpannableStringBuilder("-")
            }
        }


        val totalItems = ArrayList<ArrayList<ToolTipRow.Column>>()
        // Without a previous grouping the table has two columns; with one, a change column is
        // added.
        if (sentimentTrend == null) {
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.sentiment)),
                ToolTipRow.Column(CommonUtils.getBasedOnTitle(mContext, basedOn))
            ))
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.overall)),
                ToolTipRow.Column(overall.toString())
            ))
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.positive)),
                ToolTipRow.Column(positive.toString())
            ))
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.neutral)),
                ToolTipRow.Column(neutral.toString())
            ))
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.negative)),
                ToolTipRow.Column(negative.toString())
            ))
        } else {
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.sentiment)),
                ToolTipRow.Column(CommonUtils.getBasedOnTitle(mContext, basedOn)),
                ToolTipRow.Column(mContext.getString(R.string.increase_or_decrease))
            ))
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.overall)),
                ToolTipRow.Column(overall.toString()),
                ToolTipRow.Column(overallSymbol)
            ))
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.positive)),
                ToolTipRow.Column(positive.toString()),
                ToolTipRow.Column(positiveSymbol)
            ))
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.neutral)),
                ToolTipRow.Column(neutral.toString()),
                ToolTipRow.Column(neutralSymbol)
            ))
            totalItems.add(arrayListOf(
                ToolTipRow.Column(mContext.getString(R.string.negative)),
                ToolTipRow.Column(negative.toString()),
                ToolTipRow.Column(negativeSymbol)
            ))
        }

        // One tooltip row holds the whole table, under the keyword label.
        val toolTipData = arrayListOf(ToolTipRow(totalItems))
        val toolTipDataSet = ToolTipDataSet(toolTipHeader, toolTipData)

        // Stores this grouping's counts so the next x grouping compares with them.
        val currentSentimentTrend = SentimentTrend(overall, positive, neutral, negative)
        surveyVsSentimentTrend[subGrouping?.label.orEmpty()] = currentSentimentTrend

        return toolTipDataSet
    }

    /**
     * Builds a grouping with one aggregate. A label containing the quadrant text from
     * getQuadrantString gets positive, neutral and negative children from the quadrant totals.
     * Each child has a null value and the label "0.0" when no total exists. The children are named
     * by sentiment, which ends the recursion unless a sentiment name contains the quadrant text.
     */
    private fun getVerticalGrouping(
        label: String,
        aggregate: ZCRMDashboardComponent.Companion.Aggregate
    ): ZCRMDashboardComponent.Companion.VerticalGrouping {
        val verticalGrouping = ZCRMDashboardComponent.Companion.VerticalGrouping()
        verticalGrouping.label = label
        verticalGrouping.aggregates.add(aggregate)
        // The match is a case-sensitive substring test, so both "<quadrant>" and
        // "<quadrant>-<survey>" labels qualify.
        if (label.contains(getQuadrantString(mContext), false)) {
            verticalGrouping.subGrouping = arrayListOf(
                getVerticalGrouping(
                    mContext.getString(R.string.positive),
                    ZCRMDashboardComponent.Companion.Aggregate().apply {
                        this.label = positiveValues[label]?.toString() ?: "0.0"
                        this.value = positiveValues[label]
                    }),
                getVerticalGrouping(
                    mContext.getString(R.string.neutral),
                    ZCRMDashboardComponent.Companion.Aggregate().apply {
                        this.label = neutralValues[label]?.toString() ?: "0.0"
                        this.value = neutralValues[label]
                    }),
                getVerticalGrouping(
                    mContext.getString(R.string.negative),
                    ZCRMDashboardComponent.Companion.Aggregate().apply {
                        this.label = negativeValues[label]?.toString() ?: "0.0"
                        this.value = negativeValues[label]
                    })
            )
        }
        return verticalGrouping
    }

    /**
     * Builds the waterfall report table: one section per distinct child label, one column per
     * period after the first, and each cell the child's count or "0".
     */
    private fun getWaterfallReport(primaryChunk: ZCRMBaseComponent.ComponentChunk): ZCRMVTableData {
        val table = HashMap<String?, HashMap<ZCRMVTableTitle, String>>()
        val titles = ArrayList<ZCRMVTableTitle>()
        titles.add(ZCRMVTableTitle(mContext.getString(R.string.customer_trends)))
        val rowsMailed: ArrayList<String?> = ArrayList()
        // Row names in first-seen order across all periods, including the first.
        primaryChunk.verticalGroupingList.forEach {
            it.subGrouping?.forEach subGrouping@{ gSub ->
                if (rowsMailed.contains(gSub.label)) {
                    return@subGrouping
                } else {
                    rowsMailed.add(gSub.label)
                }
            }
        }
        // The first grouping is skipped; every other one becomes a column
        primaryChunk.verticalGroupingList.drop(1).forEach {
            val title = ZCRMVTableTitle(it.label)
            titles.add(title)

            // This period's children by label; a repeated label keeps the last.
            val subGroupings = it.subGrouping?.associateBy({ subGroup ->
                subGroup.label
            }, { label ->
                label
            })

            // Every row gets a cell in every column, so the table stays rectangular.
            rowsMailed.forEach { row ->
                val rowMap = table[row] ?: HashMap()
                if (subGroupings != null && subGroupings.containsKey(row)) {
                    rowMap[title] = subGroupings[row]?.aggregates?.firstOrNull()?.label ?: "0"
                    table[row] = rowMap
                } else {
                    rowMap[title] = "0"
                    table[row] = rowMap
                }
            }
        }
        val sections = ArrayList<ZCRMVSection>()
        // Each section holds a single row with one value per column.
        table.forEach {
            val rows = ArrayList<ZCRMVRow>()
            val row = ZCRMVRow()
            it.value.forEach { value ->
                row.addValue(value.key, value.value, false)
            }
            rows.add(row)
            sections.add(ZCRMVSection(it.key, rows))
        }
        // The table map has no order, so sections are sorted by row name.
        val sortedSections = sections.sortedBy { it.title }
        return ZCRMVTableData(titles, sortedSections.toCollection(ArrayList<ZCRMVSection>()))
    }

    /**
     * Reads the keyword data stored for the chunk name and splits it into sentiment lists for the
     * filter. A chunk name with no stored data gives empty lists.
     */
    private fun getWordCloudKeywords(chunkName: String, filter: SentimentFilter): Keywords {
        val keywordsMap: Map<String, SimpleKeywordData> = data[chunkName] ?: hashMapOf()
        val occurrenceKeywords = arrayListOf<SimpleKeywordData>()
        val positiveKeywords = arrayListOf<SimpleKeywordData>()
        val neutralKeywords = arrayListOf<SimpleKeywordData>()
        val negativeKeywords = arrayListOf<SimpleKeywordData>()
        when (filter) {
            SentimentFilter.OCCURRENCES -> {
                // OCCURRENCES keeps every stored keyword, unsorted and uncapped.
                occurrenceKeywords.addAll(keywordsMap.map { it.value }.toMutableList())
            }

            SentimentFilter.ANY -> {
                // The three list arguments are passed in the order positive, neutral, negative to
                // each helper.
                setKeywordsForAnyFilter(keywordsMap, positiveKeywords, neutralKeywords, negativeKeywords)
            }

            SentimentFilter.POSITIVE,
            SentimentFilter.NEUTRAL,
            SentimentFilter.NEGATIVE -> {
                setKeywordsForOnlyFilter(keywordsMap, filter, positiveKeywords, neutralKeywords, negativeKeywords)
            }

            SentimentFilter.POSITIVE_AND_NEGATIVE,
            SentimentFilter.POSITIVE_AND_NEUTRAL,
            SentimentFilter.NEUTRAL_AND_NEGATIVE -> {
                setKeywordsForDualAndFilter(keywordsMap, filter, positiveKeywords, neutralKeywords, negativeKeywords)
            }

            SentimentFilter.CONTAINS_POSITIVE,
            SentimentFilter.CONTAINS_NEUTRAL,
            SentimentFilter.CONTAINS_NEGATIVE -> {
                setKeywordsForContainsFilter(keywordsMap, filter, positiveKeywords, neutralKeywords, negativeKeywords)
            }

            SentimentFilter.POSITIVE_OR_NEGATIVE,
            SentimentFilter.POSITIVE_OR_NEUTRAL,
            SentimentFilter.NEUTRAL_OR_NEGATIVE -> {
                setKeywordsForDualOrFilter(keywordsMap, filter, positiveKeywords, neutralKeywords, negativeKeywords)
            }

            else -> {
                // Any filter not listed above is treated as a three-sentiment filter.
                setKeywordsForTripleFilter(keywordsMap, filter, positiveKeywords, neutralKeywords, negativeKeywords)
            }
        }
        // The occurrence list goes last; it is empty unless the filter is OCCURRENCES.
        return Keywords(positiveKeywords, neutralKeywords, negativeKeywords, occurrenceKeywords)
    }

    /**
     * Builds the view list for the component and returns this builder. The first matching branch
     * decides the layout: quadrant with stacked bar, quadrant with table, waterfall with report,
     * anomaly charts, Top_Common_Keyword_Buzz, NPS word clouds, expanded word clouds, other
     * expanded components, question insights, several chunks, or the first chunk alone. Within a
     * branch the primary chart is built before anything that reads the state it leaves.
     */
    private fun getZCRMChartData(): ZCRMADataBuilder {
        val chunks = component.chunks
        when {
            component.type == Type.QUADRANT_AND_BAR -> {
                val primaryChunk = chunks.first()
                val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                setZCRMChartData(chartView, primaryChunk)
                viewData.add(chartView)
                // Secondary chunks read the quadrant totals filled while the primary chart was
                // built.
                val secondaryChunk = when (component.apiName) {
                    "Surveywise_Sentiment_Quadrant" -> createSurveySecondaryChunk(primaryChunk)
                    else -> createSecondaryChunk(primaryChunk)
                }
                // The secondary chart is always a stacked bar, whatever the chunk's own type.
                val secondaryChartType = Type.BAR_STACKED
                val secondaryView = ZCRMAChartViewData(build(secondaryChunk, secondaryChartType))
                // The explicit type makes setZCRMChartData treat the secondary as a stacked bar
                // for its total text.
                setZCRMChartData(secondaryView, secondaryChunk, secondaryChartType)
                viewData.add(secondaryView)
            }

            component.type == Type.QUADRANT_AND_TABLE -> {
                val primaryChunk = chunks.first()
                val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                setZCRMChartData(chartView, primaryChunk)
                viewData.add(chartView)
                // The table builder gets the quadrant keyword lists and surveys filled while the
                // primary chart was built.
                val dataBuilder =
                    ZCRMAQuadrantTableData(mContext, (component as VOCDashboardComponent))
                dataBuilder.quadrantVsKeywordInfo.putAll(quadrantVsKeywordInfo)
                dataBuilder.surveys.addAll(surveys)
                val zcrmTableData = dataBuilder.build()
                val tableViewData = ZCRMATableViewData(zcrmTableData)
                viewData.add(tableViewData)
            }

            component.type == Type.WATERFALL -> {
                val primaryChunk = chunks.first()
                val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                setZCRMChartData(chartView, primaryChunk)
                viewData.add(chartView)
                // The report skips the first period, so a single period would give no columns, and
                // no report is made.
                if (primaryChunk.verticalGroupingList.size != 1) {
                    val tableViewData = ZCRMATableViewData(getWaterfallReport(primaryChunk))
                    setZCRMTableData(tableViewData)
                    viewData.add(tableViewData)
                }
            }

            Voc.ResponseBasedSentimentAnalysis.sentimentAnomaly.contains(component.apiName)
                    || Voc.SentimentBasedProfileAnalysis.trendAnomaly.contains(component.apiName)
                    || "Competitor_Anomaly" == component.apiName -> {
                // Filters are set before building so setColors and setZCRMChartData see a
                // non-empty list; chunks without a subtitle are left out.
                anomalyFilters = chunks.mapNotNullTo(arrayListOf()) {
                    it.subTitle
                }
                chunks.forEach { primaryChunk ->
                    val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                    // Each anomaly chunk becomes its own chart view.
                    setZCRMChartData(chartView, primaryChunk)
                    viewData.add(chartView)
                }
            }

            "Top_Common_Keyword_Buzz" == mChart.component.apiName -> {
                val primaryChunk = chunks.first()
                // For Top_Common_Keyword_Buzz the filters are the x labels of the first chunk.
                anomalyFilters = chunks.first().verticalGroupingList.map { it.label }
                    .toCollection(ArrayList())
                // The first label is selected only when no filter is set yet.
                if (anomalyFilters.isNotEmpty() && currentAnomalyFilter == null) {
                    currentAnomalyFilter = anomalyFilters.first()
                }
                val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                setZCRMChartData(chartView, primaryChunk)
                viewData.add(chartView)
            }

            component.type == Type.WORD_CLOUD && Voc.SurveyComparison.npsScoreReasoningCloudChart.contains(
                component.apiName
            ) -> {
                // One super view per subcomponent, titled by its name and holding a chart per
                // chunk.
                component.subComponents.forEach { subComponent ->
                    val superChartView = ZCRMASuperChartViewData().apply {
                        this.title = subComponent.name
                    }
                    subComponent.chunks.forEach { primaryChunk ->
                        val chartView =
                            ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                        setZCRMChartData(chartView, primaryChunk)
                        superChartView.data.add(chartView)
                    }
                    viewData.add(superChartView)

                }
                // sortBy is stable and false sorts first, so plain chart views keep their order
                // ahead of super views.
                if (viewData.size > 1) {
                    viewData.sortBy { it is ZCRMASuperChartViewData }
                }
            }

            component.type == Type.WORD_CLOUD && (component as? VOCDashboardComponent)?.isExpanded == true -> {
                chunks.forEach { primaryChunk ->
                    val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                    setZCRMChartData(chartView, primaryChunk)
                    viewData.add(chartView)
                    // In the survey comparison dashboard each cloud's chunk name is recorded as a
                    // survey, without a duplicate check.
                    if ("survey_comparison_dashboard" == component.dashboardApiName) {
                        surveys.add(primaryChunk.name)
                    }
                }
            }

            (component as? VOCDashboardComponent)?.isExpanded == true -> {
                // Expanded components build one chart per chunk; a single chunk is built alone.
                if (chunks.size > 1) {
                    chunks.forEach { primaryChunk ->
                        val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                        setZCRMChartData(chartView, primaryChunk)
                        viewData.add(chartView)
                    }
                } else {
                    val primaryChunk = chunks.first()
                    val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                    setZCRMChartData(chartView, primaryChunk)
                    viewData.add(chartView)
                }
            }

            Voc.SurveyComparison.questionRelatedInsights.contains(component.apiName) -> {
                component.subComponents.forEach { subComponent ->
                    val superChartViewData = ZCRMASuperChartViewData()
                    superChartViewData.title = subComponent.name
                    subComponent.chunks.forEach { primaryChunk ->
                        if (primaryChunk.type != Type.TABLE) {
                            // Non-table chunks become charts inside the subcomponent's super view.
                            val chartView =
                                ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                            setZCRMChartData(chartView, primaryChunk)
                            superChartViewData.data.add(chartView)
                        } else {
                            val dataBuilderFactory =
                                ZCRMATabularData(mContext, mChart).optDataBuilder(primaryChunk)
                            val builderFactory = dataBuilderFactory as? ZCRMATabularData
                            val openChartView = builderFactory?.zcrmaTableViewData

                            openChartView?.let {
                                it.subTitle = primaryChunk.name
                                // A table built from a single survey is marked as lacking data.
                                if ((dataBuilderFactory as ZCRMATabularData).surveys.size == 1) {
                                    it.isDataSufficient = false
                                }
                                viewData.add(it)
                            }
                        }
                        // Word cloud chunk names are recorded as surveys, once each.
                        if (primaryChunk.type == Type.WORD_CLOUD
                            && !surveys.contains(primaryChunk.name)
                        ) {
                            surveys.add(primaryChunk.name)
                        }
                    }
                    // surveys grows across subcomponents, so this check sees the surveys gathered
                    // so far, not only this subcomponent's.
                    if (subComponent.type == Type.WORD_CLOUD && surveys.size == 1) {
                        superChartViewData.isDataSufficient = false
                    }
                    // Table subcomponents add their tables directly and no super view.
                    if (subComponent.type != Type.TABLE) {
                        viewData.add(superChartViewData)
                    }
                }
            }

            // Several chunks give one chart each, in chunk order.
            chunks.size > 1 -> {
                chunks.forEach { primaryChunk ->
                    val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                    setZCRMChartData(chartView, primaryChunk)
                    viewData.add(chartView)
                }
            }

            else -> {
                // Fallback: only the first chunk is built. In the survey comparison dashboard a
                // word cloud's chunk name is also recorded as a survey.
                val primaryChunk = chunks.first()
                val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                setZCRMChartData(chartView, primaryChunk)
                viewData.add(chartView)
                if ("survey_comparison_dashboard" == component.dashboardApiName) {
                    if (primaryChunk.type == Type.WORD_CLOUD) {
                        if (!surveys.contains(primaryChunk.name)) {
                            surveys.add(primaryChunk.name)
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * Data counts as present when any chunk has it. Quadrant types need at least one grouping
     * whose children have children of their own, as tested by notEmpty. Other types need only a
     * non-empty grouping list.
     */
    private fun isChunkDataAvailable(chunks: List<ComponentChunk>) = chunks.any { chunk ->
        when {
            component.type == Type.BUBBLE_PIE || component.type == Type.QUADRANT_AND_BAR || component.type == Type.QUADRANT_AND_TABLE -> {
                // Data is present only when a second level of sub groupings exists
                chunk.verticalGroupingList.any {
                    it.subGrouping.notEmpty() && it.subGrouping?.any {
                        it.subGrouping.notEmpty()
                    } == true
                }
            }

            else -> {
                chunk.verticalGroupingList.isNotEmpty()
            }
        }
    }

    /**
     * Reads a word cloud chunk into one SimpleKeywordData per keyword. Each gets an occurrence
     * info with the keyword's total, then per-sentiment infos added by setWordCloudKey, while
     * distinct totals and per-sentiment counts are collected. The lists are sorted ascending,
     * ranks are written into the stored infos, and the stored data is split by the filter.
     */
    private fun processWordCloudChart(
        chunk: ComponentChunk,
        sentimentFilter: SentimentFilter
    ): Keywords {
        val positiveRankings = arrayListOf<Int>()
        val negativeRankings = arrayListOf<Int>()
        val neutralRankings = arrayListOf<Int>()
        val rankings = arrayListOf<Int>()
        for (verticalGrouping in chunk.verticalGroupingList) {
            val key = verticalGrouping.label
            // The keyword total is the first aggregate value truncated to Int; null counts as 0.
            val metrices = verticalGrouping.aggregates.first().value?.toInt() ?: 0
            val keywordData = SimpleKeywordData(key)
            val keywordInfo = SimpleKeywordData.KeywordInfo()
            // The sentiments list starts with Occurrences, so a keyword with one sentiment has two
            // entries, which setKeywordsForOnlyFilter relies on.
            keywordData.sentiments.add(occurrences)
            keywordInfo.sentiment = occurrences
            keywordInfo.count = metrices
            keywordData.info.add(keywordInfo)
            // Distinct totals only, so equal totals share one rank.
            if (rankings.contains(metrices).not()) {
                rankings.add(metrices)
            }
            setWordCloudKey(
                chunk.name,
                verticalGrouping,
                keywordData,
                positiveRankings,
                neutralRankings,
                negativeRankings
            )
        }
        // Ascending sort, so a smaller count gets a smaller rank number.
        positiveRankings.sort()
        negativeRankings.sort()
        neutralRankings.sort()
        rankings.sort()
        // Ranks are written after every keyword of the chunk is stored, since each rank depends on
        // all counts.
        setRankingsForWordCloud(
            chunk.name, rankings,
            positiveRankings,
            neutralRankings,
            negativeRankings
        )
        return getWordCloudKeywords(chunk.name, sentimentFilter)
    }

    /**
     * NPS variant: no occurrence info and no totals are collected, only the per-sentiment counts
     * from setWordCloudKeyForNPS.
     */
    private fun processWordCloudChartForNPS(
        chunk: ComponentChunk,
        sentimentFilter: SentimentFilter
    ): Keywords {
        val positiveRankings = arrayListOf<Int>()
        val negativeRankings = arrayListOf<Int>()
        val neutralRankings = arrayListOf<Int>()
        val rankings = arrayListOf<Int>()
        for (verticalGrouping in chunk.verticalGroupingList) {
            val key = verticalGrouping.label
            val keywordData = SimpleKeywordData(key)
            setWordCloudKeyForNPS(
                chunk.name,
                verticalGrouping,
                keywordData,
                positiveRankings,
                neutralRankings,
                negativeRankings
            )
        }
        positiveRankings.sort()
        negativeRankings.sort()
        neutralRankings.sort()
        rankings.sort()
        setRankingsForWordCloud(
            chunk.name, rankings,
            positiveRankings,
            neutralRankings,
            negativeRankings
        )
        return getWordCloudKeywords(chunk.name, sentimentFilter)
    }

    /**
     * Colors the data sets of a built chart. Cumulative columns get fixed sentiment colors, pies
     * and donuts per-slice colors, and other types configured colors by series label. The default
     * palette is used when none of these applied. Tooltips of title-colored charts then take their
     * series color.
     */
    private fun setColors(chunk: ZCRMBaseComponent.ComponentChunk? = null, data: ChartData, type: ZCRMBaseComponent.Type) {
        val component = mChart.component as VOCDashboardComponent
        // Whether tooltip titles follow the series color for this api.
        val isTitleColoringEnabledForSentiments = titleColoredCharts.contains(component.apiName)
        // Anomaly views size the fallback palette by data set count.
        val isUserConfiguredColorsForAnomaly = anomalyFilters.isNotEmpty()
        val zChartStateManager = ZChartStateManager.getInstance()
        val zohoChartType = getZohoChartType(type)
        // Collects the pie and donut entry colors of all data sets; it is not reset between data sets
        val colors = ArrayList<Int>()
        val dataSets = data.dataSets
        // One flag for all data sets: once any data set gets a configured color, the palette
        // fallback is skipped for all of them.
        var userColors = false
        dataSets.forEach { dataSet ->
            when (type) {
                ZCRMBaseComponent.Type.CUMULATIVE_COLUMN -> {
                    when (component.apiName) {
                        "Total_Churned_Out_Customers" -> {
                            if(dataSet.chartType == ChartView.ChartType.BAR) {
                                zChartStateManager.optColorPaletteBasedOn(
                                    mContext.getContextThemeWrapper(),
                                    mContext.getString(R.string.negative)
                                )?.let {
                                    dataSet.color = it
                                }
                            } else {
                                dataSet.color =
                                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                            }
                        }
                        "Overall_Cumulative_Sentiment_Trend" -> {
                            // Net sentiment chart: each bar series takes the color configured for
                            // its own label.
                            if(dataSet.chartType == ChartView.ChartType.BAR) {
                                zChartStateManager.optColorPaletteBasedOn(
                                    mContext.getContextThemeWrapper(),
                                    dataSet.label
                                )?.let {
                                    dataSet.color = it
                                }
                            } else {
                                dataSet.color =
                                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                            }
                        }
                        "Positive_Trend_Post_Cross_Sell_Purchase" -> {
                            // Positive cross-sell chart: bars take the color configured for
                            // "Positive".
                            if(dataSet.chartType == ChartView.ChartType.BAR) {
                                zChartStateManager.optColorPaletteBasedOn(
                                    mContext.getContextThemeWrapper(),
                                    "Positive"
                                )?.let {
                                    dataSet.color = it
                                }
                            } else {
                                dataSet.color =
                                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                            }
                        }
                        "Negative_Trend_Post_Cross_Sell_Purchase" -> {
                            if(dataSet.chartType == ChartView.ChartType.BAR) {
                                zChartStateManager.optColorPaletteBasedOn(
                                    mContext.getContextThemeWrapper(),
                                    mContext.getString(R.string.negative)
                                )?.let {
                                    dataSet.color = it
                                }
                            } else {
                                dataSet.color =
                                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                            }
                        }
                        else -> return@forEach
                    }
                    // Reached only for the four listed apis; for the others the lambda returns
                    // early for that data set and leaves the flag unset.
                    userColors = true
                }
                ZCRMBaseComponent.Type.PIE, ZCRMBaseComponent.Type.DONUT -> {
                    // Every slice with a configured color adds it to the shared list, and the data
                    // set gets the whole list. Slices without one add nothing, so the list can be
                    // shorter than the slice count.
                    dataSet.values.forEach {
                        zChartStateManager.optColorPaletteBasedOn(
                            mContext.getContextThemeWrapper(),
                            it.getxString()
                        )?.let { color ->
                            colors.add(color)
                            userColors = true
                        }
                    }
                    dataSet.setColors(colors)
                }
                // Dial charts count as colored and skip the palette fallback.
                ZCRMBaseComponent.Type.DIAL_CHART -> userColors = true
                else -> {
                    // Other types look up a color by series label and module name.
                    zChartStateManager.optColorPaletteBasedOn(
                        mContext.getContextThemeWrapper(),
                        dataSet.label,
                        component.currentModuleName
                    )?.let {
                        dataSet.color = it
                        userColors = true
                    }
                }
            }
        }
        // Falls back to the default palette when no configured color was applied
        if (!userColors) {
            // Palette size is the slice count for pie and sankey and the data set count otherwise;
            // the palette is keyed by the chunk id, 0 when there is no chunk.
            val colorPalette = when (zohoChartType) {
                ChartView.ChartType.PIE-> zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.first().values.size)
                ChartView.ChartType.BUBBLE_PIE -> zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.size)
                else -> {
                    if (isUserConfiguredColorsForAnomaly) {
                        zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.size)
                    } else if (zohoChartType == ChartView.ChartType.SANKEY) {
                        zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.first().values.size)
                    } else {
                        zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.size)
                    }
                }
            }
            // Pies, donuts and sankeys color the first data set's entries with the whole palette;
            // other types give each data set one palette color by index.
            when (type) {
                ZCRMBaseComponent.Type.PIE, ZCRMBaseComponent.Type.DONUT, ZCRMBaseComponent.Type.SANKEY -> {
                    dataSets.first().setColors(colorPalette)
                }
                else -> {
                    dataSets.forEachIndexed { index, dataSet ->
                        dataSet.color = colorPalette[index]
                    }
                }
            }
        }

        // Runs after all colors are final, so tooltips copy the color the series ends up with.
        dataSets.forEach { dataSet ->
            dataSet.values.forEach { entry ->
                (entry.data as? ToolTipDataSet)?.let { ttds ->
                    if (isTitleColoringEnabledForSentiments) {
                        // For title-colored apis the tooltip title, and any keyword without its
                        // own color, take the series color.
                        ttds.titleColor = dataSet.color
                        ttds.params.forEach { param ->
                            if (param.keyword?.color == null) {
                                param.keyword?.color = dataSet.color
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies per-type drawing styles that read the data set colors, so it must run after
     * setColors.
     */
    private fun setDataSetOptions(data: ChartData, chartType: ZCRMBaseComponent.Type) {
        data.dataSets.forEach { dataSet ->
            when(dataSet.chartType) {
                ChartView.ChartType.BUBBLE -> {
                    // Bubble size is one dp on each side.
                    val dp1F = UI.Bubble.dp1F
                    dataSet.setValueTextSize(10f)
                    dataSet.setValueTextColor(
                        mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                    )
                    val bubbleStyle: BaseStyle = ScatterStyle()
                    bubbleStyle.shapeStyle.apply {
                        // Quadrant-and-bar and bubble-pie bubbles are circles; other bubble charts
                        // use the custom shape.
                        shapeType = if(chartType != ZCRMBaseComponent.Type.QUADRANT_AND_BAR && chartType != ZCRMBaseComponent.Type.BUBBLE_PIE) {
                            Shape.ShapeType.CUSTOM
                        } else {
                            Shape.ShapeType.CIRCLE
                        }
                        // Bubble fill and stroke both use the series color at full alpha.
                        size = DimensionPair.of(dp1F, dp1F)
                        strokeStyle = 3
                        basecolor = dataSet.color
                        strokeColor = dataSet.color
                        baseAlpha = 255
                        strokeAlpha = 255
                    }
                    dataSet.setStyle(bubbleStyle)
                }
                ChartView.ChartType.LINE -> {
                    // The cumulative running total is a dashed straight line, 10 on and 10 off.
                    if (chartType == ZCRMBaseComponent.Type.CUMULATIVE_COLUMN) {
                        val lineStyle = LineStyle()
                        lineStyle.valueTextColor = 6
                        lineStyle.shapeStyle.apply {
                            shapeType = Shape.ShapeType.CIRCLE
                            fillStyle = Paint.Style.STROKE
                            strokeColor = dataSet.color
                            strokeAlpha = 255
                            size = DimensionPair(UI.Line.dp8F, UI.Line.dp8F)
                        }
                        lineStyle.drawValues = false
                        lineStyle.mode = LineStyle.Mode.LINEAR
                        lineStyle.strokePathEffect = DashPathEffect(floatArrayOf(10f, 10f),0f)
                        dataSet.setStyle(lineStyle)
                    } else {
                        val lineStyle = LineStyle()
                        lineStyle.valueTextColor = 6
                        lineStyle.shapeStyle.apply {
                            shapeType = Shape.ShapeType.CIRCLE
                            fillStyle = Paint.Style.STROKE
                            strokeColor = dataSet.color
                            strokeAlpha = 255
                            size = DimensionPair(UI.Line.dp8F, UI.Line.dp8F)
                        }
                        // The anomaly series, matched by its localized label, gets a dash pattern
                        // of 0 on and 10 off, with transparent value text.
                        if (dataSet.label == mContext.getString(R.string.anomaly)) {
                            lineStyle.strokePathEffect = DashPathEffect(floatArrayOf(0f, 10f),0f)
                            lineStyle.valueTextColor = Color.TRANSPARENT
                        }
                        lineStyle.drawValues = false
                        // Other lines use monotone curves with circular stroked markers.
                        lineStyle.mode = LineStyle.Mode.MONOTONE
                        dataSet.setStyle(lineStyle)
                    }
                }
                ChartView.ChartType.BAR -> {
                    // Looks up the bold font resource and applies it to every data set of the
                    // chart, once per bar data set; no id leaves fonts unchanged.
                    val typeFaceId = FontManager.getCustomTypeFaceId(mContext, FontManager.Style.Bold)
                    typeFaceId?.let { id ->
                        val fontName = mContext.resources.getResourceEntryName(id)
                        data.dataSets.forEach { dataSet ->
                            val style = FontStyle()
                            style.apply { setValueFont(fontName, id) }
                            dataSet.setStyle(style)
                        }
                    }
                }
                ChartView.ChartType.SANKEY -> {
                    // Sankey links blend from color 1 to color 2.
                    val colorStyle = ColorStyle()
                    colorStyle.colorFrom = ZChartStateManager.getInstance().getColorBasedOn(1)
                    colorStyle.colorTo = ZChartStateManager.getInstance().getColorBasedOn(2)

                    dataSet.setStyle(colorStyle)
                }
            }
        }
    }

    /**
     * For each sentiment, keeps the keywords that have it, sorted by their rank in it and then by
     * count. At most ten are added to the list parameter named after that sentiment.
     */
    private fun setKeywordsForAnyFilter(valueKeywords: MutableMap<String, SimpleKeywordData>, positiveKeywords: ArrayList<SimpleKeywordData>, negativeKeywords: ArrayList<SimpleKeywordData>, neutralKeywords: ArrayList<SimpleKeywordData>) {
        val positive = valueKeywords.filter { e -> e.value.sentiments.contains(this.positive) }.map { e -> e.value }.sortedWith(compareBy<SimpleKeywordData>({ simpleKeywordData -> simpleKeywordData.getSentimentRankBasedOn(this.positive) }, { simpleKeywordData -> simpleKeywordData.count })).toMutableList()
        // Lists longer than ten are cut to their first ten after sorting.
        positiveKeywords.addAll(when {
            positive.size > 10 -> positive.subList(0, 10)
            else -> positive
        })
        val neutral = valueKeywords.filter { e -> e.value.sentiments.contains(this.neutral) }.map { e -> e.value }.sortedWith(compareBy<SimpleKeywordData>({ simpleKeywordData -> simpleKeywordData.getSentimentRankBasedOn(this.neutral) }, { simpleKeywordData -> simpleKeywordData.count })).toMutableList()
        neutralKeywords.addAll(when {
            neutral.size > 10 -> neutral.subList(0, 10)
            else -> neutral
        })
        val negative = valueKeywords.filter { e -> e.value.sentiments.contains(this.negative) }.map { e -> e.value }.sortedWith(compareBy<SimpleKeywordData>({ simpleKeywordData -> simpleKeywordData.getSentimentRankBasedOn(this.negative) }, { simpleKeywordData -> simpleKeywordData.count })).toMutableList()
        negativeKeywords.addAll(when {
            negative.size > 10 -> negative.subList(0, 10)
            else -> negative
        })
    }

    /**
     * Keeps keywords that have the filter's first sentiment, then fills the lists through
     * setKeywordsForFilter.
     */
    private fun setKeywordsForContainsFilter(sentimentAndKeywordsMap: MutableMap<String, SimpleKeywordData>, filters: CommonUtils.Companion.SentimentFilter, attention: ArrayList<SimpleKeywordData>, positiveKeywords: ArrayList<SimpleKeywordData>, negativeKeywords: ArrayList<SimpleKeywordData>) {
        val valueKeywords = sentimentAndKeywordsMap.filter { e -> e.value.sentiments.contains(mContext.getLocalisedName(filters.first)) }.map { e -> e.value }
        setKeywordsForFilter(valueKeywords, filters, attention, positiveKeywords, negativeKeywords)
    }

    /**
     * Keeps keywords that have both the first and the second sentiment of the filter.
     */
    private fun setKeywordsForDualAndFilter(sentimentAndKeywordsMap: MutableMap<String, SimpleKeywordData>, filters: CommonUtils.Companion.SentimentFilter, attention: ArrayList<SimpleKeywordData>, positiveKeywords: ArrayList<SimpleKeywordData>, negativeKeywords: ArrayList<SimpleKeywordData>) {
        val valueKeywords = sentimentAndKeywordsMap.filter { e -> e.value.sentiments.contains(mContext.getLocalisedName(filters.first)) && e.value.sentiments.contains(mContext.getLocalisedName(filters.second)) }.map { e -> e.value }
        setKeywordsForFilter(valueKeywords, filters, attention, positiveKeywords, negativeKeywords)
    }

    /**
     * Keeps keywords that have either the first or the second sentiment of the filter.
     */
    private fun setKeywordsForDualOrFilter(sentimentAndKeywordsMap: MutableMap<String, SimpleKeywordData>, filters: CommonUtils.Companion.SentimentFilter, attention: ArrayList<SimpleKeywordData>, positiveKeywords: ArrayList<SimpleKeywordData>, negativeKeywords: ArrayList<SimpleKeywordData>) {
        val valueKeywords = sentimentAndKeywordsMap.filter { e -> e.value.sentiments.contains(mContext.getLocalisedName(filters.first)) || e.value.sentiments.contains(mContext.getLocalisedName(filters.second)) }.map { e -> e.value }
        setKeywordsForFilter(valueKeywords, filters, attention, positiveKeywords, negativeKeywords)
    }

    /**
     * For each of the filter's three sentiment slots, takes the keywords with that sentiment. They
     * are ordered by where it sits in their sentiments list, then by how many sentiments they
     * have, and cut to ten. The result goes to the list parameter named after the sentiment whose
     * localized or English name matches. A slot that names no sentiment adds nothing, and a
     * keyword with several matching sentiments lands in several lists.
     */
    private fun setKeywordsForFilter(
        keywords: List<SimpleKeywordData>,
        sentimentFilter: SentimentFilter,
        positiveKeywordsList: ArrayList<SimpleKeywordData>,
        negativeKeywordsList: ArrayList<SimpleKeywordData>,
        neutralKeywordsList: ArrayList<SimpleKeywordData>
    ) {


        // The three slots are the filter's first, second and third sentiment, localized.
        val filter1 = getLocalisedName(mContext, sentimentFilter.first)
        val filter2 = getLocalisedName(mContext, sentimentFilter.second)
        val filter3 = getLocalisedName(mContext, sentimentFilter.third)

        keywords.filter {
            it.sentiments.contains(filter1)
        }.sortedWith(compareBy(
            { it.sentiments.indexOf(filter1) },
            { it.sentiments.size }
        )).let {
            if (it.size > 10) it.subList(0, 10) else it
        }.let {
            // Matching accepts the localized or the English name.
            if (filter1 == positive || filter1 == "Positive") {
                positiveKeywordsList.addAll(it)
            } else if (filter1 == neutral || filter1 == "Neutral") {
                neutralKeywordsList.addAll(it)
            } else if (filter1 == negative || filter1 == "Negative") {
                negativeKeywordsList.addAll(it)
            }
        }


        keywords.filter {
            it.sentiments.contains(filter2)
        }.sortedWith(compareBy(
            { it.sentiments.indexOf(filter2) },
            { it.sentiments.size }
        )).let {
            if (it.size > 10) it.subList(0, 10) else it
        }.let {
            if (filter2 == positive || filter2 == "Positive") {
                positiveKeywordsList.addAll(it)
            } else if (filter2 == neutral || filter2 == "Neutral") {
                neutralKeywordsList.addAll(it)
            } else if (filter2 == negative || filter2 == "Negative") {
                negativeKeywordsList.addAll(it)
            }
        }


        keywords.filter {
            it.sentiments.contains(filter3)
        }.sortedWith(compareBy(
            { it.sentiments.indexOf(filter3) },
            { it.sentiments.size }
        )).let {
            if (it.size > 10) it.subList(0, 10) else it
        }.let {
            if (filter3 == positive || filter3 == "Positive") {
                positiveKeywordsList.addAll(it)
            } else if (filter3 == neutral || filter3 == "Neutral") {
                neutralKeywordsList.addAll(it)
            } else if (filter3 == negative || filter3 == "Negative") {
                negativeKeywordsList.addAll(it)
            }
        }
    }

    /**
     * Keeps keywords with exactly one sentiment besides the Occurrences or overall entry, that
     * sentiment being the filter's first. [Occurrences, Positive] passes POSITIVE, while
     * [Occurrences, Positive, Negative] does not. At most ten are added.
     */
    private fun setKeywordsForOnlyFilter(
        keywords: MutableMap<String, SimpleKeywordData>,
        sentimentFilter: SentimentFilter,
        positiveKeywordsList: ArrayList<SimpleKeywordData>,
        negativeKeywordsList: ArrayList<SimpleKeywordData>,
        neutralKeywordsList: ArrayList<SimpleKeywordData>
    ) {

        val filter1 = getLocalisedName(mContext, sentimentFilter.first)

        val data = keywords.filter {
            it.value.sentiments.size == 2 && it.value.sentiments.contains(filter1)
        }

        data.values.sortedWith(compareBy(
            { it.sentiments.indexOf(filter1) },
            { it.sentiments.size }
        )).let {
            if (it.size > 10) it.subList(0, 10) else it
        }.let {
            if (filter1 == positive || filter1 == "Positive") {
                positiveKeywordsList.addAll(it)
            } else if (filter1 == neutral || filter1 == "Neutral") {
                neutralKeywordsList.addAll(it)
            } else if (filter1 == negative || filter1 == "Negative") {
                negativeKeywordsList.addAll(it)
            }
        }


    }

    /**
     * Keeps keywords that have all three sentiments of the filter, then fills the lists through
     * setKeywordsForFilter.
     */
    private fun setKeywordsForTripleFilter(
        keywords: MutableMap<String, SimpleKeywordData>,
        sentimentFilter: SentimentFilter,
        positiveKeywordsList: ArrayList<SimpleKeywordData>,
        negativeKeywordsList: ArrayList<SimpleKeywordData>,
        neutralKeywordsList: ArrayList<SimpleKeywordData>
    ) {

        val data = keywords.filter {
            it.value.sentiments.contains(getLocalisedName(mContext, sentimentFilter.first))
                    && it.value.sentiments.contains(getLocalisedName(mContext, sentimentFilter.second))
                    && it.value.sentiments.contains(getLocalisedName(mContext, sentimentFilter.third))
        }

        setKeywordsForFilter(data.values.toList(), sentimentFilter, positiveKeywordsList,
            negativeKeywordsList, neutralKeywordsList)
    }

    /**
     * Writes a rank into every stored info of the chunk: the position of the info's count in the
     * ascending list for its sentiment, plus one. A count absent from the list gives 0, and an
     * unknown sentiment gives 1. Example: overall counts [3, 7, 12] give a count of 12 rank 3.
     */
    private fun setRankingsForWordCloud(
        apiName: String,
        overAllKeywordValues: MutableList<Int>,
        positiveKeywordValues: List<Int>,
        negativeKeywordValues: List<Int>,
        neutralKeywordValues: List<Int>
    ) {
        // apiName here is the chunk name the data was stored under.
        data[apiName]?.forEach {

            it.value.info.forEach { info ->

                // Ranking is the 1-based position of the count among the collected values
                val rank = when (info.sentiment) {
                    occurrences -> {
                        overAllKeywordValues.indexOf(info.count)
                    }
                    overall -> {
                        overAllKeywordValues.indexOf(info.count)
                    }
                    positive -> {
                        positiveKeywordValues.indexOf(info.count)
                    }
                    neutral -> {
                        neutralKeywordValues.indexOf(info.count)
                    }
                    negative -> {
                        negativeKeywordValues.indexOf(info.count)
                    }
                    else -> {
                        0
                    }
                }

                info.ranking = rank + 1
            }
        }
    }

    /**
     * Adds one keyword grouping's sentiment children to its SimpleKeywordData and stores it under
     * the chunk name. For each child it records the count among that sentiment's distinct values
     * and reads channel counts and api-specific splits from the grandchildren. It then appends an
     * overall info with the keyword total and an info for the child's sentiment.
     */
    private fun setWordCloudKey(
        apiName: String,
        data2: VerticalGrouping,
        data: SimpleKeywordData,
        positiveKeywordValues: ArrayList<Int>,
        negativeKeywordValues: ArrayList<Int>,
        neutralKeywordValues: ArrayList<Int>
    ) {
        // Starts from the keyword map already stored for the chunk, so earlier keywords are kept.
        val data3 = (this.data[apiName]) ?: HashMap()

        val keyword = data2.label

        // The keyword's total from its first aggregate, truncated; stored in the overall info.
        val overAllValue = data2.aggregates.first().value?.toInt() ?: 0

        val wordVsSentiments = HashMap<String, ArrayList<String>>()

        data2.subGrouping?.forEach {

            val sentiment = it.label

            val sentimentValue = it.aggregates.first().value?.toInt() ?: 0

            // Each sentiment keeps its own distinct counts; labels other than the three localized
            // names are not ranked.
            if (sentiment == positive) {
                if (!positiveKeywordValues.contains(sentimentValue)) {
                    positiveKeywordValues.add(sentimentValue)
                }
            } else if (sentiment == neutral) {
                if (!neutralKeywordValues.contains(sentimentValue)) {
                    neutralKeywordValues.add(sentimentValue)
                }
            } else if (sentiment == negative) {
                if (!negativeKeywordValues.contains(sentimentValue)) {
                    negativeKeywordValues.add(sentimentValue)
                }
            }


            var zohoSurvey = 0
            var zohoDesk = 0
            var calls = 0
            var email = 0


            val crossSellMap = HashMap<String, String>()

            val topAgentList = ArrayList<String>()

            // Grandchildren carry per-channel counts, picked by their value.
            it.subGrouping?.forEach { sub ->
                when (sub.value) {
                    "zoho_survey" -> { zohoSurvey = sub.aggregates.first().value?.toInt() ?: 0 }
                    "zoho_desk" -> { zohoDesk = sub.aggregates.first().value?.toInt() ?: 0 }
                    "calls" -> { calls = sub.aggregates.first().value?.toInt() ?: 0 }
                    "email" -> { email = sub.aggregates.first().value?.toInt() ?: 0 }
                }

                // The same grandchildren hold api-specific data: competitor-to-sentiment counts,
                // cross-sold product counts or agent names.
                when (component.apiName) {
                    "Frequent_Keywords_Associated_With_Competitors_By_Sentiment" -> {
                        (data.competitorSplit[sub.label] ?: hashMapOf()).let { subMap ->
                            subMap[it.label] = sub.aggregates.first().label
                            data.competitorSplit[sub.label] = subMap
                        }

                    }
                    "Frequent_Keywords_Associated_With_Cross_Sell_Post" -> {
                        crossSellMap[sub.label] = sub.aggregates.first().label
                    }
                    "Frequent_Keywords_Associated_With_Call_By_Agent" -> {
                        topAgentList.add(sub.label)
                    }
                }
            }

            val subList = (wordVsSentiments[keyword] ?: ArrayList()).also {list -> list.add(sentiment) }

            wordVsSentiments[keyword] = subList

            // An overall info with the keyword total is appended for each sentiment child.
            data.info.let { list ->
                list.add(SimpleKeywordData.KeywordInfo().also {info ->
                    info.sentiment = overall
                    info.count = overAllValue
                })
            }

            // The child's sentiment joins the keyword's sentiments list, which the filters test.
            data.info.add(SimpleKeywordData.KeywordInfo().also { info ->
                data.sentiments.add(sentiment)
                info.sentiment = sentiment
                info.count = sentimentValue
                info.zohoSurvey = zohoSurvey
                info.zohoDesk = zohoDesk
                info.email = email
                info.calls = calls
                info.crossSellInfo.putAll(crossSellMap)
                info.topAgents.addAll(topAgentList)
            })

            data3[keyword] = data

            this.data[apiName] = data3
        }
    }

    private fun setWordCloudKeyForNPS(
        apiName: String,
        data2: VerticalGrouping,
        data: SimpleKeywordData,
        positiveKeywordValues: ArrayList<Int>,
        negativeKeywordValues: ArrayList<Int>,
        neutralKeywordValues: ArrayList<Int>
    ) {
        // Starts from the keyword map already stored for the chunk.
        val data3 = (this.data[apiName]) ?: HashMap()

        val keyword = data2.label

        val wordVsSentiments = HashMap<String, ArrayList<String>>()

        data2.subGrouping?.forEach {

            val sentiment = it.label

            val sentimentValue = it.aggregates.first().value?.toInt() ?: 0

            if (sentiment == positive) {
                if (!positiveKeywordValues.contains(sentimentValue)) {
                    positiveKeywordValues.add(sentimentValue)
                }
            } else if (sentiment == neutral) {
                if (!neutralKeywordValues.contains(sentimentValue)) {
                    neutralKeywordValues.add(sentimentValue)
                }
            } else if (sentiment == negative) {
                if (!negativeKeywordValues.contains(sentimentValue)) {
                    negativeKeywordValues.add(sentimentValue)
                }
            }

            val subList = (wordVsSentiments[keyword] ?: ArrayList()).also {list -> list.add(sentiment) }

            wordVsSentiments[keyword] = subList

            // NPS variant: each child adds overall and its sentiment to sentiments, plus one info
            // with the child's count; no channel or total counts.
            data.info.add(SimpleKeywordData.KeywordInfo().also { info ->
                data.sentiments.add(overall)
                data.sentiments.add(sentiment)
                info.sentiment = sentiment
                info.count = sentimentValue
            })

            data3[keyword] = data

            this.data[apiName] = data3
        }
    }

    /**
     * Copies chunk metadata onto a chart view, then fills axis order and total text by type. It
     * must run after the chart data is built: it reads chartData and, for waterfalls, the closing
     * total left by constructWaterfallChart.
     */
    private fun setZCRMChartData(data: ZCRMAChartViewData, chunk: ZCRMBaseComponent.ComponentChunk, type: ZCRMBaseComponent.Type = chunk.type) {
        data.id = chunk.id
        data.apiName = chunk.apiName
        data.type = type
        // Axis titles come from the first grouping and aggregate column infos, so both lists must
        // be non-empty.
        data.xAxisLabel = chunk.groupingColumnInfoList.first().label
        data.yAxisLabel = chunk.aggregateColumnInfoList.first().label
        data.description = chunk.description
        data.subTitle = chunk.subTitle
        data.currentModuleName = currentModuleName
        data.dealModuleName = dealModuleName
        // A view with no chart data is marked insufficient.
        data.dataSufficient = (data.chartData.isEmpty().not())
        data.titleColored = (titleColoredCharts.contains(data.apiName))
        // Any anomaly filter marks the view as an anomaly chart.
        data.anomalyChart = (anomalyFilters.isNullOrEmpty()).not()

        when (component.type) {
            Type.QUADRANT_AND_TABLE, Type.QUADRANT_AND_BAR, Type.BUBBLE_PIE -> {
                // The last vertical grouping, which holds the intersection point, is left out of
                // the axis order for these quadrant types. Labels keep first-seen order and
                // repeats are dropped.
                chunk.verticalGroupingList.dropLast(1).forEach { grouping ->
                    val xGrouping = grouping.label
                    // x categories in first-seen order, without repeats.
                    if (!data.customOrderX.contains(xGrouping)) data.customOrderX.add(xGrouping)
                }
                chunk.verticalGroupingList.dropLast(1).forEach { grouping ->
                    grouping.subGrouping?.forEach { subGrouping ->
                        val yGrouping = subGrouping.label
                        if (!data.customOrderY.contains(yGrouping)) data.customOrderY.add(yGrouping)
                    }
                }
                // The axis crossing comes from the last grouping, in the same ordinal units as the
                // bubble positions.
                val point = getIntersectionPoint(chunk)
                data.xAxisIntersection = point.x.toFloat()
                data.yAxisIntersection = point.y.toFloat()
            }
            // Line, waterfall and cumulative charts order x categories as they first appear.
            Type.SPLINE, Type.WATERFALL, Type.CUMULATIVE_COLUMN -> {
                chunk.verticalGroupingList.forEach { grouping ->
                    val xGrouping = grouping.label
                    if (!data.customOrderX.contains(xGrouping)) data.customOrderX.add(xGrouping)
                }
            }
            // Only columns that have segments get an x slot.
            Type.MARIMEKKO -> {
                chunk.verticalGroupingList.forEach { grouping ->
                    val xGrouping = grouping.label
                    grouping.subGrouping?.let { segments ->
                        if (segments.isNotEmpty()) {
                            if (!data.customOrderX.contains(xGrouping)) data.customOrderX.add(xGrouping)
                        }
                    }
                }
                // Marimekko columns are ordered by sentimentOrder or intentOrder for the two
                // segment apis, alphabetically otherwise.
                when (data.apiName) {
                    "Contact_Segment_Sentiment" -> data.customOrderX.sortWith { str1, str2 ->
                        sentimentOrder.indexOf(str1).compareTo(sentimentOrder.indexOf(str2))
                    }
                    "Contact_Segment_Intent" -> data.customOrderX.sortWith { str1, str2 ->
                        intentOrder.indexOf(str1).compareTo(intentOrder.indexOf(str2))
                    }
                    else -> data.customOrderX.sort()
                }
            }
            else -> {}
        }

        // Total text follows the type passed in, which for secondary charts differs from the
        // chunk's own type.
        when (type) {
            Type.PIE -> {
                // Pie totals read "<unique label> <count>"; a based-on value outside the three
                // cases gives an empty first part.
                val totalCustomers = when ((component as VOCDashboardComponent).basedOn) {
                    CommonUtil.Voc.BasedOn.CUSTOMER_COUNT -> mContext.getString(R.string.unique_customers)
                    CommonUtil.Voc.BasedOn.RESPONSE_COUNT -> mContext.getString(R.string.unique_responses)
                    CommonUtil.Voc.BasedOn.ACCOUNT_COUNT -> mContext.getString(R.string.unique_accounts)
                    else -> ""
                }
                val totalCount = chunk.verticalGroupingTotalAggregate?.firstOrNull()?.label ?: ""
                data.totalAggregate = getSpannableString(
                    totalCustomers,
                    totalCount
                )
            }
            Type.DONUT -> {
                val totalCount = chunk.verticalGroupingTotalAggregate?.firstOrNull()?.label ?: ""
                // Donuts show the bare total count.
                data.totalAggregate = SpannableStringBuilder(totalCount)
            }
            Type.BAR_STACKED -> {
                // Among stacked bars, only Sentiment_Quadrant_Analytics shows a total, read from
                // the secondary chunk's total aggregate.
                if ("Sentiment_Quadrant_Analytics" == component.apiName) {
                    val totalCustomers = when ((component as VOCDashboardComponent).basedOn) {
                        CommonUtil.Voc.BasedOn.CUSTOMER_COUNT -> mContext.getString(R.string.overall_customer_count)
                        CommonUtil.Voc.BasedOn.RESPONSE_COUNT -> mContext.getString(R.string.overall_response_count)
                        CommonUtil.Voc.BasedOn.ACCOUNT_COUNT -> mContext.getString(R.string.overall_account_count)
                        else -> ""
                    }
                    val totalCount = chunk.verticalGroupingTotalAggregate?.firstOrNull()?.label ?: ""
                    data.totalAggregate =
                        getSpannableString(totalCustomers, totalCount)
                }
            }
            // Set because the waterfall chart was built just before this call.
            Type.WATERFALL -> {
                data.totalAggregate = finalPositiveCustomers
            }
            else -> {}
        }
    }

    /**
     * Report subtitle, and a description with the first period's start value from
     * constructWaterfallChart.
     */
    private fun setZCRMTableData(data: ZCRMATableViewData) {
        data.subTitle = mContext.getString(R.string.report)
        data.description = mContext.getString(R.string.initial_number_of_positive_customers, initialPositiveCustomers)
    }

    /**
     * Builds the views when some chunk has data; otherwise flags the chart as lacking data and
     * returns null.
     */
    override fun build(): ZCRMADataBuilder? {
        return if (isDataSufficient()) {
            getZCRMChartData()
        } else {
            mChart.isDataSufficient = false
            null
        }
    }

    /**
     * Subcomponents take precedence: when any exist only they are checked, and one with data is
     * enough. Without subcomponents the chunks are checked; with neither the result is false.
     */
    override fun isDataSufficient(): Boolean {
        val chunks = component.chunks
        val subComponents = component.subComponents
        return if (subComponents.isEmpty().not()) subComponents.any { isChunkDataAvailable(it.chunks) }
        else if (chunks.isEmpty().not()) isChunkDataAvailable(chunks)
        else false
    }

    /**
     * Rebuilds the first chunk as a column chart after the user picks another filter. The matching
     * x grouping moves first, and colors come from the palette by index.
     */
    internal fun getBarChartData(filter: String): ChartData {
        currentAnomalyFilter = filter
        // The remembered trend counts are cleared so changes are measured afresh, starting from
        // the selected grouping.
        surveyVsSentimentTrend.clear()
        val chunk = component.chunks.first()
        val componentApiName = chunk.subTitle ?: chunk.apiName
        val dataMap = constructLinearChart(chunk)
        val componentType = Type.COLUMN
        return getChartData(componentApiName, dataMap, componentType).apply {
            // Uses the id-based setColors overload, then the same styling as a first build.
            setColors(this, componentType, chunk.id)
            setDataSetOptions(this, componentType)
        }
    }

    /**
     * Re-filters an already parsed word cloud without rebuilding it. It reads the keyword data
     * stored by the first build, so a chunk never built gives empty data.
     */
    internal fun getWordCloudChartData(
        chunkName: String,
        filter: CommonUtils.Companion.SentimentFilter
    ): ChartData {
        sentimentFilter = filter
        // An empty chunkName looks up the component name, but the title still uses chunkName as
        // given.
        val keyWords = getWordCloudKeywords(chunkName.ifEmpty {
            component.name
        }, filter)
        // Series follow sentimentOrder.
        val data = getDataMapFromKeywords(keyWords, filter).toSortedMap(compareBy { sentimentOrder.indexOf(it) })
        val componentType = Type.WORD_CLOUD
        return getChartData(chunkName, data, componentType).apply {
            setColors(this, componentType, null)
            setDataSetOptions(this, componentType)
        }
    }

    /**
     * Builds, colors and styles one chart; setDataSetOptions reads the colors that setColors
     * assigns, so the order matters.
     */
    private fun build(chunk: ZCRMBaseComponent.ComponentChunk, chartType: ZCRMBaseComponent.Type): ChartData {
        val chartData = getChartData(chunk, chartType)
        setColors(chunk, chartData, chartType)
        setDataSetOptions(chartData, chartType)
        return chartData
    }

    /**
     * Default keyword cloud tooltip: a sentiment, rank and count table with the overall row and
     * the filter's sentiment rows. All three sentiments show unless a single one is selected. The
     * competitor keyword api adds a second data set of each competitor's counts per sentiment.
     */
    private fun getToolTipDataSet(simpleKeywordData: SimpleKeywordData, filter: SentimentFilter): List<ToolTipDataSet> {
        val totalToolTipDataSet: MutableList<ToolTipDataSet> = mutableListOf()

        val basedOnTitle = CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn)

        val tableRows = mutableListOf<ArrayList<Column>>()

        tableRows.add(
            arrayListOf(
                Column(mContext.getString(R.string.sentiment)),
                Column(mContext.getString(R.string.ranking)),
                Column(basedOnTitle)
            )
        )

        // The overall row reads rank and count under the localized overall key.
        tableRows.add(
            arrayListOf(
                Column(overall),
                Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(overall))),
                Column("${simpleKeywordData.getCustomerCountBasedOn(overall)}")
            )
        )

        // A single-sentiment filter shows only that sentiment's row; every other filter shows all
        // three.
        when (filter) {
            SentimentFilter.POSITIVE -> {
                tableRows.add(
                    arrayListOf(
                        Column(positive, getColorBasedOn(mContext,positive)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(positive))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(positive)}")
                    )
                )
            }
            SentimentFilter.NEUTRAL -> {
                tableRows.add(
                    arrayListOf(
                        Column(neutral, getColorBasedOn(mContext,neutral)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(neutral))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(neutral)}")
                    )
                )
            }
            SentimentFilter.NEGATIVE -> {
                tableRows.add(
                    arrayListOf(
                        Column(negative, getColorBasedOn(mContext,negative)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(negative))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(negative)}")
                    )
                )
            }
            else -> {
                tableRows.add(
                    arrayListOf(
                        Column(positive, getColorBasedOn(mContext,positive)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(positive))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(positive)}")
                    )
                )
                tableRows.add(
                    arrayListOf(
                        Column(neutral, getColorBasedOn(mContext,neutral)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(neutral))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(neutral)}")
                    )
                )
                tableRows.add(
                    arrayListOf(
                        Column(negative, getColorBasedOn(mContext,negative)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(negative))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(negative)}")
                    )
                )
            }
        }

        val toolTipRow = ToolTipRow(tableRows)

        totalToolTipDataSet.add(
            ToolTipDataSet(
                simpleKeywordData.keyword,
                arrayListOf(toolTipRow)
            )
        )

        // Only the competitor keyword api adds the sentiment-split description and the competitor
        // table.
        if ("Frequent_Keywords_Associated_With_Competitors_By_Sentiment" == component.apiName) {

            toolTipRow.description = mContext.getString(R.string.sentiment_split)

            val tableRows = mutableListOf<ArrayList<Column>>()

            tableRows.add(
                arrayListOf(
                    Column(mContext.getString(R.string.competitor)),
                    Column(positive, getColorBasedOn(mContext,positive)),
                    Column(neutral,getColorBasedOn(mContext, neutral)),
                    Column(negative,getColorBasedOn(mContext, negative))
                )
            )

            // One row per competitor; a missing sentiment count shows "0".
            for(split in simpleKeywordData.getCompetitorSplit()){
                tableRows.add(
                    arrayListOf(
                        Column(split.key),
                        Column(split.value[positive]?:"0"),
                        Column(split.value[neutral]?:"0"),
                        Column(split.value[negative]?:"0")
                    )
                )
            }

            val toolTipRow = ToolTipRow(tableRows)

            totalToolTipDataSet.add(
                ToolTipDataSet(
                    mContext.getString(R.string.competitor_split),
                    arrayListOf(toolTipRow)
                )
            )
        }

        return totalToolTipDataSet
    }

    /**
     * Wraps the data sets from getDataSets; the title keys the user's legend choices.
     */
    private fun getChartData(
        title: String,
        dataMap: Map<String, List<ChartEntry>>,
        chartType: ZCRMBaseComponent.Type
    ): ChartData {
        return ChartData(getDataSets(title, dataMap, chartType))
    }

    /**
     * Recoloring used by the rebuild methods. Word clouds take configured colors by series label,
     * and column charts a palette by index keyed by id, 0 when null. Other types keep their
     * colors. For title-colored apis, tooltips then copy the series color.
     */
    private fun setColors(
        chartData: ChartData,
        chartType: ZCRMBaseComponent.Type,
        id: Long?
    ) {
        val chartStateManager = ZChartStateManager.getInstance()

        chartData.let { cData ->
            cData.getDataSets().let { dataSets ->
                if (chartType == ZCRMBaseComponent.Type.WORD_CLOUD) {
                    // Series without a configured color keep their current color.
                    dataSets.forEach {
                        chartStateManager.optColorPaletteBasedOn(
                            getContextThemeWrapper(mContext), it.getLabel(), currentModuleName
                        )?.let { colorId -> it.setColor(colorId.toInt()) }
                    }
                }
                else if (chartType == ZCRMBaseComponent.Type.COLUMN) {
                    // The palette is sized by data set count and applied by index.
                    chartStateManager.getColorPalette(
                        mContext,
                        id ?: 0,
                        dataSets.size
                    ).let { palette ->
                        for (ind in dataSets.indices) {
                            dataSets[ind].setColor(palette[ind].toInt())
                        }
                    }
                }

                // Tooltips of title-colored charts take their data set's color where none is set
                dataSets.forEach { dataSet ->
                    dataSet.getValues().forEach { chartEntry ->
                        (chartEntry.getData() as? ToolTipDataSet)?.let {

                            // Only title-colored apis copy the series color, into the title and
                            // into keywords that have no color yet.
                            if(titleColoredCharts.contains(component.apiName)){
                                it.setTitleColor(dataSet.getColor())
                                it.params.forEach { it.keyword?.let{ it1-> if(it1.color == null){ it.keyword?.color =  dataSet.getColor()} } }
                            }
                        }
                    }
                }
            }
        }
    }
}
