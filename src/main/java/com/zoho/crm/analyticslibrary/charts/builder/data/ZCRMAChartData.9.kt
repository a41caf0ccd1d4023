package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.Voc
import com.zoho.crm.analyticslibrary.utilities.CustomTypefaceSpan
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

/**
 * Builds chart tooltip data sets for a VOC dashboard component. The builder is chosen by the
 * component's API name, and the based-on setting supplies the measure title and formatting.
 */
class ZCRMAChartData(
    private val mContext: Context,
    private val vocComponent: VOCDashboardComponent,
    private val basedOn: CommonUtil.Voc.BasedOn
) : ZCRMADataBuilder {

    /**
     * Builds a two-row table. The first row holds the child's first sub-grouping and its
     * aggregate, and the second holds the based-on title and the child's own aggregate. A null
     * child gives "-" labels and "0" values.
     */
    private fun getOverallBuzzToolTipDataSet(parent: ZCRMDashboardComponent.Companion.VerticalGrouping, child: ZCRMDashboardComponent.Companion.VerticalGrouping?): ToolTipDataSet {
        val title = child?.label ?: "-"
        val desc = mContext.getString(R.string.in_camel) + " " + parent.label

        val tableRows = arrayListOf<ArrayList<ToolTipRow.Column>>()

        val name1 = if (child != null) {
            // first() throws on an empty list, so a non-null subGrouping or aggregates must have
            // at least one entry.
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
     * Quadrants are numbered 1 to 4 around the centre: left/lower-y is 1, left/other is 2,
     * right/other is 3, right/lower-y is 4. A point on either centre line counts as being on the
     * greater-or-equal side. For example, with centre (10,10), the point (5,5) is 1 and (15,5) is
     * 4.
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

    private fun getSentimentRatioTrendsToolTipDataSet(
        parent: ZCRMDashboardComponent.Companion.VerticalGrouping,
        child: ZCRMDashboardComponent.Companion.VerticalGrouping?
    ): ToolTipDataSet {
        val desc = mContext.getString(R.string.in_camel) + " " + parent.label

        val tableRows = arrayListOf<ArrayList<ToolTipRow.Column>>()

        // This matches both the fixed English label and its localized string, so either form of
        // the label works. An unrecognised label falls back to the positive ratio title.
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

        // Each label is coloured according to the sentiment title, so all count rows share one
        // colour.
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
        // For example, 30 of 120 gives round(25.0) = 25.0. If no later entry exists or the total
        // is 0, the division gives Infinity or NaN instead of failing.
        val percentage = kotlin.math.round((selectedCount / allCount) * 100)
        // When getRoundedValue returns null, the unrounded percentage is printed.
        val percentageValue =
            CommonUtils.getBasedOnString(
                mContext,
                "${getRoundedValue(
                    percentage
                ) ?: percentage} %", basedOn, 2
            )

        // This row goes in at index 0 so the ratio sits above the per-sub-grouping count rows
        // added in the loop.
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
     * The title is the grouping label and the description is the component's time range. The table
     * has a header row (sentiment, based-on title) and then the overall aggregate, which must
     * exist because first() throws on an empty list.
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
    
    private fun getSpannableString(text1: String, text2: String): SpannableStringBuilder {
        // text1 and text2 are joined by one space, so the second span starts at text1.length + 1
        // and skips it. For example, "Total" and "42" give "Total 42": regular over 0..5 and
        // semibold over 6..8.
        val spannableText = SpannableStringBuilder("$text1 $text2")

        // The TypefaceSpan(Typeface) constructor exists only from API 28, so older devices use
        // CustomTypefaceSpan for the same ranges.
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

        // Colours follow the typeface split: text1 gets the secondary text colour and text2 the
        // primary one.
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
     * Returns null for API names that have no tooltip. The first matching branch wins.
     */
    private fun getToolTipDataSet(
        parent: ZCRMDashboardComponent.Companion.VerticalGrouping,
        child: ZCRMDashboardComponent.Companion.VerticalGrouping?
    ): ToolTipDataSet? {
        return when {
            "Overall_Sentiment_Buzz" == getComponent().apiName -> {
                return getOverallBuzzToolTipDataSet(parent, child)
            }

            // One builder serves every API name listed in sentimentRatioTrends.
            Voc.ResponseBasedSentimentAnalysis.sentimentRatioTrends.contains(getComponent().apiName) -> getSentimentRatioTrendsToolTipDataSet(
                parent,
                child
            )

            getComponent().apiName == "Customer_Trend_Buzz" -> getCustomerTrendBuzzToolTipDataSet(
                parent,
                child
            )

            getComponent().apiName == "Lead_Conversion_Trend" -> getLeadConversionTrendToolTipDataSet(
                parent,
                child
            )

            getComponent().apiName == "Lead_Lost_Trend" -> getLeadLostTrendToolTipDataSet(
                parent,
                child
            )

            "Competitor_Buzz" == getComponent().apiName -> getCompetitorBuzzToolTipDataSet(
                parent,
                child
            )

            "Sentiment_Vs_Medium" == getComponent().apiName -> getSentimentVsMediumToolTipDataSet(
                parent
            )

            "Keywords_Buzz" == getComponent().apiName -> getTop5KeywordsBuzzToolTipDataSet(
                parent,
                child
            )

            "Keywords_Sentiment_Buzz" == getComponent().apiName -> getTop5WordsBySentimentToolTipDataSet(
                parent
            )

            "Top_Common_Keyword_Buzz" == getComponent().apiName -> getTopCommonKeywordBuzzToolTipDataSet(
                parent,
                child
            )

            else -> {
                null
            }
        }
    }

    /**
     * Each known API name fills two circle-bulleted text rows by passing the segment values, in
     * order, as format arguments to its string resources. The second row takes one more argument
     * than the first. An unmatched API name returns a data set with no rows.
     */
    private fun getToolTipDataSetForMariMekko(
        row1Value: MekkoToolTipSegment,
        row2Value: MekkoToolTipSegment
    ): ToolTipDataSet {
        val tableRows: ArrayList<ToolTipRow> = arrayListOf()

        when (getComponent().apiName) {
            "Keyword_For_Churned_Out" -> {

                // The number and order of values passed must match the placeholders in the
                // resource string. A missing argument makes formatting throw at runtime.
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
}
