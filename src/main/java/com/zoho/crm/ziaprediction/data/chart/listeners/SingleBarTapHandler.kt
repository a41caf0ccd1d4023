/*
 * Handles a tap on a bar chart by selecting the tapped bar's entry. When the tap's x lies within a
 * rectangle shape's left and right bounds, the handler dims the other bars through
 * highlightSelectedShapes, stores the selection on the chart, tells the chart's action listener
 * and redraws. Every other outcome calls onEntriesDeselected instead: null arguments, a
 * non-rectangle shape, a tap outside the bar's x range or any exception.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import android.view.MotionEvent
import chart.gesture.GestureRecognizer
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartActionHandler
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeList
import com.zoho.crm.ziaprediction.util.logError

internal class SingleBarTapHandler(val onEntriesDeselected : () -> Unit) : ChartActionHandler {
    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        try{
            if(shape == null || chart == null || me == null) {
                onEntriesDeselected.invoke();
            }else {
                val rect : RectShape2? = (shape as? RectShape2);
                if(rect!=null) {
                    // Only the x coordinate is compared, so a tap anywhere in the bar's column
                    // counts. With bounds of 100 to 140, a tap at x 120 selects the bar whatever
                    // its y.
                    if (me.x >= rect.bound.left && me.x <= rect.bound.right) {
                        var series: ShapeList? = null
                        val data : DataEntry2? = (shape as? RectShape2)?.data as? DataEntry2
                        val selectedEntries: ArrayList<DataEntry2> = ArrayList()

                        // The tapped bar is the new selection (the chart flags none before this handler)
                        if (data!=null) {
                            selectedEntries.add(data)
                        }

                        (chart.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder)?.shapeSet?.let {
                            series = it
                        }

                        if (chart.lastSelectedEntries == null) {
                            series?.let {
                                highlightSelectedShapes(it, selectedEntries)
                            }
                            chart.selectEntries(selectedEntries)
                            chart.chartActionListener?.onValueSelected(chart, selectedEntries)
                        } else if (chart.lastSelectedEntries != selectedEntries) {
                            series?.let {
                                val previousSelectedEntries = chart.lastSelectedEntries
                                highlightSelectedShapes(
                                    it,
                                    selectedEntries, previousSelectedEntries
                                )
                            }
                            chart.selectEntries(selectedEntries)
                            // the chart's listener (the tooltip view) opens the data card for the bar
                            chart.chartActionListener?.onValueSelected(chart, selectedEntries)
                        }
                        chart.invalidate()
                        return
                    }
                    onEntriesDeselected.invoke();
                } else onEntriesDeselected.invoke();
            }
        }catch(e: Exception) {
            onEntriesDeselected.invoke()
            logError(e)
        }
    }
}
