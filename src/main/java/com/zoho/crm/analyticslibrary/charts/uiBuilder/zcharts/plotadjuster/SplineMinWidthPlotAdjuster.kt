/*
 * Widens a spline plot so each x entry gets at least minWidth pixels (60 dp by default) by raising
 * the horizontal scale before the base shape-padding preprocessor adjusts the viewport.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.plotadjuster

import chart.view.PlotChartView
import com.zoho.charts.plot.preprocessors.ShapePaddingPreprocessor
import com.zoho.crm.analyticslibrary.data.CommonUtils

internal class SplineMinWidthPlotAdjuster(isBarPresent: Boolean = false, type: PlotChartView.PlotType, private val minWidth: Float = CommonUtils.dpToPx(60f)) : ShapePaddingPreprocessor(type, isBarPresent) {

    /*
    * Doubles the padding on both ends of the x axis
    * */
    override fun setxMaxPadVal(xMaxPadVal: Double) {
        super.setxMaxPadVal(xMaxPadVal * 2)
    }

    override fun setxMinPadVal(xMinPadVal: Double) {
        super.setxMinPadVal(xMinPadVal * 2)
    }

    override fun prepareViewportAdjustmentProperties(zChart: PlotChartView?, defScaleX: Float) {
        zChart?.let {
            var scaleX = defScaleX
            val viewportWidth = it.viewPortHandler.contentWidth()
            val shape = it.data.maxEntryCountSet.entryCount
            // Example: a content width of 600 px, 20 entries in the largest set and a 60 px
            // minimum give 30 px per entry, so scaleX becomes 20 * 60 / 600 = 2; when the entries
            // already fit, defScaleX is kept.
            if (viewportWidth / shape < minWidth) {
                scaleX = shape * minWidth / viewportWidth
            }
            this.scaleX = scaleX
            super.prepareViewportAdjustmentProperties(zChart, scaleX)
        }
    }
}
