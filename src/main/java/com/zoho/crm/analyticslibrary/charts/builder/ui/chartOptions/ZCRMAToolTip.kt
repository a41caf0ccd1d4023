/*
 * Reacts to tooltip selection changes on a chart by turning the touched entries into tooltip data
 * sets and handing them to broadcastData, with the handling chosen by the component's chart type.
 * ZCRMAToolTip is a TooltipHelper listener. Each callback first records the selected entries and
 * the x-axis minimum on the wrapping ZCRMAChart, then edits or merges the ToolTipDataSet objects
 * carried on the entries. Column and bar charts append one row per highlighted series to the first
 * entry's tables, quadrant and bubble-pie charts merge all entries' rows into one set, and
 * Keywords_Buzz spline charts rewrite a column with ranks looked up in the rankings map. The
 * callback always returns null.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import com.zoho.charts.model.data.DataEntry2 as ChartEntry
import tooltip.TooltipData

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.data.getColorBasedOn
import com.zoho.crm.analyticslibrary.charts.builder.data.getStringForInt
import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.charts.builder.data.toIntString
import com.zoho.crm.analyticslibrary.drilldown.ToolTip.Companion.broadcastData
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipRow
import com.zoho.crm.analyticslibrary.model.Voc
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.charts.commons.second

import com.zoho.crm.analyticslibrary.charts.ZChart

import tooltip.TooltipHelper

import java.util.IdentityHashMap

/**
 * Holds the chart wrapper that receives selection state, the rendered chart used to look up data
 * sets and the x axis, and the context used for colors, strings and broadcasts; the two maps below
 * persist across callbacks.
 */
class ZCRMAToolTip(
    private val mChart: ZCRMAChart,
    private val zChart: ZChart<*>,
    private val mContext: Context
) : TooltipHelper.TooltipDataChangeListener {

    /**
     * Ranked value lists keyed by series label for stacked columns, or by row extras, a dash and
     * the label for Keywords_Buzz splines; a value's rank is its index plus one. This class only
     * reads the map.
     */
    internal val rankings: HashMap<String, ArrayList<Int>> = HashMap()

    // Table size of each tooltip row when first seen, before any rows were appended.
    private val baseTableSizes = IdentityHashMap<ToolTipRow, Int>()

    /**
     * Null or empty entry lists change nothing. Otherwise the selection state on mChart is
     * replaced before branching, so it is updated for every chart type, including the ones the
     * when expression ignores.
     */
    override fun onTooltipDataChange(entries: List<ChartEntry>?): TooltipData? {
        val type = mChart.component.type
        if (!entries.isNullOrEmpty()) {
            mChart.selectedEntries.clear()
            mChart.selectedEntries.addAll(entries)
            // xAxisMin is copied from the rendered chart's axis on every non-empty callback.
            mChart.xAxisMin = zChart.xAxis.minimum

            when (type) {
                ZCRMBaseComponent.Type.COLUMN, ZCRMBaseComponent.Type.BAR,
                ZCRMBaseComponent.Type.COLUMN_STACKED, ZCRMBaseComponent.Type.BAR_STACKED -> {
                    // Every plain or stacked column and bar component except
                    // Top_Common_Keyword_Buzz takes this block.
                    if (mChart.component.apiName != "Top_Common_Keyword_Buzz") {
                        // Only the first entry's data set receives the rows; if its data is not a
                        // ToolTipDataSet the rows are still built but nothing is broadcast.
                        val toolTipDataSet = entries.first().data as? ToolTipDataSet
                        val columnEntries = ArrayList<ArrayList<ToolTipRow.Column>>()
                        for (entry in entries) {
                            val tempSet = zChart.data.getDataSet(entry)
                            // Hidden series and entries that are not highlighted contribute no
                            // row.
                            if (tempSet.isVisible) {
                                if (entry.isHighlighted) {
                                    val label = tempSet.label
                                    if (type == ZCRMBaseComponent.Type.COLUMN_STACKED) {
                                        // A label with no ranking list uses an empty one, so every
                                        // nonzero value gets rank 0.
                                        val ranking = rankings[label]
                                        val list = ranking ?: arrayListOf()
                                        // Rank is 1-based; a zero value has no rank
                                        val value = if (entry.y.toInt() == 0) 0 else list.indexOf(entry.y.toInt()) + 1
                                        // Stacked-column rows have three columns: the colored
                                        // series label, the rank and the integer value. Other bar
                                        // types use the label and the value only.
                                        val rankingExists = ArrayList<ToolTipRow.Column>()
                                        rankingExists.add(
                                            ToolTipRow.Column(
                                                label,
                                                getColorBasedOn(mContext, label)
                                            )
                                        )
                                        rankingExists.add(ToolTipRow.Column(value.getStringForInt()))
                                        rankingExists.add(ToolTipRow.Column(entry.y.toIntString()))
                                        // contains compares the lists element by element using
                                        // Column equality, so an identical row from a second entry
                                        // is added only once.
                                        if(!columnEntries.contains(rankingExists)) {
                                            columnEntries.add(rankingExists)
                                        }
                                    } else {
                                        val column = ArrayList<ToolTipRow.Column>()
                                        column.add(
                                            ToolTipRow.Column(
                                                label,
                                                getColorBasedOn(mContext, label)
                                            )
                                        )
                                        column.add(ToolTipRow.Column(entry.y.toIntString()))
                                        if(!columnEntries.contains(column)) {
                                            columnEntries.add(column)
                                        }
                                    }
                                }
                            }
                        }
                        if (toolTipDataSet != null) {
                            // The params are changed in place on data that the chart keeps.
                            // Cutting back to two rows before appending stops rows from piling up
                            // over repeated callbacks, and a table with fewer than two rows is cut
                            // back to the size it had when first seen.
                            for (row in toolTipDataSet.params) {
                                // IdentityHashMap keys by reference, so each row object keeps the
                                // size recorded on its first callback even if another row compares
                                // equal to it.
                                val keep = baseTableSizes.getOrPut(row) { row.tableData?.size ?: 0 }
                                // Example: a row first seen with one table row that holds four
                                // after an earlier append has index 1 removed three times, leaving
                                // one.
                                if (keep < 2) while ((row.tableData?.size ?: 0) > keep) row.tableData?.removeAt(keep)
                                // Keep only the first two table rows before appending the highlighted entries
                                if ((row.tableData?.size ?: 0) >= 2) {
                                    val first = row.tableData?.first()
                                    val second = row.tableData?.second()
                                    row.tableData?.clear()
                                    if (first != null) row.tableData?.add(first)
                                    if (second != null) row.tableData?.add(second)
                                }
                                // The same columnEntries lists are added to every row of the data
                                // set, so all params share those list objects.
                                row.tableData?.addAll(columnEntries)
                            }
                        }
                        if (toolTipDataSet != null) broadcastData(mContext, toolTipDataSet)
                        return null
                    }
                    // Top_Common_Keyword_Buzz reaches this path; it broadcasts the first entry's
                    // data set without appending any rows to its params.
                    val toolTipDataSet = entries.first().data as? ToolTipDataSet
                    val columnEntries = ArrayList<ArrayList<ToolTipRow.Column>>()
                    for (entry in entries) {
                        val tempSet = zChart.data.getDataSet(entry)
                        if (tempSet.isVisible) {
                            if (entry.isHighlighted) {
                                val label = tempSet.label
                                val column = ArrayList<ToolTipRow.Column>()
                                column.add(ToolTipRow.Column(label, getColorBasedOn(mContext, label)))
                                column.add(ToolTipRow.Column(entry.y.toIntString()))
                                if(!columnEntries.contains(column)) {
                                    columnEntries.add(column)
                                }
                            }
                        }
                    }
                    if (toolTipDataSet != null) broadcastData(mContext, toolTipDataSet)
                    return null
                }

                // These types broadcast only the first entry's data set as it is and ignore the
                // other entries.
                ZCRMBaseComponent.Type.PIE, ZCRMBaseComponent.Type.CUMULATIVE_COLUMN, ZCRMBaseComponent.Type.DONUT, ZCRMBaseComponent.Type.MARIMEKKO, ZCRMBaseComponent.Type.WATERFALL -> {
                    val toolTipDataSet = entries.first().data as? ToolTipDataSet
                    if (toolTipDataSet != null) broadcastData(mContext, toolTipDataSet)
                    return null
                }

                ZCRMBaseComponent.Type.BUBBLE_PIE -> {
                    // Entries whose data is not a ToolTipDataSet are skipped. The merged set takes
                    // its title and description from the last data set in entry order, while the
                    // params from all sets are concatenated in that order.
                    val toolTipDataSets = entries.filter { it.data is ToolTipDataSet }
                        .map { it.data as ToolTipDataSet }

                    // With no data sets, nothing is broadcast.
                    if (toolTipDataSets.isNotEmpty()) {
                        val toolTipRows = ArrayList<ToolTipRow>()
                        var title = ""
                        var description: String? = null
                        toolTipDataSets.forEach {
                            title = it.title
                            description = it.description
                            toolTipRows.addAll(it.params)
                        }
                        val toolDataSetFromQuadrant = ToolTipDataSet(title, toolTipRows)
                        toolDataSetFromQuadrant.description = description
                        broadcastData(mContext, toolDataSetFromQuadrant)
                    }
                    return null
                }

                // Quadrant-and-bar and quadrant-and-table components use the same merge as bubble
                // pie.
                ZCRMBaseComponent.Type.QUADRANT_AND_BAR -> {
                    val toolTipDataSets = entries.filter { it.data is ToolTipDataSet }
                        .map { it.data as ToolTipDataSet }

                    if (toolTipDataSets.isNotEmpty()) {
                        val toolTipRows = ArrayList<ToolTipRow>()
                        var title = ""
                        var description: String? = null
                        toolTipDataSets.forEach {
                            title = it.title
                            description = it.description
                            toolTipRows.addAll(it.params)
                        }
                        val toolDataSetFromQuadrant = ToolTipDataSet(title, toolTipRows)
                        toolDataSetFromQuadrant.description = description
                        broadcastData(mContext, toolDataSetFromQuadrant)
                    }
                    return null
                }

                ZCRMBaseComponent.Type.QUADRANT_AND_TABLE -> {
                    val toolTipDataSets = entries.filter { it.data is ToolTipDataSet }
                        .map { it.data as ToolTipDataSet }

                    if (toolTipDataSets.isNotEmpty()) {
                        val toolTipRows = ArrayList<ToolTipRow>()
                        var title = ""
                        var description: String? = null
                        toolTipDataSets.forEach {
                            title = it.title
                            description = it.description
                            toolTipRows.addAll(it.params)
                        }
                        val toolDataSetFromQuadrant = ToolTipDataSet(title, toolTipRows)
                        toolDataSetFromQuadrant.description = description
                        broadcastData(mContext, toolDataSetFromQuadrant)
                    }
                    return null
                }

                ZCRMBaseComponent.Type.SANKEY -> {
                    // The first entry's data is expected to be a list. Elements that are not
                    // ToolTipDataSet are dropped, and any other data yields an empty list, which
                    // is still broadcast, unlike in the spline branch.
                    val toolTipDataSets = entries.first()
                        .data.let { it as? List<*> }?.filterIsInstance<ToolTipDataSet>()
                        ?: listOf()

                    broadcastData(mContext, toolTipDataSets)
                }

                ZCRMBaseComponent.Type.SPLINE -> {
                    val toolTipDataSets = entries.filter { it.data is ToolTipDataSet }
                        .map { it.data as ToolTipDataSet }

                    // Ranks are written into the data sets' tables in place, before broadcasting.
                    if (mChart.component.apiName == "Keywords_Buzz") {
                        for (toolTipDataSet in toolTipDataSets) {
                            for (row in toolTipDataSet.params) {
                                // Skip the header row; replace the second column with the value's rank
                                row.tableData?.drop(1)?.forEach {
                                    val label = it.first().value
                                    val value = it.third().value
                                    // A zero value keeps its second column as it is.
                                    if (value != "0") {
                                        // The lookup key is the row extras, a dash and the label,
                                        // with the localized overall string used for the overall
                                        // row.
                                        val existingRanking = if (label == mContext.getString(R.string.overall)) {
                                            rankings.get(
                                                row.extras.plus("-")
                                                    .plus(mContext.getString(R.string.overall))
                                            )
                                        } else rankings.get(row.extras.plus("-").plus(label))
                                        // Example: a ranking [12, 9, 4] and a value of 9 gives
                                        // index 1, so the second column reads 2. A value missing
                                        // from the list gives -1 and writes 0, and a missing
                                        // ranking leaves the column unchanged.
                                        val rank: Int? = existingRanking?.indexOf(value.toInt())
                                        if (rank != null) {
                                            it.second().value = (rank + 1).toString()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // An empty list is not broadcast.
                    if (toolTipDataSets.isNotEmpty())
                        broadcastData(mContext, toolTipDataSets)
                }
                ZCRMBaseComponent.Type.WORD_CLOUD -> {
                    // These word clouds carry one ToolTipDataSet on the first entry; all others
                    // carry a list, handled as in the Sankey branch.
                    if (mChart.component.apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart || mChart.component.apiName == "Frequent_Keywords_Associated_With_Cross_Sell_Post" ||
                        mChart.component.apiName == "Frequent_Keywords_Associated_With_Call_By_Customer"
                    ) {
                        val toolTipDataSet = entries.first().data as? ToolTipDataSet
                        if (toolTipDataSet != null) broadcastData(mContext, toolTipDataSet)
                        return null
                    }

                    val toolTipDataSets = entries.first()
                        .data.let { it as? List<*> }?.filterIsInstance<ToolTipDataSet>()
                        ?: listOf()

                    broadcastData(mContext, toolTipDataSets)
                }

                else -> {}
            }
        }
        // Every path ends with null, so TooltipHelper gets no TooltipData from this listener;
        // tooltip content only leaves through broadcastData.
        return null
    }
}
