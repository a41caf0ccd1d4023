/*
 * Handles taps on a single-bar chart. A tap counts only when it hits a bar shape and its x lies
 * within the bar's horizontal bounds. The bar's entry, if it is already highlighted, becomes the
 * new selection. The bar shapes are then re-highlighted against the previous selection, and the
 * chart gets the new selection and is redrawn. Any other tap, a null argument or an exception
 * closes the bottom sheet, and exceptions are logged.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import com.zoho.charts.model.data.DataEntry2 as ChartEntry

import android.content.Context
import android.view.MotionEvent

import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.BarShapeHolder as BarPlotObject
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ChartShape
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

import chart.gesture.GestureRecognizer
import chart.view.PlotChartView

class ZCRMASingleBarTapHandler(private val mContext: Context): ChartTapHandler {
    override fun execute(event: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        try{
            if(shape != null && chart != null && event != null){
                // Only x is tested against the bar's bounds, so any hit on the bar within its
                // width passes.
                if(shape is BarShape && event.x >= shape.bound.left && event.x <= shape.bound.right){
                    val entry = shape.data as? ChartEntry
                    val currentSelectedEntries = ArrayList<ChartEntry>()

                    // A non-highlighted or missing entry leaves currentSelectedEntries empty, and
                    // that empty list is what gets passed on below.
                    if(entry != null && entry.isHighlighted){
                        currentSelectedEntries.add(entry)
                    }

                    val barShapeGroup = ((chart.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarPlotObject)?.shapeSet)

                    // With no earlier selection, shapes are highlighted against the current list
                    // alone. Otherwise, the three-argument form also receives the previous list.
                    if(chart.lastSelectedEntries == null){
                        if (barShapeGroup != null) {
                            highlightSelectedShapes(barShapeGroup, currentSelectedEntries)
                        }
                        chart.selectEntries(currentSelectedEntries)

                    } else if(chart.lastSelectedEntries != currentSelectedEntries){
                        if (barShapeGroup != null) {
                            highlightSelectedShapes(barShapeGroup, currentSelectedEntries, chart.lastSelectedEntries)
                        }
                        chart.selectEntries(currentSelectedEntries)
                    }

                    // The chart is redrawn on every qualifying bar tap, whether or not the
                    // selection changed.
                    chart.invalidate()
                } else {
                    closeBottomSheet(mContext)
                }
            }else{
                closeBottomSheet(mContext)
            }
        }catch (e: Exception){
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
