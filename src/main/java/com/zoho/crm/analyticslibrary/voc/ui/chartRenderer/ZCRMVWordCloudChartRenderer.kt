/*
 * Re-applies word highlighting after the base renderer prepares the chart shapes. It takes the
 * first of the chart's last selected entries and hands it, in a one-item list, to
 * highlightSelectedWordShapes along with the word-cloud shapes.
 */
package com.zoho.crm.analyticslibrary.voc.ui.chartRenderer

import chart.view.PlotChartView
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.SubShapeGroup
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMBaseChartRenderer
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.highlightSelectedWordShapes

class ZCRMVWordCloudChartRenderer: ZCRMBaseChartRenderer() {

    override fun onShapesPrepared(zChart: PlotChartView?, plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?) {
        super.onShapesPrepared(zChart, plotObjects)
        // With no stored selection nothing is highlighted. A word-cloud plot that is missing, or
        // is not a SubShapeGroup, also skips the call.
        if (zChart?.lastSelectedEntries == null) return
        val wordCloud = (zChart.plotObjects[PlotChartView.PlotType.WORD_CLOUD] as? SubShapeGroup)?.shapeList
        zChart.lastSelectedEntries.firstOrNull()?.run {
           wordCloud?.let { highlightSelectedWordShapes(it, arrayListOf(this)) }
        } ?: return
    }
}
