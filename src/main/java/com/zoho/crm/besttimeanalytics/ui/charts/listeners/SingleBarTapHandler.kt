package com.zoho.crm.besttimeanalytics.ui.charts.listeners

import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.BarShapeHolder as BarPlotObject
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ChartShape as IShape
import com.zoho.crm.besttimeanalytics.util.logError
import chart.gesture.GestureRecognizer as GestureData

class SingleBarTapHandler(
    val onEntriesDeselected: () -> Unit,
) : TapHandler {

    override fun execute(
        me: MotionEvent?,
        shape: IShape?,
        chart: PlotChartView?,
        gesture: GestureData?,
    ) {
        try {
            // A missing shape, chart or event counts as a miss and clears the selection.
            if (shape != null && chart != null && me != null) {
                // Only a tap inside the horizontal bounds of the bar counts as a hit
                if ((shape as? BarShape)?.let { me.x in it.bound.left..it.bound.right } == true) {
                    val clickedEntity = (shape as? BarShape)?.data as? Entry
                    val clickedEntities = mutableListOf<Entry>()
                    // The tapped bar is the new selection (the chart flags none before this handler)
                    if (clickedEntity != null) {
                        clickedEntities.add(clickedEntity)
                    }
                    val barChartSeries =
                        (chart.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarPlotObject)?.shapeSet

                    // Tapping the already selected bar again clears the selection
                    if (chart.lastSelectedEntries !== null && chart.lastSelectedEntries == clickedEntities) {
                        onEntriesDeselected()
                    } else {
                        barChartSeries?.let { highlightSelectedShapes(it, clickedEntities) }
                        chart.selectEntries(clickedEntities)
                        // the chart's listener (the tooltip view) opens the data card for the bar
                        chart.chartActionListener?.onValueSelected(chart, clickedEntities)
                    }

                    chart.invalidate()
                } else {
                    onEntriesDeselected()
                }
            } else {
                onEntriesDeselected()
            }
        } catch (e: Exception) {
            onEntriesDeselected()
            logError(e)
        }
    }
}
