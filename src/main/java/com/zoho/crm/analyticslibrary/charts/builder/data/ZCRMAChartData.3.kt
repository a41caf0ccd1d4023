package com.zoho.crm.analyticslibrary.charts.builder.data

import charts.ChartEntry

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.ui.getSingularBasedOnString
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class ZCRMAChartData : ZCRMADataBuilder {

    private var currentModuleName: String? = null
    private var currentModuleSingularName: String? = null
    /**
     * Every lateinit field must be assigned before either construct method runs, or
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var mContext: Context
    private lateinit var mChart: ZCRMAChart

    private lateinit var positive: String
    private lateinit var negative: String
    private lateinit var neutral: String
    private lateinit var basedOn: CommonUtil.Voc.BasedOn
    private lateinit var sentimentOrder: ArrayList<String>
    private lateinit var intentOrder: ArrayList<String>

    /**
     * This returns one entry list per sub-grouping label; each list holds one entry per vertical
     * grouping.
     */
    private fun constructMarimekkoChart(chunk: ZCRMBaseComponent.ComponentChunk): Map<String, List<ChartEntry>> {
        // The local basedOn shadows the field, and the field is reached through this.
        val basedOn = getSingularBasedOnString(mContext, this.basedOn)
        // This may be null when no module singular name has been set.
        val groupedBy = currentModuleSingularName
        val mekkoChartData: MutableMap<String, ArrayList<ChartEntry>> = hashMapOf()
        val subValues: MutableList<String> = mutableListOf()
        var total = 0.0
        // The total is the sum of each grouping's first aggregate, with null treated as 0. It is
        // the denominator for the column's share of the whole chart: an aggregate of 40 out of 100
        // gives "40%".
        chunk.verticalGroupingList.forEach { verticalGrouping -> total += verticalGrouping.aggregates.first().value ?: 0.0 }
        // Distinct sub-labels are kept in first-seen order, and each one becomes a series key in
        // the result map.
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
            // Only the first aggregate is read; first() throws NoSuchElementException when
            // aggregates is empty.
            val baseValueLabel: String = grouping.aggregates.first().label
            val baseAggregateValue: Double? = grouping.aggregates.first().value
            val subGridMap: Map<String, ZCRMDashboardComponent.Companion.VerticalGrouping>? = grouping.subGrouping?.associateBy { it.label }
            var segmentSum = 0.0
            // The sub-group sum is the denominator for a segment's share within its column: X=30
            // out of 40 gives "75%".
            grouping.subGrouping?.forEach { segmentSum += it.aggregates.first().value ?: 0.0 }
            subValues.forEach { label ->
                val list: ArrayList<ChartEntry> = mekkoChartData[label] ?: arrayListOf()
                if (subGridMap != null && subGridMap.containsKey(label)) {
                    // If the sub-group has no aggregate label, "-" is shown instead.
                    val subValueLabel: String = subGridMap[label]?.aggregates?.first()?.label ?: "-"
                    val subAggregateValue: Double = subGridMap[label]?.aggregates?.first()?.value ?: 0.0
                    val entry = ChartEntry(baseValue, subAggregateValue)
                    // The second value is the whole column's sum, so every entry for the same
                    // vertical grouping carries the same column width. For example, sub-groups
                    // X=30 and Y=10 give segmentSum 40 on both entries.
                    entry.values.add(segmentSum)
                    // The tooltip layout depends on which dashboard component is drawn
                    entry.toolTipDataSet = when (this.getComponent().apiName) {
                        "Keyword_For_Churned_Out",
                        "Contact_Segment_Keyword",
                        "Contact_Segment_Intent" -> {
                            // The argument count and order of MekkoToolTipSegment differ for each
                            // component group below; keep them matched to the apiName they belong
                            // to.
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
                            // Here the overall percentage is followed by an empty string instead
                            // of a second basedOn.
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
                            // For sentiment, the grouping value comes first, ahead of basedOn.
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
                    // A grouping without this sub-label still gets an entry, with height 0 and the
                    // column width. This keeps every series list the same length and in the same
                    // grouping order, so index i in each list refers to one column.
                    val entry = ChartEntry(baseValue, 0.0)
                    entry.values.add(segmentSum)
                    list.add(entry)
                }
                // The list is written back because the lookup above may have created a new, empty
                // one.
                mekkoChartData[label] = list
            }
        }
        return mekkoChartData
    }

    /**
     * Builds the pie or donut slices for one chunk, one entry per vertical grouping.
     */
    private fun constructPieDonutChart(chunk: ZCRMBaseComponent.ComponentChunk, chartType: Type): MutableMap<String, MutableList<ChartEntry>> {
        val modifiedPublicName = chunk.apiName
        // When there is no subtitle, apiName serves as the dimension. Together with the label, it
        // is the key for the legend show/hide pairs.
        val dimension = chunk.subTitle ?: modifiedPublicName
        val pieChartData: MutableMap<String, MutableList<ChartEntry>> = hashMapOf()
        val entries: ArrayList<ChartEntry> = arrayListOf()

        var total = 0.0

        chunk.verticalGroupingList.forEach { verticalGrouping ->
            total += verticalGrouping.aggregates.first().label.toDouble()
        }

        chunk.verticalGroupingList.forEach {
            val label = it.label
            val toDouble = it.aggregates.first().label.toDouble()
            val chartEntry = ChartEntry(label, toDouble)
            // The add check runs after the remove check, so a (dimension, label) pair found in
            // both legend lists ends up visible.
            if (mChart.legendEntriesToRemove.contains(Pair<String, String>(dimension, label))) {
                chartEntry.visible = false
            }
            if (mChart.legendEntriesToAdd.contains(Pair<String, String>(dimension, label))) {
                chartEntry.visible = true
            }
            entries.add(chartEntry)
            if (chartType == Type.PIE) {
                // Any apiName not listed falls back to the sentiment title.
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
                // Of the pie charts, only the competitor overview adds a percentage row.
                if (modifiedPublicName == "Competitor_OverView") {
                    rows.add(ToolTipRow(title = mContext.getString(R.string.percentage), value = "${CommonUtils.roundOffDecimal((toDouble / total) * 100)}%"))
                }
                chartEntry.toolTipDataSet = ToolTipDataSet(String(), rows)
            } else {
                val rows = arrayListOf<ToolTipRow>()
                // This is the slice's share of the summed labels, passed through roundOffDecimal.
                // For example, 25 out of a total of 100 gives roundOffDecimal(25.0) followed by
                // "%".
                val percentage = "${CommonUtils.roundOffDecimal((toDouble / total) * 100)}%"
                // Only Lead_Conversion and Lead_Lost get rows. Other apiNames, and labels other
                // than the three sentiments, give a tooltip with no rows.
                when (getComponent().apiName) {
                    "Lead_Conversion" -> {
                        // Labels are matched both as literal English and as the localized string,
                        // so either form from the server is accepted.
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
                    // indexOf returns -1 for labels missing from intentOrder, so those entries
                    // sort ahead of every listed label.
                    entries.sortWith { o1, o2 ->
                        intentOrder.indexOf(o1.label).compareTo(intentOrder.indexOf(o2.label))
                    }
                }
                "Competitor_OverView" -> {
                    // Competitor slices are sorted by their label in natural String order, which
                    // is case-sensitive.
                    entries.sortBy { entry -> entry.label }
                }
                else -> {
                    // Any other component uses sentimentOrder; labels missing from it also get -1
                    // and sort first.
                    entries.sortWith { o1, o2 ->
                        sentimentOrder.indexOf(o1.label).compareTo(sentimentOrder.indexOf(o2.label))
                    }
                }
            }
        }
        // The entries are sorted in place before being stored, so the map holds the sorted list.
        sortByStaticOrder.invoke(entries)
        // The result has a single key, the chunk name.
        pieChartData[chunk.name] = entries
        return pieChartData
    }
}
