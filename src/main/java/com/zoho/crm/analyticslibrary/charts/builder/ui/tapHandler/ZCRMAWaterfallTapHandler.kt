/*
 * Handles taps on a waterfall chart. For the tapped shape it reads the bar's entry and hides every
 * connector line. A bar whose amount truncates to zero is restyled so it stays visible.
 * Highlighting and the chart's selected entries are then updated against the previous selection,
 * and the chart is redrawn. A null argument closes the bottom sheet, as does any exception, which
 * is also logged.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import com.zoho.charts.model.data.DataEntry2 as ChartEntry

import android.content.Context
import android.view.MotionEvent

import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ConnectorShape
import com.zoho.charts.shape.LabeledShapeGroup as WaterfallPlotObject
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

import chart.view.ChartView

import com.zoho.charts.model.data.Highlight

class ZCRMAWaterfallTapHandler(private val mContext: Context) : ChartTapHandler {

    override fun execute(event: MotionEvent?, shape: ChartShape?, chart: ChartView?, highlight: Highlight?) {
        try{
            if(shape != null && chart != null && event != null){
                // For a shape that is not a bar shape, this is null. The entry, tooltip data and
                // zero-amount styling are then skipped, but connectors are still hidden and an
                // empty selection is still applied.
                val waterfallShape = shape as? BarShape

                var dataSet = waterfallShape?.data as? ChartEntry
                var firstChartEntryDataSet: ToolTipDataSet? = null

                if (dataSet != null) {
                    // This stays null when the entry's payload is not a ToolTipDataSet.
                    val data = dataSet.data as? ToolTipDataSet

                    if (data != null) {
                        firstChartEntryDataSet = data
                    }
                }

                val currentSelectedEntries = arrayListOf<ChartEntry>()
                // Only an entry that is already highlighted is selected; otherwise the list stays
                // empty.
                if(dataSet != null && dataSet.isHighlighted){
                    currentSelectedEntries.add(dataSet)
                }

                val waterfallPlot = chart.plotObjects?.get(ChartView.PlotType.WATERFALL) as? WaterfallPlotObject
                waterfallPlot?.shapeGroup?.let { shapeGroup ->
                    shapeGroup.shapes?.let { shapes ->
                        for (series in shapes) {
                            val chartShape = series as? ConnectorShape
                            // Every tap hides connectors by setting alpha to 0. The safe cast
                            // leaves non-connector shapes in the group untouched.
                            chartShape?.alpha = 0
                        }
                    }
                }

                // toInt truncates, so any amount strictly between -1 and 1 counts as zero; for
                // example, 0.6 becomes 0.
                if (waterfallShape != null && waterfallShape.amount.toInt() == 0) {
                    // The bar's current color and amount are appended to the entry's extraValues
                    // before the color is overwritten. Each such tap appends another pair.
                    dataSet?.extraValues?.add(waterfallShape.color)
                    dataSet?.extraValues?.add(waterfallShape.amount)

                    waterfallShape.data = dataSet
                    // The zero-amount bar is drawn in the theme's primary text color with a 2f
                    // stroke at full opacity.
                    waterfallShape.color = getAttributeColor(getContextThemeWrapper(mContext), R.attr.primaryTextColor)
                    waterfallShape.strokeWidth = 2f
                    waterfallShape.alpha = 255
                }

                // With no earlier selection, only the current list drives highlighting. Otherwise
                // the previous list is passed too, so shapes can be compared against both.
                if(chart.lastSelectedEntries == null){
                    waterfallPlot?.shapeGroup?.let { shapeGroup ->
                        highlightSelectedShapes(shapeGroup, currentSelectedEntries)
                    }

                    chart.updateSelectedEntries(currentSelectedEntries)

                } else if(chart.lastSelectedEntries != currentSelectedEntries){
                    waterfallPlot?.shapeGroup?.let { shapeGroup ->
                        highlightSelectedShapes(shapeGroup, currentSelectedEntries, chart.lastSelectedEntries)
                    }

                    chart.updateSelectedEntries(currentSelectedEntries)
                }

                // The redraw runs even when the selection did not change, so the hidden connectors
                // and zero-amount styling are shown.
                chart.invalidate()

            } else{
                closeBottomSheet(mContext)
            }

        }catch (e: Exception){
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
