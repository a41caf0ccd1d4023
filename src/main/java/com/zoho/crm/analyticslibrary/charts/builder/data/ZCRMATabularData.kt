/*
 * Builds the table models for a dashboard chart's keyword tabular views: per-keyword sentiment
 * rows, keyword-by-competitor rows and survey-by-survey keyword counts. build checks that the
 * first chunk is deep enough, then build(chunk) sets the column headers and processData dispatches
 * on the component's API name to one of three pipelines, each ending by storing a
 * ZCRMATableViewData in zcrmaTableViewData. The keyword pipelines first collect distinct ranking
 * values per sentiment (processRankings), turn each keyword into a TableKeywordData in the shared
 * data map, filter it by the current SentimentFilter and emit one section per row group,
 * re-sorting by currentSortOption when one is set. The survey pipeline fills the surveys map and
 * builds rows for the selected survey. The getters left internal rebuild the table later with a
 * new filter, competitor list, sort order or survey, reusing the headers and maps filled during
 * build.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter

import androidx.core.content.ContextCompat

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SentimentFilter
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SortOrder
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.Voc
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.ComponentChunk
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.zcrmvtable.view.Position
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVRow
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVSection
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableCell
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableData
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.VerticalGrouping

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Chart data builder for keyword tables; each instance reads its starting filter, survey,
 * competitors and sort-by-competitor flag from mChart and then keeps them as mutable state, so
 * later calls build on the values set by earlier ones.
 */
@Suppress("NAME_SHADOWING")
class ZCRMATabularData(val mContext: Context, private val mChart: ZCRMAChart) : ZCRMADataBuilder {
    /**
     * Copied from mChart at construction; its chunks feed build and its API name picks the
     * pipeline in processData.
     */
    override val component: ZCRMBaseComponent
    /**
     * Last table returned by either keyword getter; getSortedTableData re-sorts its sections when
     * no sections are passed.
     */
    private var currentData: ZCRMVTableData? = null
    /**
     * Localized header titles that get sort arrows in setTableHeaders, and only for the two
     * keyword tabular views.
     */
    private val sortableColumns: Array<String>
    /**
     * Display order of sentiments (positive, neutral, negative); row groups are sorted by each
     * sentiment's index here.
     */
    private val sentiments: ArrayList<String>

    /**
     * Distinct ranking values per sentiment, sorted ascending by processRankings; a keyword's rank
     * is the 1-based index of its value in the matching list.
     */
    private val positiveRankings = arrayListOf<Int>()
    private val negativeRankings = arrayListOf<Int>()
    private val neutralRankings = arrayListOf<Int>()

    /**
     * Maps a sentiment label seen in a survey row to its color id, so that setTableRows can tint
     * any cell whose text equals that label.
     */
    private val mTextColorIdMap = hashMapOf<String, Int>()

    /**
     * Row source for setTableRows when no survey is selected; nothing shown here adds to it.
     */
    private val tableData = arrayListOf<TableData>()
    /**
     * Survey name to the keyword rows that have a value for that survey, kept in first-seen order.
     */
    internal val surveys = linkedMapOf<String, ArrayList<TableData>>()
    /**
     * Header columns that hold survey counts, i.e. every header after the fixed keyword (and
     * sentiment) columns; setTableRows computes rates only for these.
     */
    private val surveyHeaders = arrayListOf<ZCRMVTableTitle>()
    /**
     * Keyword label to its parsed data, in chunk order; it is the input setSentimentData filters.
     */
    internal var data = linkedMapOf<String, TableKeywordData>()

    /**
     * Result of the last setSentimentData call; each entry is a SimpleKeywordData or a
     * CompetitorKeywordData depending on which pipeline filled data.
     */
    private var sentimentData = arrayListOf<TableKeywordData>()

    /**
     * Localized sentiment labels compared against the chunk's grouping labels.
     */
    private val positive = mContext.getString(R.string.positive)
    private val negative = mContext.getString(R.string.negative)
    private val neutral = mContext.getString(R.string.neutral)

    /**
     * Number of keywords (vertical groupings) in the last processed chunk, set for every API name.
     */
    internal var keywordsCount = 0

    /**
     * Assigned by the process step for the matched API name; reading it before build, or after
     * build for an API name no branch matches, throws UninitializedPropertyAccessException.
     */
    internal lateinit var zcrmaTableViewData: ZCRMATableViewData

    /**
     * Empty means no survey is selected; processSurveyedKeywordsTable then falls back to the first
     * survey column.
     */
    internal var currentSurvey : String
    private var headers = arrayListOf<ZCRMVTableTitle>()
    /**
     * When true each competitor of a keyword gets its own section; when false the competitors of
     * one keyword and sentiment share a section.
     */
    internal var isSortByCompetitorEnabled : Boolean
    /**
     * Every competitor name met while parsing, in first-seen order; used when currentCompetitors
     * is null.
     */
    internal var competitors = arrayListOf<String>()
    /**
     * Competitor subset chosen on the chart; null means all entries in competitors.
     */
    internal var currentCompetitors : ArrayList<String>?
    internal var filter: SentimentFilter
    /**
     * Column and direction applied after each rebuild of a keyword table; null leaves rows in data
     * order.
     */
    internal var currentSortOption: Pair<ZCRMVTableTitle, SortOrder>? = null

    init {
        // Marks the chart's filter as unchanged for this fresh builder.
        mChart.isFilterChanged = false
        component = mChart.component
        sortableColumns = arrayOf(
            mContext.getString(R.string.keyword),
            mContext.getString(R.string.rank),
            mContext.getString(R.string.customer_count),
            mContext.getString(R.string.response_count),
            mContext.getString(R.string.competitor_split_camel)
        )
        sentiments = arrayListOf(
            mContext.getString(R.string.positive),
            mContext.getString(R.string.neutral),
            mContext.getString(R.string.negative)
        )

        // The chart's state seeds the builder; missing values fall back to no survey, grouped
        // competitor rows and the ANY filter.
        currentSurvey = mChart.survey ?: ""
        isSortByCompetitorEnabled = mChart.isSortByCompetitorEnabled ?: false
        currentCompetitors = mChart.competitors
        filter = mChart.sentimentFilter ?: SentimentFilter.ANY
    }

    /**
     * Maps a sentiment label, English or localized, to intensity color id 1 (positive), 2
     * (negative) or 3 (neutral); any other label also gets 1.
     */
    private fun getColorIdBasedOn(sentiment: String): Int {
        val colorId = when (sentiment) {
            "Positive",
            mContext.getString(R.string.positive) -> {
                1
            }
            "Negative",
            mContext.getString(R.string.negative) -> {
                2
            }
            "Neutral",
            mContext.getString(R.string.neutral) -> {
                3
            }
            else -> {
                1
            }
        }
        return colorId
    }

    /**
     * Wraps headers and sections in a table and registers intensity colors 1 to 4 as cell colors
     * and 1 to 3 as text colors from the shared chart state, so the color ids from
     * getColorIdBasedOn resolve to theme colors.
     */
    private fun getTableData(sections: ArrayList<ZCRMVSection>): ZCRMVTableData {
        val zChartStateManager = ZChartStateManager.getInstance()
        val intensity1Color = zChartStateManager.getColorBasedOn(1)
        val intensity2Color = zChartStateManager.getColorBasedOn(2)
        val intensity3Color = zChartStateManager.getColorBasedOn(3)
        val intensity4Color = zChartStateManager.getColorBasedOn(4)

        val data = ZCRMVTableData(headers, sections)
        data.setIntensityColors(1, intensity1Color, intensity1Color)
        data.setIntensityColors(2, intensity2Color, intensity2Color)
        data.setIntensityColors(3, intensity3Color, intensity3Color)
        data.setIntensityColors(4, intensity4Color, intensity4Color)
        data.setIntensityTextColors(1, intensity1Color, intensity1Color)
        data.setIntensityTextColors(2, intensity2Color, intensity2Color)
        data.setIntensityTextColors(3, intensity3Color, intensity3Color)
        return data
    }

    /**
     * Builds the single row of a plain keyword table: keyword, sentiment tinted by its color id,
     * dense rank, count and the four channel counts, in header order, so headers must have at
     * least eight columns in that order.
     */
    private fun getZCRMVRow(keyword: String, simpleKeywordInfo: SimpleKeywordData.KeywordInfo) : ZCRMVRow {
        val row1 = ZCRMVRow()
        row1.addValue(headers.first(), keyword, animate = false, showRate = false)
        row1.addValue(headers.second(), simpleKeywordInfo.sentiment, animate = false, showRate = false)
        // Colors the sentiment cell only; the value 100 is passed as the maximum the intensity is
        // measured against.
        row1.applyTextColorBasedOnIntensity(
            cell = ZCRMVTableCell(keyword, headers.second(), simpleKeywordInfo.sentiment),
            maxValue = 100.0,
            colorId = getColorIdBasedOn(simpleKeywordInfo.sentiment)
        )
        // Rank goes through getStringForInt; rank 0 comes from a sentiment with no collected
        // ranking.
        row1.addValue(headers.third(), getStringForInt(simpleKeywordInfo.ranking), animate = false, showRate = false)
        row1.addValue(headers.fourth(), simpleKeywordInfo.count.toString(), animate = false, showRate = false)

        row1.addValue(headers.fifth(), simpleKeywordInfo.zohoSurvey.toString(), animate = false, showRate = false)
        row1.addValue(headers.sixth(), simpleKeywordInfo.zohoDesk.toString(), animate = false, showRate = false)
        row1.addValue(headers.seventh(), simpleKeywordInfo.email.toString(), animate = false, showRate = false)
        row1.addValue(headers.eighth(), simpleKeywordInfo.calls.toString(), animate = false, showRate = false)

        return row1
    }

    /**
     * Builds a competitor table entry as two rows: the primary row holds keyword, sentiment, count
     * and rank in the first four columns, and the sub-row holds the competitor, its split and four
     * channel counts in columns five to ten.
     */
    private fun getZCRMVRowPair(
        keyword: String,
        competitorKeywordInfo: CompetitorKeywordData.CompetitorKeywordInfo,
        competitorSplitInfo: CompetitorKeywordData.CompetitorKeywordInfo.SplitInfo
    ) : Pair<ZCRMVRow, ZCRMVRow> {

        val row1 = ZCRMVRow()
        row1.addValue(headers.first(), keyword, animate = false, showRate = false)
        row1.addValue(headers.second(), competitorKeywordInfo.sentiment, animate = false, showRate = false)
        row1.applyTextColorBasedOnIntensity(
            cell = ZCRMVTableCell(keyword, headers.second(), competitorKeywordInfo.sentiment),
            maxValue = 100.0,
            colorId = getColorIdBasedOn(competitorKeywordInfo.sentiment)
        )
        row1.addValue(headers.third(), competitorKeywordInfo.count.toString(), animate = false, showRate = false)
        row1.addValue(headers.fourth(), getStringForInt(competitorKeywordInfo.ranking), animate = false, showRate = false)

        // The sub-row fills only the competitor columns, so it appears under the primary row's
        // keyword columns.
        val row2 = ZCRMVRow()
        row2.addValue(headers.fifth(), competitorSplitInfo.competitor, animate = false, showRate = false)
        row2.addValue(headers.sixth(), competitorSplitInfo.competitorSplit.toString(), animate = false, showRate = false)
        row2.addValue(headers.seventh(), competitorSplitInfo.zohoSurvey.toString(), animate = false, showRate = false)
        row2.addValue(headers.eighth(), competitorSplitInfo.zohoDesk.toString(), animate = false, showRate = false)
        row2.addValue(headers.ninth(), competitorSplitInfo.email.toString(), animate = false, showRate = false)
        row2.addValue(headers.tenth(), competitorSplitInfo.calls.toString(), animate = false, showRate = false)
        return Pair(row1, row2)
    }

    /**
     * Parses every keyword into CompetitorKeywordData and builds the table with the stored filter,
     * competitors and sort; processRankings must already have run on this chunk for the ranks to
     * be dense.
     */
    private fun processCompetitorKeywordsTable(chunk: ComponentChunk) {

        chunk.verticalGroupingList.forEach { verticalGrouping -> setKeywordData(verticalGrouping) }

        val data = getCompetitorKeywordsTableData()
        zcrmaTableViewData = ZCRMATableViewData(data)
    }

    /**
     * Builds from a given chunk instead of the component's first one, using the same depth test as
     * isDataSufficient; returns null when the first keyword has no sub-grouping with its own
     * sub-groupings.
     */
    fun optDataBuilder(chunk: ComponentChunk) : ZCRMADataBuilder? {
        val flag1 = chunk.verticalGroupingList.isNotEmpty()
            && chunk.verticalGroupingList.first().subGrouping?.isNotEmpty() == true
        val flag2 = flag1
            && chunk.verticalGroupingList.first().subGrouping!!.first().subGrouping?.isNotEmpty() == true
        return if(flag2) { build(chunk) } else { null }
    }

    /**
     * Picks the pipeline by API name; both keyword views need processRankings first because ranks
     * are looked up in the lists it fills.
     */
    private fun processData(chunk: ComponentChunk) {

        val apiName = (component as VOCDashboardComponent).apiName
        if ("Keywords_Tabular_View" == apiName) {
            processRankings(chunk)
            processKeywordsTable(chunk)
        } else if("Keywords_Associated_With_Competitors_Tabular_View" == apiName){
            processRankings(chunk)
            processCompetitorKeywordsTable(chunk)
        } else if("Surveywise_Top_Keywords" == apiName
            || "Surveywise_Top_Positive_Keywords" == apiName
            || "Surveywise_Top_Negative_Keywords" == apiName
            || Voc.SurveyComparison.questionRelatedInsights.contains(apiName)) {
            processSurveyedKeywordsTable(chunk)
        }
        keywordsCount = chunk.verticalGroupingList.size
    }

    /**
     * Creates one SimpleKeywordData per keyword label and then builds the table with the stored
     * filter; a label repeated in the chunk starts a fresh object that replaces the earlier one in
     * data.
     */
    private fun processKeywordsTable(chunk: ComponentChunk) {

        chunk.verticalGroupingList.forEach { verticalGrouping ->
            val key = verticalGrouping.label
            val data = SimpleKeywordData(key)
            setKeywordData(verticalGrouping, data)
        }

        val data = getResponseKeywordsTableData()
        zcrmaTableViewData = ZCRMATableViewData(data)
    }

    /**
     * Collects each sentiment's distinct ranking values from the first aggregate label, which must
     * parse as Int, then sorts them. For example positive values 7, 3, 7 and 10 give [3, 7, 10],
     * so a keyword with 7 later gets rank 2 and equal values share a rank.
     */
    private fun processRankings(chunk: ComponentChunk) {
        chunk.verticalGroupingList.forEach { verticalGrouping ->
            verticalGrouping.subGrouping?.forEach { sentimentGrouping ->
                val ranking = sentimentGrouping.aggregates.first().label.toInt()
                // Only the localized labels are matched here, so an English label in a localized
                // context collects nothing and later ranks as 0.
                when (sentimentGrouping.label) {
                    positive -> {
                        if(positiveRankings.contains(ranking).not()) {
                            positiveRankings.add(ranking)
                        }
                    }
                    negative -> {
                        if(negativeRankings.contains(ranking).not()) {
                            negativeRankings.add(ranking)
                        }
                    }
                    neutral -> {
                        if(neutralRankings.contains(ranking).not()) {
                            neutralRankings.add(ranking)
                        }
                    }
                }
            }
        }

        positiveRankings.sort()
        negativeRankings.sort()
        neutralRankings.sort()
    }

    /**
     * Turns each keyword and sub-grouping into one row keyed by header title: the keyword,
     * optionally the sentiment, then one count per survey column ("0" when that survey is absent).
     * The row is filed under every survey it has a value for, so a row with no survey values is
     * filed nowhere.
     */
    private fun processSurveyedKeywordsTable(chunk: ComponentChunk) {
        val apiName = chunk.apiName
        chunk.verticalGroupingList.forEach { verticalGrouping ->
            verticalGrouping.subGrouping?.forEach { subGrouping ->
                val rowData = linkedMapOf<String, String>()
                // Column values are stored by header title, so headers must be set before this
                // runs.
                rowData[headers.first().getTitle()] = verticalGrouping.label

                val _surveys: LinkedHashMap<String, String>
                // start is the number of fixed leading columns: keyword and sentiment for the top
                // keyword views, only keyword otherwise.
                val start = if("Surveywise_Top_Keywords" == apiName
                    || "Overall_Top_Keywords" == apiName) {
                    rowData[headers.second().getTitle()] = subGrouping.label
                    // Remembers the sentiment label's color id so setTableRows can tint that cell.
                    mTextColorIdMap[subGrouping.label] = getColorIdBasedOn(mContext, subGrouping.label)
                    2
                } else {
                    1
                }

                if(subGrouping.subGrouping != null) {
                    _surveys = linkedMapOf()
                    // Survey name to count, taken from the first aggregate's label of each nested
                    // grouping.
                    subGrouping.subGrouping?.forEach { subGroupingEntry ->
                        val entry = subGroupingEntry.label to subGroupingEntry.aggregates.first().label
                        _surveys[entry.first] = entry.second
                    }
                } else {
                    _surveys = linkedMapOf()
                }

                // Every header after the fixed columns is treated as a survey column.
                surveyHeaders.addAll(headers.drop(start))

                // Without a chosen survey, the first survey column becomes the selected one.
                if(surveyHeaders.isNotEmpty() && currentSurvey.isEmpty()) {
                    currentSurvey = surveyHeaders.first().getTitle()
                }
                surveyHeaders.forEach { header ->
                    if(_surveys.containsKey(header.getTitle())) {
                        rowData[header.getTitle()] = _surveys[header.getTitle()]!!
                    } else {
                        rowData[header.getTitle()] = "0"
                    }
                }

                // The same rowData map is shared by every TableData made for this sub-grouping,
                // one per survey it appears in.
                _surveys.forEach { _survey ->
                    val rowEntry = TableData(verticalGrouping.label, rowData)
                    val currentArray = surveys[_survey.key] ?: arrayListOf()
                    currentArray.add(rowEntry)
                    surveys[_survey.key] = currentArray
                }
            }
        }

        // When the chart names a survey, its column is moved right after the fixed columns (index
        // 2 or 1), so setTableRows compares the other surveys against it.
        if(mChart.survey != null) {
            val headersList = arrayListOf<ZCRMVTableTitle>()
            headersList.addAll(headers)
            val survey = headersList.find { it.getTitle() == currentSurvey }
            if(survey != null) {
                headersList.remove(survey)
                if("Surveywise_Top_Keywords" == apiName || "Overall_Top_Keywords" == apiName) {
                    headersList.add(2, survey)
                } else if("Surveywise_Top_Positive_Keywords" == apiName
                    || "Surveywise_Top_Negative_Keywords" == apiName
                    || "Positive_Keywords" == apiName
                    || "Negative_Keywords" == apiName) {
                    headersList.add(1, survey)
                }
            }
            headers = headersList
        }

        val sectionList = setTableRows(headers)
        val tableData = getTableData(sectionList)
        zcrmaTableViewData = ZCRMATableViewData(tableData)
    }

    /**
     * Fills a SimpleKeywordData from one keyword's sentiment groupings: count from the first
     * aggregate's value (0 when missing), dense rank from the ranking lists and per-channel counts
     * from nested groupings matched by value key. Only the first grouping of each sentiment
     * becomes a KeywordInfo.
     */
    private fun setKeywordData(verticalGrouping: VerticalGrouping, data: SimpleKeywordData) {
        val key = verticalGrouping.label

        val sentimentMap = linkedMapOf<String, ArrayList<String>>()
        verticalGrouping.subGrouping?.forEach { sentimentGrouping ->
            val sentiment = sentimentGrouping.label
            val count = sentimentGrouping.aggregates.first().value?.toInt() ?: 0
            // Rank is index+1, so a value missing from the list gives -1+1 = 0, as does an unknown
            // label.
            val ranking: Int = when(sentimentGrouping.label) {
                "Positive",
                positive -> {
                    positiveRankings.indexOf(sentimentGrouping.aggregates.first().label.toInt())+1
                }
                "Negative",
                negative -> {
                    negativeRankings.indexOf(sentimentGrouping.aggregates.first().label.toInt())+1
                }
                "Neutral",
                neutral -> {
                    neutralRankings.indexOf(sentimentGrouping.aggregates.first().label.toInt())+1
                }
                else -> {
                    0
                }
            }
            var count_zoho_survey = 0
            var count_zoho_desk = 0
            var count_email = 0
            var count_calls = 0
            // A channel key that appears twice keeps the last count; unknown keys leave that count
            // at 0.
            sentimentGrouping.subGrouping?.forEach { keywordGrouping ->
                when(keywordGrouping.value) {
                    "zoho_survey" -> {
                        count_zoho_survey = keywordGrouping.aggregates.first().value?.toInt() ?: 0
                    }

                    "zoho_desk" -> {
                        count_zoho_desk = keywordGrouping.aggregates.first().value?.toInt() ?: 0
                    }

                    "email" -> {
                        count_email = keywordGrouping.aggregates.first().value?.toInt() ?: 0
                    }

                    "calls" -> {
                        count_calls = keywordGrouping.aggregates.first().value?.toInt() ?: 0
                    }
                }
                // Also records, per nested grouping label, the first aggregate label for each
                // sentiment.
                val competitorMap = data.competitorSplit[keywordGrouping.label] ?: linkedMapOf()
                competitorMap[sentimentGrouping.label] = keywordGrouping.aggregates.first().label
                data.competitorSplit[keywordGrouping.label] = competitorMap
            }
            val sentimentList = sentimentMap[key] ?: arrayListOf()
            sentimentList.add(sentiment)
            sentimentMap[key] = sentimentList
            if(data.sentiments.contains(sentiment).not()) {
                data.info.add(SimpleKeywordData.KeywordInfo().apply {
                    data.sentiments.add(sentiment)
                    this.sentiment = sentiment
                    this.ranking = ranking
                    this.count = count
                    this.zohoSurvey = count_zoho_survey
                    this.zohoDesk = count_zoho_desk
                    this.email = count_email
                    this.calls = count_calls
                })
            }
            // The keyword enters data only from inside this loop, so a keyword with no sentiment
            // groupings never appears in the table.
            this.data[key] = data
        }
    }

    /**
     * Fills a CompetitorKeywordData for one keyword: one CompetitorKeywordInfo per sentiment
     * grouping and one SplitInfo per competitor grouping beneath it, with channel counts parsed
     * from their first aggregate labels.
     */
    private fun setKeywordData(verticalGrouping: VerticalGrouping) {
        val key = verticalGrouping.label

        val data = CompetitorKeywordData(key)
        verticalGrouping.subGrouping?.forEach { sentimentGrouping ->
            val sentiment = sentimentGrouping.label
            val ranking = sentimentGrouping.aggregates.first().label.toInt()
            data.sentiments.add(sentiment)
            // processData runs processRankings on the same chunk first, so each value is normally
            // already present and these adds leave the sorted lists unchanged.
            when (sentimentGrouping.label) {
                positive -> {
                    if(positiveRankings.contains(ranking).not()) {
                        positiveRankings.add(ranking)
                    }
                }
                neutral -> {
                    if(neutralRankings.contains(ranking).not()) {
                        neutralRankings.add(ranking)
                    }
                }
                negative -> {
                    if(negativeRankings.contains(ranking).not()) {
                        negativeRankings.add(ranking)
                    }
                }
            }
            val ranking1 = when(sentimentGrouping.label) {
                "Positive",
                positive -> {
                    positiveRankings.indexOf(sentimentGrouping.aggregates.first().label.toInt())+1
                }
                "Negative",
                negative -> {
                    negativeRankings.indexOf(sentimentGrouping.aggregates.first().label.toInt())+1
                }
                "Neutral",
                neutral -> {
                    neutralRankings.indexOf(sentimentGrouping.aggregates.first().label.toInt())+1
                }
                else -> {0}
            }
            // count holds the raw first-aggregate value and ranking its dense 1-based position;
            // for values [3, 7, 10], a value of 7 gives count 7 and ranking 2.
            val keywordInfo = CompetitorKeywordData.CompetitorKeywordInfo().apply {
                this.sentiment = sentiment
                this.count = ranking
                this.ranking = ranking1
            }
            data.info.add(keywordInfo)
            sentimentGrouping.subGrouping?.forEach { competitorGrouping ->
                val competitorName = competitorGrouping.label
                // Builds the full list of competitors across all keywords, used when no subset is
                // chosen.
                if(competitors.contains(competitorName).not()) {
                    competitors.add(competitorName)
                }
                val count = competitorGrouping.aggregates.first().label.toInt()

                val competitorSplitInfo = CompetitorKeywordData.CompetitorKeywordInfo.SplitInfo().apply {
                    this.competitor = competitorName
                    this.competitorSplit = count
                }
                competitorGrouping.subGrouping?.forEach { channelGrouping ->
                    val channelCount = channelGrouping.aggregates.first().label
                    when(channelGrouping.value) {
                        "zoho_survey" -> {
                            competitorSplitInfo.zohoSurvey = channelCount.toInt()
                        }
                        "zoho_desk" -> {
                            competitorSplitInfo.zohoDesk = channelCount.toInt()
                        }
                        "calls" -> {
                            competitorSplitInfo.calls = channelCount.toInt()
                        }
                        "email" -> {
                            competitorSplitInfo.email = channelCount.toInt()
                        }
                    }
                }
                keywordInfo.splitInfo.add(competitorSplitInfo)
                // The keyword enters data only when it has at least one competitor grouping.
                this.data[key] = data
            }
        }
    }

    /**
     * Filters data by which localized sentiments each keyword has, keeping map order. Exact
     * filters need exactly one or two matching sentiments, CONTAINS needs the first, OR filters
     * exclude the third and need the first or second, and the remaining filters need all three; a
     * keyword with two sentiments is rejected by every single-sentiment exact filter.
     */
    private fun setSentimentData(filter: SentimentFilter) {

        sentimentData = when(filter) {

            SentimentFilter.POSITIVE, SentimentFilter.NEGATIVE, SentimentFilter.NEUTRAL -> {
                data.filter { entry ->
                    (entry.value.sentiments.size == 1).and(entry.value.sentiments.contains(getLocalisedName(mContext, filter.first)))
                }.values
            }

            SentimentFilter.POSITIVE_AND_NEGATIVE,
            SentimentFilter.POSITIVE_AND_NEUTRAL,
            SentimentFilter.NEUTRAL_AND_NEGATIVE -> {
                data.filter { entry ->
                    (entry.value.sentiments.size == 2).and(entry.value.sentiments.contains(getLocalisedName(mContext, filter.first)))
                        .and(entry.value.sentiments.contains(getLocalisedName(mContext, filter.second)))
                }.values
            }

            SentimentFilter.CONTAINS_POSITIVE, SentimentFilter.CONTAINS_NEUTRAL, SentimentFilter.CONTAINS_NEGATIVE -> {
                data.filter { entry ->
                    entry.value.sentiments.contains(getLocalisedName(mContext, filter.first))
                }.values
            }

            SentimentFilter.POSITIVE_OR_NEGATIVE,
            SentimentFilter.POSITIVE_OR_NEUTRAL,
            SentimentFilter.NEUTRAL_OR_NEGATIVE -> {
                data.filter { entry ->
                    (entry.value.sentiments.contains(getLocalisedName(mContext, filter.third)).not())
                        .and(entry.value.sentiments.contains(getLocalisedName(mContext, filter.first))
                            .or(entry.value.sentiments.contains(getLocalisedName(mContext, filter.second))))
                }.values
            }

            SentimentFilter.ANY -> {
                data.values
            }

            else -> {
                data.filter { entry ->
                    (entry.value.sentiments.contains(getLocalisedName(mContext, filter.first)))
                        .and(entry.value.sentiments.contains(getLocalisedName(mContext, filter.second)))
                        .and(entry.value.sentiments.contains(getLocalisedName(mContext, filter.third)))
                }.values
            }
        }.toMutableList() as ArrayList<TableKeywordData>
    }

    /**
     * Appends one header per grouping column; each call adds to headers, whose order fixes the
     * column positions the row builders rely on.
     */
    private fun setTableHeaders(chunk: ComponentChunk) {

        chunk.groupingColumnInfoList.forEach { columnInfo ->
            val header = ZCRMVTableTitle(columnInfo.label)
            if (("Keywords_Tabular_View" == component.apiName ||
                        "Keywords_Associated_With_Competitors_Tabular_View" == component.apiName)
                && sortableColumns.contains(header.getTitle())
            ) {
                // LightingColorFilter with a black multiplier clears the drawable's own color and
                // adds the theme's arrow color, so the icon is drawn in that color alone.
                val sortIcon = ContextCompat.getDrawable(mContext, R.drawable.expand_down)
                sortIcon?.colorFilter = LightingColorFilter(
                    Color.BLACK,
                    getAttributeColor(
                        getContextThemeWrapper(mContext), R.attr.arrow_icon_color
                    )
                )
                if (sortIcon != null) {
                    // The same drawable serves both arrows: the leading one turned 180 degrees
                    // points up, the trailing one points down.
                    header.setTrailingIcons(
                        leadingIcon = sortIcon,
                        leadingIconRotation = 180f,
                        trailingIcon = sortIcon,
                        trailingIconRotation = 0f
                    )
                }
            }
            headers.add(header)
        }
    }

    /**
     * Builds one non-clickable section per row of the selected survey, or of tableData when none
     * is selected, shown in the given header order. Only the first survey column shown sets the
     * comparison base, and each later survey column gets a rate against it: values 5, 8 and 3 give
     * no rate, POSITIVE and NEGATIVE.
     */
    private fun setTableRows(headers: ArrayList<ZCRMVTableTitle>): ArrayList<ZCRMVSection> {
        val sectionList = arrayListOf<ZCRMVSection>()
        val tempTableData: List<TableData>?
        if(currentSurvey.isNotEmpty()) {
            tempTableData = surveys[currentSurvey]
        } else {
            tempTableData = tableData
        }
        // Only the first ten rows are shown
        val tableData = if((tempTableData?.size ?: 0) > 10) { tempTableData?.subList(0, 10) } else { tempTableData }

        tableData?.forEach { tableDataEntry ->
            val rowData = tableDataEntry.rowData
            val row = ZCRMVRow()
            var previous: Int? = null
            headers.forEach { header ->
                val cellDataString = rowData[header.getTitle()]
                var rate: ZCRMOutcome? = null
                if(surveyHeaders.contains(header)) {
                    // Survey cells hold counts or "0", so they must parse as Int.
                    val cellDataNumber = cellDataString?.toInt()
                    if(previous == null) {
                        previous = cellDataNumber
                    } else if(cellDataNumber != null) {
                        rate = when {
                            previous!! < cellDataNumber -> {
                                ZCRMOutcome.POSITIVE
                            }
                            previous!! > cellDataNumber -> {
                                ZCRMOutcome.NEGATIVE
                            }
                            else -> {
                                null
                            }
                        }
                    }
                }
                // A header missing from the row shows "-".
                row.addValue(header, cellDataString ?: "-", animate = false)
                if (rate != null) {
                    row.setRate(header, rate, Position.LEADING)
                }
                // Any cell whose text equals a recorded sentiment label is tinted with that
                // label's color id.
                val colorId = mTextColorIdMap[cellDataString]
                if(colorId != null) {
                    row.applyTextColorBasedOnIntensity(
                        cell = ZCRMVTableCell(tableDataEntry.sectionName, header, cellDataString ?: "-"),
                        maxValue = 100.0,
                        colorId = colorId
                    )
                }
            }
            val section = ZCRMVSection(tableDataEntry.sectionName, arrayListOf(row))
            section.isClickable = false
            sectionList.add(section)
        }
        return sectionList
    }

    /**
     * Uses only the first chunk and returns null when isDataSufficient fails.
     */
    override fun build(): ZCRMADataBuilder? {
        return if(isDataSufficient()) {
            build(component.chunks.first())
        } else { null }
    }

    /**
     * Headers must be set before processData, since row building looks columns up by header title
     * and position.
     */
    private fun build(chunk: ComponentChunk): ZCRMADataBuilder {
        setTableHeaders(chunk)
        processData(chunk)
        return this
    }

    /**
     * Rebuilds the competitor table and stores the sort-by-competitor flag and filter as the new
     * state; the competitor list is used for this call only. Sentiment groups follow the order in
     * sentiments, with unknown sentiments first, and only competitors in the list produce rows.
     */
    internal fun getCompetitorKeywordsTableData(
        isSortByCompetitorEnabled: Boolean = this.isSortByCompetitorEnabled,
        filter: SentimentFilter = this.filter,
        competitors: List<String> = currentCompetitors ?: this.competitors
    ) : ZCRMVTableData {

        var sections = arrayListOf<ZCRMVSection>()

        this.isSortByCompetitorEnabled = isSortByCompetitorEnabled
        this.filter = filter

        setSentimentData(filter)
        val map = linkedMapOf<Pair<String, String>, ZCRMVSection>()
        sentimentData.forEach { keyData ->
            val data = keyData as CompetitorKeywordData
            data.info.sortedWith { first: CompetitorKeywordData.CompetitorKeywordInfo, second: CompetitorKeywordData.CompetitorKeywordInfo ->
                compareValues(sentiments.indexOf(first.sentiment), sentiments.indexOf(second.sentiment))
            }.forEach { keywordInfo ->
                keywordInfo.splitInfo.forEach { competitor ->
                    if (competitors.contains(competitor.competitor)) {
                        val rows = getZCRMVRowPair(data.keyword, keywordInfo, competitor)

                        // Grouped mode keys sections by keyword and sentiment, so a keyword with
                        // competitors A and B under one sentiment becomes one section with a
                        // primary row and two sub-rows.
                        if (isSortByCompetitorEnabled.not()) {
                            // Rows of the same keyword and sentiment are grouped in one section
                            val pair = Pair(data.keyword, keywordInfo.sentiment)
                            if (map.containsKey(pair)) {
                                val section = map[pair]!!
                                (section.rowList as ArrayList<ZCRMVRow>).add(rows.second)
                                map[pair] = section
                            } else {
                                map[pair] = ZCRMVSection(data.keyword, rows.first, arrayListOf(rows.second))
                            }
                        } else {
                            // Ungrouped mode repeats the primary row in each competitor's own
                            // section.
                            sections.add(ZCRMVSection(data.keyword, rows.first, arrayListOf(rows.second)))
                        }
                    }
                }
            }
        }
        // The map is filled only in grouped mode; in ungrouped mode it stays empty and sections is
        // kept.
        if(map.isNotEmpty()) {
            sections = map.values.toMutableList() as ArrayList<ZCRMVSection>
        }

        // Reapplies the last sort so a filter change keeps the order the user picked.
        val tableData = if(currentSortOption != null) {
            getSortedTableData(currentSortOption!!.first, currentSortOption!!.second, sections) ?: getTableData(sections)
        } else {
            getTableData(sections)
        }

        currentData = tableData
        return tableData
    }

    /**
     * Rebuilds the plain keyword table with one section per keyword and sentiment, ordered by the
     * sentiments list; the filter is used for this call only, unlike the competitor getter, which
     * stores it.
     */
    internal fun getResponseKeywordsTableData(filter: SentimentFilter = this.filter) : ZCRMVTableData {

        val sections = arrayListOf<ZCRMVSection>()

        setSentimentData(filter)

        sentimentData.forEach { keyData ->
            val data = keyData as SimpleKeywordData
            data.info.sortedWith { first: SimpleKeywordData.KeywordInfo, second: SimpleKeywordData.KeywordInfo ->
                compareValues(sentiments.indexOf(first.sentiment), sentiments.indexOf(second.sentiment))
            }.forEach { simpleKeywordInfo ->
                val row = getZCRMVRow(data.keyword, simpleKeywordInfo)
                sections.add(ZCRMVSection(data.keyword, arrayListOf(row)))
            }
        }

        val tableData = if(currentSortOption != null) {
            getSortedTableData(currentSortOption!!.first, currentSortOption!!.second, sections) ?: getTableData(sections)
        } else {
            getTableData(sections)
        }

        currentData = tableData
        return tableData
    }

    /**
     * Returns a table with the sections sorted by one column, or null when there are no sections.
     * It sets only text intensity colors 1 to 3, not the cell colors getTableData sets, and leaves
     * currentData unchanged.
     */
    internal fun getSortedTableData(
        zcrmTableTitle: ZCRMVTableTitle,
        sortOder: SortOrder,
        currentSections: ArrayList<ZCRMVSection>? = currentData?.sections
    ) : ZCRMVTableData? {

        if (currentSections != null) {
            val sortedSections = arrayListOf<ZCRMVSection>()
            when (sortOder) {
                SortOrder.ASC -> {
                    val sections = currentSections.sortedWith { first: ZCRMVSection, second: ZCRMVSection ->
                        val firstValue = first.primaryRow?.getValue(zcrmTableTitle)?.toString()
                        val secondValue = second.primaryRow?.getValue(zcrmTableTitle)?.toString()
                        compareCellValues(firstValue, secondValue)
                    }

                    // sortedWith is stable, so this second pass by the first sub-row decides the
                    // order and the earlier pass by the primary row only breaks ties. Values
                    // compare as numbers when both are numeric, otherwise as strings, and a null
                    // value sorts first.
                    sortedSections.addAll(sections.sortedWith { first: ZCRMVSection, second: ZCRMVSection ->
                        val firstValue = first.rowList.first().getValue(zcrmTableTitle)?.toString()
                        val secondValue = second.rowList.first().getValue(zcrmTableTitle)?.toString()
                        compareCellValues(firstValue, secondValue)
                    })
                }

                // Same two passes as ascending with the arguments swapped, so nulls and smaller
                // values come last.
                SortOrder.DESC -> {
                    val sections = currentSections.sortedWith { first: ZCRMVSection, second: ZCRMVSection ->
                        val firstValue = first.primaryRow?.getValue(zcrmTableTitle)?.toString()
                        val secondValue = second.primaryRow?.getValue(zcrmTableTitle)?.toString()
                        compareCellValues(secondValue, firstValue)
                    }

                    sortedSections.addAll(sections.sortedWith { first: ZCRMVSection, second: ZCRMVSection ->
                        val firstValue = first.rowList.first().getValue(zcrmTableTitle)?.toString()
                        val secondValue = second.rowList.first().getValue(zcrmTableTitle)?.toString()
                        compareCellValues(secondValue, firstValue)
                    })
                }

                else -> {}
            }

            val zChartStateManager = ZChartStateManager.getInstance()
            val intensity1Color =
                zChartStateManager.getColorBasedOn(1)
            val intensity2Color =
                zChartStateManager.getColorBasedOn(2)
            val intensity3Color =
                zChartStateManager.getColorBasedOn(3)
            val data = ZCRMVTableData(headers, sortedSections)
            data.setIntensityTextColors(1, intensity1Color, intensity1Color)
            data.setIntensityTextColors(2, intensity2Color, intensity2Color)
            data.setIntensityTextColors(3, intensity3Color, intensity3Color)

            return data
        }
        return null
    }

    /**
     * Compares two cells as numbers when both parse as Double, otherwise as strings with null
     * first; "10" against "9" is greater numerically, though as strings it would sort before "9".
     */
    private fun compareCellValues(first: String?, second: String?): Int {
        val firstNumber = first?.toDoubleOrNull()
        val secondNumber = second?.toDoubleOrNull()
        return if (firstNumber != null && secondNumber != null) {
            compareValues(firstNumber, secondNumber)
        } else {
            compareValues(first, second)
        }
    }

    /**
     * Finds the competitor split column by its localized title; returns the last match, or null
     * when the table has none.
     */
    internal fun optCompetitorSplitHeader(): ZCRMVTableTitle? {
        var splitHeader: ZCRMVTableTitle? = null
        headers.forEach { header -> if (header.getTitle() == mContext.getString(R.string.competitor_split_camel)) { splitHeader = header } }
        return splitHeader
    }

    /**
     * Returns the live list, so changes by the caller alter the sentiment sort order.
     */
    fun getSentiments() : ArrayList<String> {
        return sentiments
    }

    /**
     * Selects a survey and rebuilds its rows without changing the stored headers; the returned
     * header copy has the chosen survey moved to index 2 or 1, so its counts become the base the
     * other surveys' rates compare against.
     */
    internal fun getSurveyData(name: String): Pair<ArrayList<ZCRMVTableTitle>, ZCRMVTableData> {
        currentSurvey = name
        val headersList = arrayListOf<ZCRMVTableTitle>()
        headersList.addAll(headers)
        val survey = headersList.find { it.getTitle() == name }
        if(survey != null) {
            headersList.remove(survey)
            val apiName = (component as VOCDashboardComponent).apiName
            if("Surveywise_Top_Keywords" == apiName
                || "Overall_Top_Keywords" == apiName) {
                headersList.add(2, survey)
            } else if("Surveywise_Top_Positive_Keywords" == apiName
                || "Surveywise_Top_Negative_Keywords" == apiName
                || "Positive_Keywords" == apiName
                || "Negative_Keywords" == apiName) {
                headersList.add(1, survey)
            }
        }
        val sectionList = setTableRows(headersList)
        val tableData = getTableData(sectionList)
        return Pair(headersList, tableData)
    }

    /**
     * True only when the first chunk's first keyword has a first sentiment grouping that has its
     * own non-empty sub-groupings, the depth every pipeline reads.
     */
    override fun isDataSufficient(): Boolean {
        return component.chunks.isNotEmpty()
                && component.chunks.first().verticalGroupingList.isNotEmpty()
                && component.chunks.first().verticalGroupingList.first().subGrouping?.isNotEmpty() == true
                && component.chunks.first().verticalGroupingList.first().subGrouping?.first()?.subGrouping?.isNotEmpty() == true
    }

    /**
     * One survey table row: the keyword used as the section name and the cell text keyed by header
     * title.
     */
    data class TableData(
            var sectionName: String = "",
            var rowData: LinkedHashMap<String, String> = linkedMapOf()
    )
}
