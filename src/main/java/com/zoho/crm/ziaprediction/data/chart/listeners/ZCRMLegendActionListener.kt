/*
 * Reacts to legend cells being disabled or enabled by running the chart's entry or data set
 * animations for the legend entry's target. The container is held weakly, so callbacks that arrive
 * after it is gone do nothing. Both paths clear the current selection and highlight shapes before
 * the chart change starts. LegendHelper then walks every data set and matches the target by
 * reference identity, not by equality.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import android.os.Handler
import android.os.Looper
import chart.animation.BarAnimations
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.plot.container.ChartLayoutContainer
import app.rangeslider.LegendView2
import chart.options.ChartStyle
import java.lang.ref.WeakReference

internal class ZCRMLegendActionListener(
    private val chartContainer: WeakReference<ChartLayoutContainer>
) : LegendView2.LegendListener {


    override fun onLegendLayoutChange() {

    }

    override fun onLegendCellDisable(legendEntry: Highlight?) {

        legendEntry ?: return
        val chartContainer = this.chartContainer.get() ?: return

        // A legend with zero or one entry cannot have a cell disabled.
        if (chartContainer.legend.legendEntries.isEmpty() || chartContainer.legend.legendEntries.size <= 1) {
            return
        }

        // Filter only enabled legend entries
        val enabledLegendEntries = chartContainer.legend.legendEntries.filter { it.enabled }

        // At least one legend entry must stay enabled after disabling a legend cell
        if (enabledLegendEntries.size <= 1) {
            // For example, with three entries of which only one is enabled, the count is 1 and the
            // call returns without changing the chart.
            return
        }

        // Selection and highlights are dropped first, so no highlight points at an entry whose
        // data set is being changed.
        chartContainer.chart.selectEntries(null)
        chartContainer.chart.highlightShapes.clear()
        LegendHelper.onLegendDisabled(chartContainer.chart, legendEntry)

    }

    override fun onLegendCellEnable(legendEntry: Highlight?) {
        // Enabling has no count check; any enable callback with a live container goes through.
        legendEntry ?: return
        val chartContainer = this.chartContainer.get() ?: return
        chartContainer.chart.selectEntries(null)
        chartContainer.chart.highlightShapes.clear()
        LegendHelper.onLegendEnabled(chartContainer.chart, legendEntry)
    }
    private object LegendHelper {
        /**
         * Duration given to every animation in this helper; the disabled path also uses half of
         * it.
         */
        private const val ANIMATION_DURATION = 350L

        /**
         * In pie and funnel data sets the target is a single entry, and the first match ends the
         * whole search. In other data sets the target is the data set itself.
         */
        fun onLegendDisabled(chart: PlotChartView, legendEntry: Highlight) {
            if (chart.hasData()) {
                for (ds in chart.data.dataSets) {
                    val dataSet = ds as DataSet2
                    val type = dataSet.renderer
                    if (type == PlotType.PIE || type == PlotType.FUNNEL) {  // PIE, FUNNEL
                        for (item in dataSet.entries) {
                            val entry = item as DataEntry2
                            if (entry === legendEntry.target) {
                                chart.animateEntry(
                                    entry, ANIMATION_DURATION
                                )
                                return
                            }
                        }
                        // Skips the bar and other-type checks, since a pie or funnel data set is
                        // never itself the target here.
                        continue
                    }
                    if (type == PlotType.BAR || type == PlotType.WATERFALL) { // BAR, WATERFALL
                        if (dataSet === legendEntry.target) {
                            val style = chart.plotOptions[dataSet.renderer] as ChartStyle
                            // An animated style calls insertEntry at once over the full 350;
                            // otherwise the bars collapse first.
                            if (style.animated) {
                                chart.insertEntry(dataSet, ANIMATION_DURATION)
                            } else {
                                // 350 / 2 = 175, used both for the collapse and for the
                                // insertEntry that follows it.
                                val hideDuration = ANIMATION_DURATION / 2
                                BarAnimations.animateDataSetCollapse(
                                    chart, dataSet, hideDuration
                                )
                                // Posted on the main looper, so insertEntry runs 244 after the
                                // collapse starts, which is after the 175 collapse has finished.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    chart.insertEntry(
                                        dataSet, hideDuration
                                    )
                                }, 244L)
                            }
                            // Stops at the first matching data set.
                            break
                        }
                    } else {

                        // rest
                        if (dataSet === legendEntry.target) {
                            chart.insertEntry(dataSet, ANIMATION_DURATION)
                            break
                        }
                    }
                }
            }
        }

        /**
         * Works like onLegendDisabled, but calls removeEntryAnimated for pie and funnel entries
         * and removeEntry for every other data set type, with no bar-specific staging.
         */
        fun onLegendEnabled(chart: PlotChartView, legendEntry: Highlight) {
            if (chart.hasData()) {
                for (ds in chart.data.dataSets) {
                    val dataSet = ds as DataSet2
                    val type = dataSet.renderer
                    if (type == PlotType.PIE || type == PlotType.FUNNEL) {  // PIE, FUNNEL
                        for (item in dataSet.entries) {
                            val entry = item as DataEntry2
                            if (entry === legendEntry.target) {
                                chart.removeEntryAnimated(
                                    entry, ANIMATION_DURATION
                                )
                                return
                            }
                        }
                        continue
                    } else {

                        // rest
                        if (dataSet === legendEntry.target) {
                            chart.removeEntry(dataSet, ANIMATION_DURATION)
                            break
                        }
                    }
                }
            }
        }
    }
}
