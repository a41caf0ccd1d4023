/*
 * Shared base for the chart renderers: each shapes-prepared pass rebuilds a list of extra shapes,
 * which onPostDraw then paints over the chart. The list holds at most one benchmark text label. It
 * is built only when the SDK's feature configs enable benchmark values and the first y axis has an
 * entry, whose label and offset give the text and position. Subclasses that override
 * onShapesPrepared keep this label only if they call super.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer

import android.graphics.Canvas
import android.graphics.Paint
import chart.view.ChartView
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface

abstract class ZCRMBaseChartRenderer : ChartView.PreRenderCallback {

    /**
     * List of shapes that need to be drawn
     */
    private val shapesToDraw = ArrayList<ChartShape>()

    /**
     * Gap of 4dp between the benchmark's pixel position and its label.
     */
    private val padding = CommonUtils.dpToPx(4f)

    override fun onPreDraw(zchart: PlotChartView?, canvas: Canvas?, paint: Paint?) {

    }

    override fun onShapesPrepared(
        zchart: PlotChartView?,
        plotObjects: HashMap<PlotType, ShapeContainer>?
    ) {
        if (zchart == null) return
        // Emptied on every pass, so a disabled feature or a missing entry leaves nothing to draw.
        shapesToDraw.clear()
        val configs = ZCRMAnalyticsSDK.getInstance().mConfigs
        if (configs.featureConfigs.enableBenchMarkValueShown()) {
            val goalY =
                zchart.yAxisList.first().entries.firstOrNull()
            if (goalY != null) {
                drawBenchmarkLabel(goalY.label, goalY.offset.toDouble(), zchart)
            }
        }
    }

    /**
     * To draw benchmark text on the plot canvas
     * @param label text to be drawn
     * @param value benchmark value
     * @param zChart referenced plot chart
     */
    private fun drawBenchmarkLabel(label: String, value: Double, zChart: PlotChartView) {
        shapesToDraw.clear()
        val shape = TextShape()
        // The value is truncated, not rounded: a label X with offset 1250.7 reads "X: 1250".
        shape.text = "$label: ${value.toInt()}"
        shape.color = if (zChart.yAxisList.isNotEmpty()) {
            zChart.yAxisList.first().color
        } else zChart.xAxis.color
        shape.align = Paint.Align.CENTER
        shape.typeface = zChart.context.getRegularTypeface()
        shape.fontSize = CommonUtils.dpToPx(10f)
        setPosition(zChart, shape, value)
        shapesToDraw.add(shape)
    }

    /**
     * To set position to draw benchmark [shape]
     * @param zChart referenced chart
     * @param shape benchmark label shape
     * @param limit benchmark value
     */
    private fun setPosition(
        zChart: PlotChartView,
        shape: TextShape,
        limit: Double
    ) {
        val centerX = zChart.contentRect.centerX()
        val positionY = zChart.getYTransformerForAxis(0)
            .getPixelForValue(limit)
        // Horizontal charts use the value as an x position, put the label 4dp to its right, centre
        // it vertically and rotate it 90 degrees; otherwise it is centred horizontally, 4dp above
        // the value.
        if (zChart.isHorizontal) {
            shape.offsetX = positionY + padding
            shape.offsetY = zChart.contentRect.centerY()
            shape.rotation = 90f
        } else {
            shape.offsetX = centerX
            shape.offsetY = positionY - padding
        }
    }

    override fun onPostDraw(zchart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
        if (zchart == null || canvas == null || paint == null) return
        shapesToDraw.forEach {
            // Each shape gets a new anti-aliased Paint instead of the paint passed in.
            it.draw(canvas, Paint(Paint.ANTI_ALIAS_FLAG))
        }
    }
}
