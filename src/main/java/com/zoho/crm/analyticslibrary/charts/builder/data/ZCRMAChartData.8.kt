package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import androidx.core.content.ContextCompat
import chartdata.ChartDataSet
import chartdata.ChartEntry
import chartview.ChartView
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.SankeyValueFormatter
import com.zoho.crm.analyticslibrary.charts.getZohoChartType
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.Voc
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

/**
 * Builds chart datasets and per-entry tooltips for dashboard components. The lateinit fields must
 * be assigned before any builder method runs, or access throws
 * UninitializedPropertyAccessException.
 */
internal class ZCRMAChartData() : ZCRMADataBuilder {

    private lateinit var mChart : ZCRMAChart
    private lateinit var mContext: Context
    override lateinit var currentModuleName: String
    private lateinit var basedOn: CommonUtil.Voc.BasedOn
    private lateinit var data : HashMap<String, HashMap<String, SimpleKeywordData>>

    /**
     * These localized sentiment labels serve both as keys into the keyword data and as dataset
     * names in the chart map.
     */
    private lateinit var occurrences : String
    private lateinit var positive : String
    private lateinit var negative: String
    private lateinit var neutral: String

    private fun getCustomerTrendBuzzToolTipDataSet(verticalGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping, subGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet {
        val description = "${mContext.getString(R.string.in_camel)} ${verticalGrouping.label}"
        // With no sub-grouping, the title falls back to "-" and the value to "0".
        val row = ToolTipRow(CommonUtils.getBasedOnTitle(mContext, basedOn), subGrouping?.aggregates?.first()?.label ?: "0")
        return ToolTipDataSet(subGrouping?.label ?: "-", arrayListOf(row)).apply {
            this.description = description
        }
    }

    private fun getDataMapFromKeywords(keywords: Keywords, sentimentFilter: CommonUtils.Companion.SentimentFilter) : Map<String, List<ChartEntry>> {

        val chartDataMap = HashMap<String, List<ChartEntry>>()
        val positionList = mutableListOf<ChartEntry>()
        val negativeList = mutableListOf<ChartEntry>()
        val neutralList = mutableListOf<ChartEntry>()
        val occurrencesList = mutableListOf<ChartEntry>()

        // Occurrences mode fills only the occurrences list. The other modes fill only the
        // positive, negative and neutral lists, so the two kinds never mix in one map.
        if (sentimentFilter == CommonUtils.Companion.SentimentFilter.OCCURRENCES) {
            keywords.occurrencesList.forEach { keywordData ->
                val infoBasedOn = keywordData.getInfoBasedOn(occurrences)
                // A keyword with no data under the occurrences label is plotted with value 0.0.
                val keywordModel = ChartEntry(keywordData.keyword, infoBasedOn?.count ?: 0.0)
                if("Frequent_Keywords_Associated_With_Call_By_Agent" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForOccurrencesAssociatedWithCallByAgent(keywordData))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Customer" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForOccurrencesAssociatedWithCallByCustomer(keywordData))
                } else if (getComponent().apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                    keywordModel.setToolTipList(getToolTipForNPSKeywords(keywordData, positive))
                } else {
                    keywordModel.setToolTipList(arrayListOf(ToolTipDataSet(keywordData.keyword, arrayListOf(ToolTipRow(arrayListOf(arrayListOf(ToolTipRow.Column(mContext.getString(R.string.ranking)), ToolTipRow.Column(mContext.getString(R.string.count))), arrayListOf(ToolTipRow.Column(infoBasedOn?.ranking?.toString() ?: "-"),
                        ToolTipRow.Column("${keywordData.getCustomerCountBasedOn(mContext.getString(R.string.overall))}")))))).apply {
                        if ("Frequent_Keywords_Associated_With_Competitors_By_Sentiment".contains(getComponent().apiName)) {
                            this.description = mContext.getString(R.string.sentiment_split)
                        }
                    }))
                }
                occurrencesList.add(keywordModel)
            }
        } else {
            keywords.positiveList.forEach { keywordData ->
                val keywordModel = ChartEntry(keywordData.keyword, keywordData.getCustomerCountBasedOn(positive))
                if (getComponent().apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                    keywordModel.setToolTipList(getToolTipForNPSKeywords(keywordData, positive))
                } else if ("Frequent_Keywords_Associated_With_Cross_Sell_Post" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCrossSellPost(keywordData, positive))
                } else if("Frequent_Keywords_Associated_With_Call_By_Agent" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByAgent(keywordData, positive, sentimentFilter))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Customer" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByCustomer(keywordData, sentimentFilter))
                } else {
                    keywordModel.setToolTipList(getToolTipDataSet(keywordData, sentimentFilter))
                }
                positionList.add(keywordModel)
            }

            keywords.negativeList.forEach { keywordData ->
                val keywordModel = ChartEntry(keywordData.keyword, keywordData.getCustomerCountBasedOn(negative))
                if (getComponent().apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                    keywordModel.setToolTipList(getToolTipForNPSKeywords(keywordData, negative))
                } else if ("Frequent_Keywords_Associated_With_Cross_Sell_Post" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCrossSellPost(keywordData, negative))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Agent" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByAgent(keywordData, negative, sentimentFilter))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Customer" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByCustomer(keywordData, sentimentFilter))
                } else {
                    keywordModel.setToolTipList(getToolTipDataSet(keywordData, sentimentFilter))
                }
                negativeList.add(keywordModel)
            }

            keywords.neutralList.forEach { keywordData ->
                val keywordModel = ChartEntry(keywordData.keyword, keywordData.getCustomerCountBasedOn(neutral))
                if (getComponent().apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                    keywordModel.setToolTipList(getToolTipForNPSKeywords(keywordData, neutral))
                } else if ("Frequent_Keywords_Associated_With_Cross_Sell_Post" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCrossSellPost(keywordData, neutral))
                } else if("Frequent_Keywords_Associated_With_Call_By_Agent" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByAgent(keywordData, neutral, sentimentFilter))
                } else if ("Frequent_Keywords_Associated_With_Call_By_Customer" == getComponent().apiName) {
                    keywordModel.setToolTipList(getToolTipForKeywordsAssociatedWithCallByCustomer(keywordData, sentimentFilter))
                } else {
                    keywordModel.setToolTipList(getToolTipDataSet(keywordData, sentimentFilter))
                }
                neutralList.add(keywordModel)
            }
        }

        // Empty lists are left out so no empty dataset reaches the chart. The map keys are the
        // localized sentiment labels, so two labels with the same text would overwrite each other.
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

    private fun getDataSets(legend: String, chartDataMap: Map<String, List<ChartEntry>>, chartType: ZCRMBaseComponent.Type): ArrayList<ChartDataSet> {

        val dataSetList = ArrayList<ChartDataSet>()
        val zohoChartType = chartType.getZohoChartType()

        chartDataMap.forEach { (category, chartEntryList) ->
            ChartDataSet(chartEntryList, category, zohoChartType).apply {

                // The add check runs after the remove check. A pair present in both lists
                // therefore ends up with its tooltip shown.
                if (mChart.legendEntriesToRemove.contains(Pair(legend, category))) {
                    setShowTooltip(false)
                }

                if (mChart.legendEntriesToAdd.contains(Pair(legend, category))) {
                    setShowTooltip(true)
                }

                when {

                    zohoChartType == ChartView.ChartType.HEAT_MAP -> {

                        textSize = 12f
                        typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
                        textColor = ContextCompat.getColor(mContext, R.color.primaryTextColorLight)
                        showValue = true
                    }

                    ZCRMBaseComponent.Type.CUMULATIVE_COLUMN == getComponent().type
                            && zohoChartType == ChartView.ChartType.LINE -> {
                        showLegend = false
                        showValue = false
                    }

                    // The Sankey value formatter is set even though values are hidden, since the
                    // view may still use it for labels or tooltips.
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

    private fun getLeadConversionTrendToolTipDataSet(verticalGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping, subGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet? {
        val description = "${mContext.getString(R.string.in_camel)} ${verticalGrouping.label}"

        // Returns null when either sub-grouping level is null. Both levels and their aggregates
        // must be non-empty, because first() throws on an empty list.
        return subGrouping?.subGrouping?.let {
            val vgLabel = it.first().label
            val vgValue = it.first().aggregates.first().label
            val leadCount = subGrouping.aggregates.first().label

            val toolTipMessage =
                if (leadCount == "0") {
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

    private fun getLeadLostTrendToolTipDataSet(verticalGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping, subGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet? {
        val description = "${mContext.getString(R.string.in_camel)} ${verticalGrouping.label}"

        // Same shape as the conversion trend tooltip; only the zero-count message differs.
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
     * The x value is the label of the last vertical grouping parsed as a number, and the bubble
     * size is the first sub-grouping label of that same grouping. Either one falls back to 0.0
     * when the list is empty or the text does not parse, so labels "12.5" and "3" give Point(12.5,
     * 3.0).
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

    private fun getDialToolTipDataSet(chunk: ZCRMBaseComponent.ComponentChunk): ToolTipDataSet {
        // Needs at least one vertical grouping with one aggregate, since first() throws otherwise.
        // A null value is treated as 0.0, which falls in the neutral band.
        val value = chunk.verticalGroupingList.first().aggregates.first().value ?: 0.0
        // The bands are closed at the top and open at the bottom, so 75.0 is positive, 0.0 is
        // neutral and -100.0 is extremely negative. Any value outside [-100, 100] gets an empty
        // category, and that empty text also drives the description colour.
        val category = when {
            value <= 100.0 && value > 75.0 -> mContext.getString(R.string.very_positive)
            value <= 75.0 && value > 35.0 -> mContext.getString(R.string.positive)
            value <= 35.0 && value > 0.0 -> mContext.getString(R.string.likely_to_be_positive)
            value <= 0.0 && value > -35.0 -> mContext.getString(R.string.neutral)
            value <= -35.0 && value > -75.0 -> mContext.getString(R.string.negative)
            value <= -75.0 && value >= -100.0 -> mContext.getString(R.string.extremely_negative)
            else -> ""
        }
        val formattedValue = value.getRoundedValue() ?: value
        val title = "${chunk.verticalGroupingList.first().label}: $formattedValue"
        val description = "${mContext.getString(R.string.label)}: $category"
        // This stays null when there is no sub-grouping list, and then the tooltip carries only
        // its title and description, with no rows.
        val totalAggregates = chunk.verticalGroupingList.first().subGrouping?.sumOf { it.aggregates.first().value ?: 0.0 }
        val rowList = mutableListOf<ToolTipRow>()

        totalAggregates?.let { total ->
            val row = ToolTipRow()
            val keywordList = mutableListOf<String?>()

            chunk.verticalGroupingList.first().subGrouping?.forEach {
                val VGLabel = mContext.getString(R.string.sentiment_customer_count, it.label)
                val label = it.aggregates.first().value ?: 0.0
                // Math.rint rounds half to even, so 1 of 8 (12.5) shows as 12% and 3 of 8 (37.5)
                // shows as 38%. If getRoundedValue gives null, the raw rounded double is shown
                // instead.
                val labelPercentage = Math.rint((label / total) * 100).getRoundedValue()?: run { Math.rint((label / total) * 100) }
                rowList.add(ToolTipRow(VGLabel, "${label.toInt()} ($labelPercentage%)"))
                it.subGrouping?.forEach {
                    keywordList.add(it.label)
                }
            }

            // Keywords from every sentiment sub-grouping are merged into one row. When none exist,
            // the row shows the no-keywords title instead of an empty list.
            if (keywordList.isNotEmpty()) {
                row.keywordsTitle = mContext.getString(R.string.keywords)
                row.keywords = keywordList
            } else {
                row.keywordsTitle = mContext.getString(R.string.no_keywords_mentioned)
            }

            rowList.add(row)
        }

        return ToolTipDataSet(title, rowList).apply {
            this.description = description
            this.descriptionColor = ZChartStateManager.instance.getDialColorPaletteBasedOn(mContext, category)
        }
    }
}
