package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.getQuadrantString
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.charts.commons.ZCRMUISymbols
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVRow
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVSection
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableData
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class ZCRMAChartData : ZCRMADataBuilder {
    private val mContext: Context
    private val positiveValues: HashMap<String, Double>
    private val neutralValues: HashMap<String, Double>
    private val negativeValues: HashMap<String, Double>
    private val basedOn: CommonUtil.Voc.BasedOn
    private var surveyVsSentimentTrend: HashMap<String, SentimentTrend> = HashMap()

    // Builds the sentiment tooltip and compares the counts with the trend stored for the same label
    private fun getTopCommonKeywordBuzzToolTipDataSet(mainGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping, subGrouping: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet {
        val stateManager = ZChartStateManager.getInstance()
        val increaseColor = stateManager.getColorBasedOn(1)
        val decreaseColor = stateManager.getColorBasedOn(2)
        // Trends are keyed by the sub-grouping label, and a null sub-grouping uses the
        // empty-string key. The first call for a label finds no entry, so its tooltip has no
        // change column.
        val sentimentTrend = surveyVsSentimentTrend[subGrouping?.label.orEmpty()]
        val toolTipHeader = subGrouping?.label.orEmpty()
        var overallSymbol = SpannableStringBuilder()
        var positiveSymbol = SpannableStringBuilder()
        var neutralSymbol = SpannableStringBuilder()
        var negativeSymbol = SpannableStringBuilder()
        // The overall count must be integer text for toInt(). A missing sub-grouping or aggregate
        // gives 0.
        val overall = (subGrouping?.aggregates?.firstOrNull()?.label)?.toInt() ?: 0
        var positive = 0
        var neutral = 0
        var negative = 0

        subGrouping?.subGrouping?.forEach {
            // Any value other than "Positive" or "Neutral" counts as negative. A repeated value
            // overwrites the earlier count, and a sentiment that never appears stays 0.
            when (it.value) {
                "Positive" -> {
                    // This throws if the entry has no aggregate or its label is not integer text.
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

        // The change is shown against the counts stored by the previous call for this label. For
        // example, 10 before and 7 now gives the down arrow followed by " 3". Equal counts show
        // "-".
        val previousOverall = sentimentTrend?.overall
        if (previousOverall != null) {
            if (previousOverall > overall) {
                overallSymbol = SpannableStringBuilder("${ZCRMUISymbols.getDecArrow()} ${previousOverall - overall}")
                // The span covers only the first character, so only the arrow is coloured, not the
                // difference.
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
        // Without a stored trend, each row has two columns. With one, a third column holds the
        // arrow and difference.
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

        // All five rows go into a single ToolTipRow.
        val toolTipData = arrayListOf(ToolTipRow(totalItems))
        val toolTipDataSet = ToolTipDataSet(toolTipHeader, toolTipData)

        val currentSentimentTrend = SentimentTrend(overall, positive, neutral, negative)
        // This overwrites the stored trend, so the next tooltip for the same label is compared
        // with these counts, not with older ones.
        surveyVsSentimentTrend[subGrouping?.label.orEmpty()] = currentSentimentTrend

        return toolTipDataSet
    }

    private fun getVerticalGrouping(
        label: String,
        aggregate: ZCRMDashboardComponent.Companion.Aggregate
    ): ZCRMDashboardComponent.Companion.VerticalGrouping {
        val verticalGrouping = ZCRMDashboardComponent.Companion.VerticalGrouping()
        verticalGrouping.label = label
        verticalGrouping.aggregates.add(aggregate)
        // Only labels that contain the quadrant string, matched case-sensitively, get the three
        // sentiment children, in positive, neutral, negative order. Each child recurses with its
        // sentiment name as the label.
        if (label.contains(getQuadrantString(mContext), false)) {
            verticalGrouping.subGrouping = arrayListOf(
                getVerticalGrouping(
                    mContext.getString(R.string.positive),
                    ZCRMDashboardComponent.Companion.Aggregate().apply {
                        // Double.toString gives text such as "3.0". A label with no entry gets
                        // "0.0" and a null value.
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

    private fun getWaterfallReport(primaryChunk: ZCRMBaseComponent.ComponentChunk): ZCRMVTableData {
        val table = HashMap<String?, HashMap<ZCRMVTableTitle, String>>()
        val titles = ArrayList<ZCRMVTableTitle>()
        titles.add(ZCRMVTableTitle(mContext.getString(R.string.customer_trends)))
        // This collects the distinct sub-grouping labels in first-seen order across all groupings,
        // including the first one. They become the table rows.
        val rowsMailed: ArrayList<String?> = ArrayList()
        primaryChunk.verticalGroupingList.forEach {
            it.subGrouping?.forEach subGrouping@{ gSub ->
                if (rowsMailed.contains(gSub.label)) {
                    // This acts like continue: it skips a label already collected.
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

            // If a column has duplicate sub-grouping labels, the last one wins.
            val subGroupings = it.subGrouping?.associateBy({ subGroup ->
                subGroup.label
            }, { label ->
                label
            })

            rowsMailed.forEach { row ->
                val rowMap = table[row] ?: HashMap()
                // Every row gets a value for every column. A row absent from this column, or one
                // without an aggregate, shows "0".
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
        // Each row label becomes its own section holding one row. HashMap iteration order is
        // unspecified.
        table.forEach {
            val rows = ArrayList<ZCRMVRow>()
            val row = ZCRMVRow()
            // Cell order follows the inner HashMap, not the order of the titles list.
            it.value.forEach { value ->
                row.addValue(value.key, value.value, false)
            }
            rows.add(row)
            sections.add(ZCRMVSection(it.key, rows))
        }
        // Sorting by title gives the sections a stable order regardless of the map's iteration
        // order.
        val sortedSections = sections.sortedBy { it.title }
        return ZCRMVTableData(titles, sortedSections.toCollection(ArrayList<ZCRMVSection>()))
    }

}
