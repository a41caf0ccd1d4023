/*
 * Base for pre-render callbacks in which drawing before and after the chart needs no work;
 * subclasses only supply onShapesPrepared, which receives the chart and its prepared shape
 * containers by plot type.
 */
package com.zoho.crm.analytics.utils.presentation.zchart.handler

import android.graphics.Canvas
import android.graphics.Paint
import chart.view.ChartView
import chart.view.PlotChartView
import com.zoho.charts.shape.ShapeContainer
import java.util.HashMap

abstract class ZCRMBaseChartRenderer : ChartView.PreRenderCallback {
    override fun onPreDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {}

    override fun onPostDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {}

    abstract override fun onShapesPrepared(
        chart: PlotChartView?,
        plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?
    )
}
