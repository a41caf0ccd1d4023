package com.zoho.crm.analytics.utils.presentation.zchart.plotadjuster

import chart.view.PlotChartView
import com.zoho.charts.plot.preprocessors.ShapePaddingPreprocessor
import com.zoho.crm.analytics.utils.presentation.dpInF

/**
 * Used in display of spline chart series where the spline gets a minimum scale 
 * with respect to the screen width and number of points in the series
 *
 * @param isBarPresent whether the chart has bar charts along with spline charts
 * @param minWidth minimum width per point in pixels, if the default scale already gives
 * a bigger width per point then it will stay default
 */
class SplineMinWidthPlotAdjuster(isBarPresent: Boolean = false, private val minWidth: Float = 60.dpInF) : ShapePaddingPreprocessor(PlotChartView.PlotType.LINE, isBarPresent) {

    override fun prepareViewportAdjustmentProperties(zChart: PlotChartView?, scaleX: Float) {
        if (zChart == null) return
        var newScaleX = scaleX
        val pxWidth = zChart.viewPortHandler.contentWidth()
        val xValCount = zChart.data.maxEntryCountSet.entryCount.toFloat()
        // Worked example: 600 px of content and 20 points give 30 px per point, below a 60 px
        // minimum, so the scale becomes 20 * 60 / 600 = 2. With no entries the width per point is
        // Infinity, so the incoming scale is kept.
        if (pxWidth / xValCount < minWidth) {
            newScaleX = (xValCount * minWidth) / pxWidth
        }
        // The same scale is stored here and passed to super, so both use one value.
        setScaleX(newScaleX)
        super.prepareViewportAdjustmentProperties(zChart,newScaleX)
    }

    // Padding on both sides is doubled
    override fun setxMaxPadVal(xMaxPadVal: Double) {
        super.setxMaxPadVal(2 * xMaxPadVal)
    }

    override fun setxMinPadVal(xMinPadVal: Double) {
        super.setxMinPadVal(2 * xMinPadVal)
    }



}
