package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context

import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SentimentFilter
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.Voc
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.ComponentChunk
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type

import java.util.ArrayList
import java.util.HashMap

// Turns the component's chunks into chart and table view data and collects word cloud keywords.
internal class ZCRMAChartData(
    private val mContext: Context,
    private val mChart: ZCRMAChart,
    private val component: ZCRMBaseComponent,
    private val quadrantVsKeywordInfo: HashMap<String, ArrayList<KeywordInfo>>,
    private val occurrences: String,
    private var data: HashMap<String, HashMap<String, SimpleKeywordData>>,
    private val viewData: ArrayList<ZCRMAViewData>,
    private val surveys: ArrayList<String>,
    private var currentAnomalyFilter: String?,
    anomalyFilters: ArrayList<String>?
) : ZCRMADataBuilder {

    /**
     * A null list becomes empty. The anomaly and keyword buzz branches overwrite it.
     */
    private var anomalyFilters = anomalyFilters ?: arrayListOf()

    private fun getWordCloudKeywords(chunkName: String, filter: SentimentFilter): Keywords {
        // An unknown chunk name gives an empty map, so every returned list is empty.
        val keywordsMap: Map<String, SimpleKeywordData> = data[chunkName] ?: hashMapOf()
        val occurrenceKeywords = arrayListOf<SimpleKeywordData>()
        val positiveKeywords = arrayListOf<SimpleKeywordData>()
        val neutralKeywords = arrayListOf<SimpleKeywordData>()
        val negativeKeywords = arrayListOf<SimpleKeywordData>()
        when (filter) {
            SentimentFilter.OCCURRENCES -> {
                // Only the OCCURRENCES filter fills the occurrence list. Every other filter leaves
                // it empty and fills the sentiment lists instead.
                occurrenceKeywords.addAll(keywordsMap.map { it.value }.toMutableList())
            }

            SentimentFilter.ANY -> {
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
                // Every filter not named above, the three sentiment combinations, ends up here.
                setKeywordsForTripleFilter(keywordsMap, filter, positiveKeywords, neutralKeywords, negativeKeywords)
            }
        }
        return Keywords(positiveKeywords, neutralKeywords, negativeKeywords, occurrenceKeywords)
    }

    /**
     * The first matching branch wins, so the order is a rule. Type checks come before the api name
     * checks, the NPS word cloud comes before the expanded word cloud, and that comes before the
     * general expanded case.
     */
    private fun getZCRMChartData(): ZCRMADataBuilder {
        val chunks = component.chunks
        when {
            component.type == Type.QUADRANT_AND_BAR -> {
                // first() throws NoSuchElementException when the component has no chunks, and
                // every single chunk branch below does the same.
                val primaryChunk = chunks.first()
                val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                setZCRMChartData(chartView, primaryChunk)
                viewData.add(chartView)
                // The secondary chunk is derived from the primary one. Surveywise quadrants use
                // the survey variant.
                val secondaryChunk = when (component.apiName) {
                    "Surveywise_Sentiment_Quadrant" -> createSurveySecondaryChunk(primaryChunk)
                    else -> createSecondaryChunk(primaryChunk)
                }
                // The secondary view is always a stacked bar, whatever type the derived chunk has.
                val secondaryChartType = Type.BAR_STACKED
                val secondaryView = ZCRMAChartViewData(build(secondaryChunk, secondaryChartType))
                setZCRMChartData(secondaryView, secondaryChunk, secondaryChartType)
                viewData.add(secondaryView)
            }

            component.type == Type.QUADRANT_AND_TABLE -> {
                val primaryChunk = chunks.first()
                val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                setZCRMChartData(chartView, primaryChunk)
                viewData.add(chartView)
                val dataBuilder =
                    ZCRMAQuadrantTableData(mContext, (component as VOCDashboardComponent))
                // The builder's quadrant map and survey list are filled before build(), so the
                // table sees them.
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
                // The waterfall table is skipped only for exactly one vertical grouping. Zero
                // groupings still produce a table.
                if (primaryChunk.verticalGroupingList.size != 1) {
                    val tableViewData = ZCRMATableViewData(getWaterfallReport(primaryChunk))
                    setZCRMTableData(tableViewData)
                    viewData.add(tableViewData)
                }
            }

            Voc.ResponseBasedSentimentAnalysis.sentimentAnomaly.contains(component.apiName)
                    || Voc.SentimentBasedProfileAnalysis.trendAnomaly.contains(component.apiName)
                    || "Competitor_Anomaly" == component.apiName -> {
                // The incoming filters are replaced by the chunk subtitles in chunk order. Chunks
                // without a subtitle add nothing.
                anomalyFilters = chunks.mapNotNullTo(arrayListOf()) {
                    it.subTitle
                }
                chunks.forEach { primaryChunk ->
                    val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                    setZCRMChartData(chartView, primaryChunk)
                    viewData.add(chartView)
                }
            }

            "Top_Common_Keyword_Buzz" == mChart.component.apiName -> {
                val primaryChunk = chunks.first()
                // Here the filter list is the labels of the first chunk's vertical groupings, not
                // the chunk subtitles.
                anomalyFilters = chunks.first().verticalGroupingList.map { it.label }
                    .toCollection(ArrayList())
                // A filter the caller already chose is kept. The first label is picked only when
                // nothing is selected and labels exist.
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
                if (viewData.size > 1) {
                    // sortBy is stable and puts false before true. Plain views stay in their order
                    // ahead of the super charts, so [super A, chart B, super C] becomes [chart B,
                    // super A, super C].
                    viewData.sortBy { it is ZCRMASuperChartViewData }
                }
            }

            component.type == Type.WORD_CLOUD && (component as? VOCDashboardComponent)?.isExpanded == true -> {
                chunks.forEach { primaryChunk ->
                    val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                    setZCRMChartData(chartView, primaryChunk)
                    viewData.add(chartView)
                    if ("survey_comparison_dashboard" == component.dashboardApiName) {
                        surveys.add(primaryChunk.name)
                    }
                }
            }

            (component as? VOCDashboardComponent)?.isExpanded == true -> {
                // With one chunk only that chunk is built. An empty list throws on first().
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
                                // A single survey leaves nothing to compare, so the table is
                                // flagged as insufficient data.
                                if ((dataBuilderFactory as ZCRMATabularData).surveys.size == 1) {
                                    it.isDataSufficient = false
                                }
                                viewData.add(it)
                            }
                        }
                        // Survey names are kept unique here. The check at the end of the sub
                        // component sees every chunk added so far, including earlier sub
                        // components.
                        if (primaryChunk.type == Type.WORD_CLOUD
                            && !surveys.contains(primaryChunk.name)
                        ) {
                            surveys.add(primaryChunk.name)
                        }
                    }
                    if (subComponent.type == Type.WORD_CLOUD && surveys.size == 1) {
                        superChartViewData.isDataSufficient = false
                    }
                    // Table sub components add no super chart, since their tables were added one
                    // by one above.
                    if (subComponent.type != Type.TABLE) {
                        viewData.add(superChartViewData)
                    }
                }
            }

            chunks.size > 1 -> {
                chunks.forEach { primaryChunk ->
                    val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                    setZCRMChartData(chartView, primaryChunk)
                    viewData.add(chartView)
                }
            }

            else -> {
                val primaryChunk = chunks.first()
                val chartView = ZCRMAChartViewData(build(primaryChunk, primaryChunk.type))
                setZCRMChartData(chartView, primaryChunk)
                viewData.add(chartView)
                // Only the survey comparison dashboard records word cloud chunk names, and it
                // skips names already present.
                if ("survey_comparison_dashboard" == component.dashboardApiName) {
                    if (primaryChunk.type == Type.WORD_CLOUD) {
                        if (!surveys.contains(primaryChunk.name)) {
                            surveys.add(primaryChunk.name)
                        }
                    }
                }
            }
        }
        // Returns itself, so the caller gets the builder back after viewData is filled.
        return this
    }

    /**
     * One chunk with data is enough for the whole list to count as available.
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
            // Only the first aggregate counts. Its value is truncated to Int, a null value gives
            // 0, and a grouping without aggregates throws.
            val metrices = verticalGrouping.aggregates.first().value?.toInt() ?: 0
            val keywordData = SimpleKeywordData(key)
            val keywordInfo = SimpleKeywordData.KeywordInfo()
            // Each keyword is tagged with the occurrences sentiment and its count, on top of what
            // setWordCloudKey adds.
            keywordData.sentiments.add(occurrences)
            keywordInfo.sentiment = occurrences
            keywordInfo.count = metrices
            keywordData.info.add(keywordInfo)
            // rankings keeps distinct counts. For counts 5, 3 and 5 it holds [5, 3], which sorts
            // to [3, 5].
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
        // All ranking lists are sorted ascending before being handed on, so lower indexes hold
        // smaller counts.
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
        // The result is read back from data under the chunk name, so it shows whatever the calls
        // above stored there.
        return getWordCloudKeywords(chunk.name, sentimentFilter)
    }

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

}
