/*
 * Stretches a line chart's viewport to keep a minimum width per entry, and doubles the x-axis
 * padding values handed to the padding preprocessor.
 */
package com.zoho.crm.ziaprediction.data.chart.plot_adjusters

import android.content.res.Resources
import chart.view.PlotChartView
import com.zoho.charts.plot.preprocessors.ShapePaddingPreprocessor

class ZCRMALinePlotAdjuster(
        isBarPresent: Boolean = false,
        private val minWidth: Float = Resources.getSystem().displayMetrics.densityDpi / 160F * 60
)
    : ShapePaddingPreprocessor(PlotChartView.PlotType.LINE, isBarPresent) {

    override fun prepareViewportAdjustmentProperties(zChart: PlotChartView?, defaultScaleX: Float) {
        if (zChart != null) {
            val viewPortWidth: Float = zChart.viewPortHandler.contentWidth()
            val xAxisVisibleEntryCount = zChart.data.maxEntryCountSet.entryCount.toFloat()
            // minWidth defaults to 60 density-independent pixels, which is 180 px at 480 dpi. Then
            // 10 entries in 900 px give 90 px each and a scale of 10 * 180 / 900 = 2.
            val estimateX = viewPortWidth / xAxisVisibleEntryCount
            // Stretch the viewport so that each entry gets at least minWidth
            val scaleX = if (estimateX < minWidth) xAxisVisibleEntryCount * minWidth / viewPortWidth else defaultScaleX
            setScaleX(scaleX)
            super.prepareViewportAdjustmentProperties(zChart, scaleX)
        }
    }

    /**
     * Both padding setters store twice the passed amount, so 0.5 becomes 1.0.
     */
    override fun setxMaxPadVal(xMaxPadVal: Double) {
        super.setxMaxPadVal(xMaxPadVal * 2)
    }

    override fun setxMinPadVal(xMinPadVal: Double) {
        super.setxMinPadVal(xMinPadVal * 2)
    }

}
