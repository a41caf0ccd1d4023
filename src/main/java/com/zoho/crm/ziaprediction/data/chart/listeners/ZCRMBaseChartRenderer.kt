/*
 * Gives chart renderers empty pre-draw and post-draw hooks, so a subclass has to supply only
 * onShapesPrepared, which stays abstract.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import android.graphics.Canvas
import android.graphics.Paint
import chart.view.ChartView
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.shape.ShapeContainer

abstract class ZCRMBaseChartRenderer : ChartView.PreRenderCallback {

    /**
     * Left empty, so nothing extra is drawn before or after the chart renders.
     */
    override fun onPreDraw(zChart: PlotChartView?, canvas: Canvas?, paint: Paint?) {

    }

    override fun onPostDraw(zChart: PlotChartView?, canvas: Canvas?, paint: Paint?) {

    }

    abstract override fun onShapesPrepared(
        zChart: PlotChartView?, plotObjects: HashMap<PlotType?, ShapeContainer?>?
    )
}
