/*
 * Builds the legend view shown with an analytics chart, choosing by component type between the
 * chart container's built-in legend and a custom LegendsView. build picks a title, attaches a
 * toggle listener to the built-in legend, and then does one of four things. For pie, donut and
 * funnel it lists each entry of the first data set. For waterfall it shows two fixed increase and
 * decrease rows, and for dial six fixed sentiment rows. Any other type gets the built-in legend,
 * enabled and styled. Each toggle records the (title, label) pair in mChart.legendEntriesToAdd or
 * legendEntriesToRemove, taking it out of the other list and never adding it twice.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import android.content.Context
import android.view.View
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.data.fifth
import com.zoho.crm.analyticslibrary.charts.builder.data.fourth
import com.zoho.crm.analyticslibrary.charts.builder.data.sixth
import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.charts.builder.data.toIntString
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendDataSet
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendsView
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.second
import data.LegendEntry
import geometry.Size
import app.rangeslider.LegendView2 as Legend

/**
 * mChart receives the toggle records in its legendEntriesToAdd and legendEntriesToRemove lists. It
 * and mViewType are also passed to each LegendsView this class creates.
 */
class ZCRMALegend(val mContext : Context , val mChart: ZCRMAChart , val mViewType: CommonUtils.Companion.ComponentViewTypeEnum ) {

    /**
     * Square swatch size used both by the custom LegendsView attributes and by the built-in
     * legend's shape in build.
     */
    private val legendSize = Size(UI.Legend.sizeDp12, UI.Legend.sizeDp12)

    /**
     * Makes one row per color of the first data set, labelled with the entry's x string and its y
     * value formatted by toIntString. Rows are indexed by colors, so entries must hold at least as
     * many items as colors, or entries[count] throws. first() throws if there are no data sets.
     */
    private fun getCustomLegend(chart: Chart, title: String, chartType: ZCRMBaseComponent.Type): View {
        val legend = mutableListOf<LegendDataSet>()
        val chartData = chart.data

        val cardBackgroundColor =
            mContext.getAttributeColor(R.attr.componentCardBackgroundColor)

        val entries = chartData.dataSets.first().entries
        val colors = chartData.dataSets.first().colors
        var total = 0.0

        // If every value is 0.0, total stays 0.0 and the share below is taken as 0.
        for (entry in entries) {
            // The total covers every entry, visible or not, and is computed once here. Percentages
            // therefore do not change when entries are toggled later.
            total += entry.y
        }

        for (count in colors.indices) {
            val value = entries[count].y
            var data: LegendDataSet? = null

            // Donut charts and the competitor overview also show each entry's share of the total
            if (chartType == ZCRMBaseComponent.Type.DONUT || "Competitor_OverView" == title) {
                // Example: values 30 and 10 give a total of 40, so the first row shows
                // roundOffDecimal(30 / 40 * 100) = roundOffDecimal(75.0) followed by "%".
                val percent = "${CommonUtils.roundOffDecimal(if (total == 0.0) 0.0 else (value / total) * 100)}%"

                data = LegendDataSet(
                    colors[count],
                    entries[count].getxString(),
                    toIntString(entries[count].y),
                    percent
                )
            } else {
                // Other types get a row without a percentage column.
                data =
                    LegendDataSet(
                        colors[count],
                        entries[count].getxString(),
                        toIntString(entries[count].y)
                    )
            }
            legend.add(data)
        }

        val style = LegendsView.Attributes().apply {
            legendColorSize = legendSize
            legendTitleTextSize = 14f
            legendTitleTextColor = mContext.getContextThemeWrapper()
                .getAttributeColor(R.attr.primaryTextColor)
        }
        return LegendsView(mContext, mChart, mViewType).apply {
            // The row index is used directly as an entry index, which holds because rows were
            // added in entry order. The entries are read again from chart.data at click time. The
            // enable argument is ignored, and the entry's own isVisible flag decides whether to
            // show or hide it.
            this.onLegendClicked = { index: Int, enable: Boolean ->
                val entriesData = chart.data.dataSets.first().entries
                val enableData = entriesData.filter {
                    it.isVisible
                }

                val legendEntry = entriesData[index]
                val xName = legendEntry.getxString()

                // The last visible entry cannot be hidden
                if (!legendEntry.isVisible or (enableData.size == 1)) {
                    // This branch runs for a hidden entry and also for the only visible entry. In
                    // the second case the entry is shown again and recorded as added.
                    chart.showEntry(legendEntry, 200)
                    legendEntry.isVisible = true
                    if (!mChart.legendEntriesToAdd.contains(Pair(title, xName))) {
                        mChart.legendEntriesToAdd.add(Pair(title, xName))
                    }
                    mChart.legendEntriesToRemove.remove(Pair(title, xName))
                } else {
                    // Hiding clears isVisible so that later clicks and the enableData count see
                    // the new state.
                    chart.hideEntry(legendEntry, 200)
                    legendEntry.isVisible = false
                    mChart.legendEntriesToAdd.remove(Pair(title, xName))
                    if (!mChart.legendEntriesToRemove.contains(Pair(title, xName))) {
                        mChart.legendEntriesToRemove.add(Pair(title, xName))
                    }
                }

            }

            shouldHandleOnLegendClickEvent = true
            attributes = style
            setBackgroundColor(cardBackgroundColor)
        }.apply {
            // The rows are assigned in a second apply, after the click handler, flags, attributes
            // and background are already set.
            data = legend.toList()
        }
    }

    /**
     * Dial legend: six fixed sentiment rows that take the first six colors of
     * ZChartStateManager.mDialPalette in order. The value column is empty and click handling is
     * turned off.
     */
    private fun getCustomLegendForDial(): View {
        val cardBackgroundColor =
            mContext.getAttributeColor(R.attr.componentCardBackgroundColor)

        val legend = mutableListOf<LegendDataSet>().apply {
            add(
                LegendDataSet(
                    ZChartStateManager.mDialPalette.first(),
                    mContext.getString(R.string.extremely_negative),
                    ""
                )
            )
            add(
                LegendDataSet(
                    ZChartStateManager.mDialPalette.second(),
                    mContext.getString(R.string.negative),
                    ""
                )
            )
            add(
                LegendDataSet(
                    ZChartStateManager.mDialPalette.third(),
                    mContext.getString(R.string.neutral),
                    ""
                )
            )
            add(
                LegendDataSet(
                    ZChartStateManager.mDialPalette.fourth(),
                    mContext.getString(R.string.likely_to_be_positive),
                    ""
                )
            )
            add(
                LegendDataSet(
                    ZChartStateManager.mDialPalette.fifth(),
                    mContext.getString(R.string.positive),
                    ""
                )
            )

            add(
                LegendDataSet(
                    ZChartStateManager.mDialPalette.sixth(),
                    mContext.getString(R.string.very_positive),
                    ""
                )
            )



        }

        val style = LegendsView.Attributes().apply {
            legendColorSize = legendSize
            legendTitleTextSize = 14f
            legendTitleTextColor = mContext.getContextThemeWrapper()
                .getAttributeColor(R.attr.primaryTextColor)
        }
        return LegendsView(mContext, mChart, mViewType).apply {
            shouldHandleOnLegendClickEvent = false
            orientation = 0
            attributes = style
            setBackgroundColor(cardBackgroundColor)
        }.apply {
            data = legend.toList()
        }
    }

    /**
     * Waterfall legend: row 0 is the increase label with getColorBasedOn(1), and row 1 is the
     * decrease label with getColorBasedOn(2). Chart entries are matched to a row by comparing
     * their first objectData value with the same localized strings.
     */
    private fun getCustomLegendForWaterfall(title: String, chart: Chart): View {
        val legend = mutableListOf<LegendDataSet>()
        val cardBackgroundColor =
            mContext.getAttributeColor(R.attr.componentCardBackgroundColor)


        legend.apply {
            add(
                LegendDataSet(
                    ZChartStateManager.instance.getColorBasedOn(1),
                    mContext.getString(R.string.increase_in_positive_customer),
                    ""
                )
            )
            add(
                LegendDataSet(
                    ZChartStateManager.instance.getColorBasedOn(2),
                    mContext.getString(R.string.decrease_in_positive_customer),
                    ""
                )
            )
        }

        val style = LegendsView.Attributes().apply {
            legendColorSize = legendSize
            legendTitleTextSize = 14f
            legendTitleTextColor = mContext.getContextThemeWrapper()
                .getAttributeColor(R.attr.primaryTextColor)
        }
        return LegendsView(mContext, mChart, mViewType).apply {
            val entries = chart.data.dataSets.first().entries
            // Nulls are dropped. The check below counts distinct values, so any two different
            // first objectData values turn toggling on.
            val keys = entries.map { it.objectData.first() }.filterNotNull()

            orientation = 0

            // Toggling is only offered when both increase and decrease entries are present
            if (keys.toSet().toList().size == 2) {
                shouldHandleOnLegendClickEvent = true
                // Unlike the pie and donut handler, this one follows the enable argument and has
                // no guard for the last visible group. Index 0 toggles the increase entries, and
                // any other index toggles the decrease entries. The entries list is the one
                // captured when the view was built.
                this.onLegendClicked = { index: Int, enable: Boolean ->
                    val increase = mContext.getString(R.string.increase_in_positive_customer)
                    val decrease = mContext.getString(R.string.decrease_in_positive_customer)

                    if (index == 0) {
                        // Every entry whose first objectData equals the increase string is shown
                        // or hidden together.
                        val increaseList =
                            entries.filter {
                                it.objectData.first() == increase
                            }
                        if (enable) {
                            // isVisible is set before showEntries or hideEntries runs, which keeps
                            // the flags in line with what is drawn.
                            increaseList.forEach {
                                it.isVisible = true
                            }
                            chart.showEntries(increaseList, 100)
                            mChart.legendEntriesToRemove.remove(Pair(title, increase))
                            if (!mChart.legendEntriesToAdd.contains(Pair(title, increase)))
                                mChart.legendEntriesToAdd.add(Pair(title, increase))
                        } else {
                            increaseList.forEach {
                                it.isVisible = false
                            }
                            chart.hideEntries(increaseList, 100)
                            mChart.legendEntriesToAdd.remove(Pair(title, increase))
                            if (!mChart.legendEntriesToRemove.contains(Pair(title, increase)))
                                mChart.legendEntriesToRemove.add(Pair(title, increase))
                        }
                    } else {
                        // Same steps as the increase branch, applied to the entries tagged with
                        // the decrease string.
                        val decreaseList =
                            entries.filter {
                                it.objectData.first() == decrease
                            }
                        if (enable) {
                            decreaseList.forEach {
                                it.isVisible = true
                            }
                            chart.showEntries(decreaseList, 100)
                            mChart.legendEntriesToRemove.remove(Pair(title, decrease))
                            if (!mChart.legendEntriesToAdd.contains(Pair(title, decrease)))
                                mChart.legendEntriesToAdd.add(Pair(title, decrease))
                        } else {
                            decreaseList.forEach {
                                it.isVisible = false
                            }
                            chart.hideEntries(decreaseList, 100)
                            mChart.legendEntriesToAdd.remove(Pair(title, decrease))
                            if (!mChart.legendEntriesToRemove.contains(Pair(title, decrease)))
                                mChart.legendEntriesToRemove.add(Pair(title, decrease))
                        }
                    }
                }
            } else {
                // With fewer or more than two distinct keys, the rows are shown but do not respond
                // to clicks.
                shouldHandleOnLegendClickEvent = false
            }


            attributes = style
            setBackgroundColor(cardBackgroundColor)
        }.apply {
            data = legend.toList()
        }
    }

    /**
     * Listens on the container's built-in legend. build attaches it for every chart type,
     * including those whose built-in legend is then disabled. Its toggles are recorded under the
     * same title as the custom legends use.
     */
    private fun setLegendActionListener(chartContainer: ChartContainer, title: String) {
        val chart = chartContainer.chart
        chartContainer.legend.setLegendActionListener(object : Legend.LegendActionListener {
            // Layout changes need no handling here.
            override fun onLegendLayoutChange() {

            }

            override fun onLegendCellDisable(entry: LegendEntry?) {
                // This counts visible data sets, not entries, because the built-in legend toggles
                // whole data sets.
                val enableList = chart.data.dataSets.filter {
                    it.isVisible
                }
                // The last visible data set cannot be disabled
                if (enableList.size != 1) {
                    // A null entry is ignored. Otherwise the container disables the cell first,
                    // and the label is then moved from the add list to the remove list.
                    if (entry != null) {
                        chartContainer.onLegendCellDisable(entry)
                        mChart.legendEntriesToAdd.remove(Pair(title, entry.label))
                        if (!mChart.legendEntriesToRemove.contains(Pair(title, entry.label)))
                            mChart.legendEntriesToRemove.add(Pair(title, entry.label))
                    }
                }
            }

            override fun onLegendCellEnable(entry: LegendEntry?) {
                // Enabling has no guard. A non-null entry is always re-enabled and moved from the
                // remove list to the add list.
                entry?.let {
                    chartContainer.onLegendCellEnable(it)
                    if (!mChart.legendEntriesToAdd.contains(Pair(title, entry.label)))
                        mChart.legendEntriesToAdd.add(Pair(title, entry.label))
                    mChart.legendEntriesToRemove.remove(Pair(title, entry.label))
                }
            }

        })
    }

    fun build(
        chartContainer: ChartContainer,
        viewData : ZCRMAChartViewData,
        chartType: ZCRMBaseComponent.Type
    ): View {
        // subTitle is used when present, otherwise apiName. This title keys every pair recorded in
        // mChart's lists.
        val title = viewData.subTitle ?: viewData.apiName
        // The listener is attached before the branch, so it is in place whichever legend is
        // returned.
        setLegendActionListener(chartContainer, title)
        val chartLegend = when (chartType) {
            ZCRMBaseComponent.Type.PIE,
            ZCRMBaseComponent.Type.DONUT,
            ZCRMBaseComponent.Type.FUNNEL -> {
                // The built-in legend is disabled and run returns the custom view instead, so only
                // one legend is visible.
                chartContainer.legend.apply {
                    enable = false
                }.run {
                    getCustomLegend(chartContainer.chart, title, chartType)
                }
            }

            ZCRMBaseComponent.Type.WATERFALL -> {
                chartContainer.legend.apply {
                    enable = false
                }.run {
                    getCustomLegendForWaterfall(title, chartContainer.chart)
                }
            }

            ZCRMBaseComponent.Type.DIAL_CHART -> {
                chartContainer.legend.apply {
                    enable = false
                }.run {
                    getCustomLegendForDial()
                }
            }

            else -> {
                // For the remaining types, apply returns the built-in legend itself, and that
                // legend object is what build returns.
                chartContainer.legend.apply {
                    enable = true
                    // The legend is placed below the chart and laid out horizontally, with
                    // swatches the same size as those in the custom legends.
                    position = Legend.Position.BOTTOM
                    orientation = Legend.Orientation.HORIZONTAL

                    shape.setSize(
                        legendSize
                    )
                }
            }
        }
        // The caller receives either a custom LegendsView or the container's own legend view.
        return chartLegend

    }
}
