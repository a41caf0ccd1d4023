/*
 * Responds to taps on legend cells by clearing the chart's current selection and highlight shapes,
 * then asking the chart to animate the matching data entry or data set. The listener holds its
 * container only weakly and does nothing once it is gone. The nested helper walks the chart's data
 * sets, matches the tapped legend entry's target by identity, and chooses the chart call from the
 * data set's renderer type. Both the enable and disable paths also set the detail page's
 * component-changed flag.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener

import chart.animation.BarAnimations

import app.rangeslider.LegendView2

import chart.options.ChartStyle

import android.os.Handler
import android.os.Looper

import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor

import java.lang.ref.WeakReference

import chart.view.PlotChartView

class ZCRMLegendActionListener(val chartContainer: WeakReference<ChartContainer>): LegendView2.LegendListener {
    override fun onLegendCellDisable(legendEntry: Highlight?) {
        legendEntry ?: return
        val container = chartContainer.get() ?: return
        // The disable path only acts when the legend has at least two entries and more than one of
        // them is selected. A disable tap with at most one selected entry changes nothing.
        if (container.legend.getLegendEntries().isNotEmpty() && container.legend.getLegendEntries().size > 1) {
            val selectedLegendEntries = container.legend.getLegendEntries().filter {
                it.selected
            }
            if (selectedLegendEntries.size > 1) {
                // Any selected entries and highlight shapes are cleared before the helper changes
                // the chart, in the same order the enable path uses.
                container.chart.selectEntries(null)
                container.chart.highlightShapes.clear()
                LegendHelper.onLegendDisabled(container.chart , legendEntry)
            }
        }
    }

    override fun onLegendCellEnable(legendEntry: Highlight?) {
        legendEntry ?: return
        val container = chartContainer.get() ?: return
        container.chart.selectEntries(null)
        container.chart.highlightShapes.clear()
        // Unlike disabling, enabling has no count check, so it always proceeds once both the entry
        // and the container exist.
        LegendHelper.onLegendEnabled(container.chart, legendEntry)
    }

    override fun onLegendLayoutChange() {

    }

    private object LegendHelper{

        private const val ANIMATION_DURATION = 350L

        fun onLegendDisabled(chart: PlotChartView, legendEntry: Highlight){
            // Pie and funnel legends target single data entries, while other renderers target
            // whole data sets. The returns inside forEach leave the whole function, so only the
            // first identical match is handled.
            if(!chart.hasData()) return
            CommonDataInteractor.DetailPage.isComponentChanged = true
            chart.data.getDataSets().forEach { dataSet ->
                when((dataSet as DataSet).renderer){
                    PlotChartView.PlotType.PIE, PlotChartView.PlotType.FUNNEL -> {
                        dataSet.getEntries().forEach { dataEntry ->
                            if(dataEntry === legendEntry.target){
                                chart.animateEntry(dataEntry, ANIMATION_DURATION)
                                return
                            }
                        }
                    }
                    PlotChartView.PlotType.BAR, PlotChartView.PlotType.WATERFALL -> {
                        if(dataSet === legendEntry.target){
                            val chartStyle = chart.plotOptions[(dataSet as DataSet).renderer] as ChartStyle
                            if(!chartStyle.bodyAnimationEnabled){
                                chart.insertEntry(dataSet, ANIMATION_DURATION)
                            }else{
                                // With body animation on, the bar collapse runs for 175 ms and the
                                // insertion is posted to the main looper after 244 ms (175 + 69),
                                // then runs for another 175 ms. With it off, a single insertion
                                // runs for 350 ms.
                                BarAnimations.animateDataSetCollapse(chart, dataSet,ANIMATION_DURATION / 2)
                                Handler(Looper.getMainLooper()).postDelayed({
                                    chart.insertEntry(dataSet, ANIMATION_DURATION / 2)
                                }, ANIMATION_DURATION / 2 + 69)
                            }
                            return
                        }
                    }
                    else -> {
                        if(dataSet === legendEntry.target){
                            chart.insertEntry(dataSet, ANIMATION_DURATION)
                            return
                        }
                    }
                }
            }
        }

        fun onLegendEnabled(chart: PlotChartView, legendEntry: Highlight){
            if(!chart.hasData()) return
            CommonDataInteractor.DetailPage.isComponentChanged = true

            // This mirrors the disable path, except that pie and funnel entries use
            // removeEntryAnimated. Every other renderer, bar and waterfall included, calls
            // removeEntry on the whole data set for 350 ms.
            chart.data.getDataSets().forEach { dataSet ->
                when((dataSet as DataSet).renderer){
                    PlotChartView.PlotType.PIE, PlotChartView.PlotType.FUNNEL -> {
                        dataSet.getEntries().forEach { dataEntry ->
                            if(dataEntry === legendEntry.target){
                                chart.removeEntryAnimated(dataEntry, ANIMATION_DURATION)
                                return
                            }
                        }
                    }
                    else -> {
                        if(dataSet === legendEntry.target){
                            chart.removeEntry(dataSet, ANIMATION_DURATION)
                            return
                        }
                    }
                }
            }
        }

    }

}
