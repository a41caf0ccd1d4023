/*
 * Puts the min, max and target overlay labels on a target meter's dial once the chart has built
 * its shapes. The chart calls onShapesPrepared after it creates its plot objects, and the listener
 * hands the dial container the labels that the builder generates. The pre-draw and post-draw hooks
 * do nothing.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.graphics.Canvas
import android.graphics.Paint
import chart.view.ChartView
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.shape.MultiShapeContainer as DialPlotObject
import com.zoho.charts.shape.ShapeContainer
import com.zoho.crm.analyticslibrary.charts.chartData.TargetMeterData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData

internal class TargetMeterShapesListener(
    private val data: ZChartsData,
    private val builder: TargetMeterUIBuilder
) : ChartView.PreRenderCallback {

    override fun onPreDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {}

    override fun onPostDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {}

    /**
     * Event triggered when chart shapes are initialised
     * */
    override fun onShapesPrepared(chart: PlotChartView?, plotObjects: HashMap<PlotType, ShapeContainer>?) {
        // If either argument is null, no overlays are set.
        if (chart != null && plotObjects != null) {
            val highlights: TargetMeterData = data as TargetMeterData
            // Needs a DIAL entry of the container type and data that is a TargetMeterData; if
            // either is missing or of another type, these casts throw.
            val dataLabels = (plotObjects[PlotType.DIAL] as DialPlotObject)
            dataLabels.setOverlays(
                builder.generateMinMaxAndTargetLabels(
                    chart, (data as TargetMeterData).targetReachedLabel ?: ""
                )
            )
        }
    }

}
