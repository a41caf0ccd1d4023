package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import charts.ChartData
import charts.ChartDataSet
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.Voc
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.ComponentChunk
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type.*
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Grouping.DAY
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Grouping.MONTH
import com.zoho.crm.sdk.android.common.CommonUtil.Voc.Grouping.WEEK
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.VerticalGrouping

class ZCRMAChartData(private val mContext: Context, private val basedOn: CommonUtil.Voc.BasedOn) :
    ZCRMADataBuilder {

    private fun getAnomalyToolTipDataSet(
        typeKey: String,
        subTitle: String?,
        vg: VerticalGrouping,
        labelVsGroupings: Map<String, Pair<String, VerticalGrouping>>?
    ): ToolTipDataSet {

        // Sentiment named in the subtitle; positive when none is found
        val string = when {
            // Checked in this order, so a subtitle naming several sentiments resolves to the first
            // match, Positive before Negative before Neutral. Both the English word and the
            // localized string are accepted.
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
            tdsTitle = labelVsGroupings?.get("anomaly")?.second?.subGrouping?.firstOrNull()?.label
                ?: vg.label
            tdsDesc = vg.label
        } else {
            tdsTitle = vg.label
            tdsDesc = null
        }
        val list = ArrayList<ToolTipRow>()


        labelVsGroupings?.forEach {
            // The "anomaly" entry adds a summary row only for anomaly tooltips that have
            // sub-groupings, showing the first aggregate of the first sub-grouping. Every other
            // entry adds its first aggregate when it has any.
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
        // Header row of keyword, sentiment and based-on title. It stays at index 0 of trCol.
        val trRowCol = ArrayList<ToolTipRow.Column>(3)
        trRowCol.add(ToolTipRow.Column(mContext.getString(R.string.keyword)))
        trRowCol.add(ToolTipRow.Column(mContext.getString(R.string.sentiment)))
        trRowCol.add(ToolTipRow.Column(CommonUtils.getBasedOnTitle(mContext, basedOn)))
        trCol.add(trRowCol)

        // Keywords already listed. The first occurrence wins, so a keyword seen under several
        // groupings keeps the sentiment and value of the first grouping visited.
        val kwList = ArrayList<String>()
        labelVsGroupings?.forEach {
            if (it.key != "anomaly") {
                it.value.second.subGrouping?.forEach { grouping ->
                    if (grouping.subGrouping != null) {
                        grouping.subGrouping?.forEach { child ->
                            if (!kwList.contains(child.label)) {
                                // Keywords without aggregates are not recorded, so a later
                                // occurrence that has aggregates can still be listed.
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

        // A size of 1 means only the header was added, so no keyword qualified and a placeholder
        // row is shown instead of an empty table.
        if (trCol.size != 1) {
            list.add(ToolTipRow(trCol))
        } else {
            list.add(ToolTipRow(mContext.getString(R.string.no_keywords_mentioned)))
        }
        return ToolTipDataSet(tdsTitle, list).apply { description = tdsDesc }
    }

    private fun getChartData(chunk: ComponentChunk, chartType: Type): ChartData {
        // Falls back to the API name when the chunk has no subtitle.
        val title = chunk.subTitle ?: chunk.apiName
        return when (chartType) {
            PIE, DONUT -> getChartData(
                title,
                constructPieDonutChart(chunk, chartType),
                chartType
            )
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

            // The pair's first part is drawn as bars and the second as a spline. Bars are added
            // first, so the column data sets come before the line data sets.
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

    private fun getChurnedOutCustomersCumulativeChartDataSet(
        timeframeCount: String,
        timeframe: String?,
        value: String,
        totalValue: String
    ): ToolTipDataSet {
        // The component must be a VOCDashboardComponent, otherwise this cast throws.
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
        // The title reads as "In" followed by the timeframe, using the localized word.
        return ToolTipDataSet(mContext.getString(R.string.in_camel) + " " + timeframe, arrayListOf(row1, row2))
    }

    private fun getCompetitorBuzzToolTipDataSet(vg: VerticalGrouping, sg: VerticalGrouping?): ToolTipDataSet {
        // Shows "-" as the title when there is no sub-grouping, and "0" as the value when there is
        // no aggregate.
        val title = sg?.label ?: "-"
        val tdsDescription = mContext.getString(R.string.in_camel) + " " + vg.label
        val name = CommonUtils.getBasedOnTitle(mContext, basedOn)
        val row1 = ToolTipRow(name, sg?.aggregates?.firstOrNull()?.label ?: "0")
        return ToolTipDataSet(title, arrayListOf(row1))
            .apply {
                description = tdsDescription
            }
    }

}
