/*
 * Plot preprocessor that stretches the horizontal scale so each entry of the largest data set gets
 * at least minWidth pixels, 60dp by default. It also doubles both x padding values before the
 * parent stores them.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import chart.view.PlotChartView
import com.zoho.charts.plot.preprocessors.ShapePaddingPreprocessor
import com.zoho.crm.ziaprediction.util.dpToPx

internal class SplineMinWidthPlotAdjuster(
    isBarPresent: Boolean = false,
    type: PlotChartView.PlotType,
    private val minWidth: Float = dpToPx(60f)
) : ShapePaddingPreprocessor(
    type,
    isBarPresent
) {

    override fun prepareViewportAdjustmentProperties(
        zChart: PlotChartView?,
        scaleXFromChart: Float
    ) {
        zChart?.let {
            val width = it.viewPortHandler.contentWidth()
            val dataCount = it.data.maxEntryCountSet.entryCount.toFloat()
            var scaleX = scaleXFromChart
            // Scale up so every entry gets at least minWidth pixels
            if (width / dataCount < minWidth) {
                // For example, 600 pixels and 20 entries give 30 pixels per entry, below a 60
                // pixel minimum, so scaleX becomes 60 * 20 / 600 = 2. With no entries the division
                // gives infinity and the chart's scale is kept.
                scaleX = (minWidth * dataCount) / width
            }
            setScaleX(scaleX)
            super.prepareViewportAdjustmentProperties(zChart, scaleX)
        }
    }

    override fun setxMaxPadVal(xMaxPadVal: Double) {
        super.setxMaxPadVal(2 * xMaxPadVal)
    }

    override fun setxMinPadVal(xMinPadVal: Double) {
        super.setxMinPadVal(2 * xMinPadVal)
    }
}
