/*
 * Handles taps on heatmap cells. The first tap outlines the tapped cell and dims the other cells
 * and the chart border, a tap on another cell moves the highlight, and a tap on the selected cell
 * restores everything and clears the selection. Every tap, whatever it hits, ends with
 * refreshShapes and invalidate.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler

import android.graphics.Color
import android.view.MotionEvent
import chart.view.PlotChartView
import chart.gesture.GestureRecognizer
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeContainerS

internal class ZCRMHeatmapTapHandler : TapHandler {
    override fun execute(me: MotionEvent?, shape: ChartShape?, zChart: PlotChartView?, gestureRecognizer: GestureRecognizer?) {
        // Taps on anything other than a RectShape2 change no selection.
        if (shape is RectShape2) {
            if (zChart?.lastSelectedDataSet == null && zChart?.lastSelectedEntries == null) {
                // Highlight this cell and unhighlight all other cells
                val data: DataEntry2 = shape.data as DataEntry2
                val series = (zChart?.plotObjects?.get(PlotChartView.PlotType.HEAT_MAP) as? ShapeContainerS)?.shapeCollection
                series?.let {
                    highlightHeatmapCell(it, listOf(data))
                    setBorderAlpha(50, zChart)
                }
                zChart?.selectEntriesAndNotify(listOf(data))
            } else if (zChart?.lastSelectedEntries != null) {
                val series = (zChart.plotObjects?.get(PlotChartView.PlotType.HEAT_MAP) as? ShapeContainerS)?.shapeCollection
                val data: DataEntry2? = shape.data as? DataEntry2
                // Only the first selected entry is compared, and an empty selection is treated as
                // a different cell.
                if (data != null) {
                    // If it is the same one, revert whole chart.
                    // else highlight that one and unhighlight others.
                    if (zChart.lastSelectedEntries.isNotEmpty() && data == zChart.lastSelectedEntries[0]) {
                        // Revert
                        series?.let {
                            revertHighlightHeatmapCell(it)
                            setBorderAlpha(255, zChart)
                        }
                        zChart.selectEntriesAndNotify(null)
                    } else {
                        // Highlight the new cell, revert the old cell
                        series?.let {
                            // Old entries are dimmed before the new cell is restored, so tapping a
                            // cell that is in the old list but not first in it still leaves that
                            // cell highlighted.
                            highlightHeatmapCell(it, listOf(data), zChart.lastSelectedEntries)
                            setBorderAlpha(50, zChart)
                        }
                        zChart.selectEntriesAndNotify(listOf(data))
                    }
                }
            }
        }

        zChart?.refreshShapes()
        zChart?.invalidate()
    }

    /**
     * Keeps the border's red, green and blue values and replaces only its alpha, so passing 255
     * leaves the border fully opaque even if it started out translucent.
     */
    private fun setBorderAlpha(alpha: Int, zChart: PlotChartView?) {
        if (zChart == null) return

        val borderColor = zChart.borderColor
        zChart.borderColor = Color.argb(alpha, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor))
    }
}
