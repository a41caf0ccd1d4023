package com.zoho.crm.ziaprediction.data.chart.listeners

import android.view.MotionEvent
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.ShapeContainerV
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.ziaprediction.util.logError
import com.zoho.crm.ziaprediction.util.second
import chart.gesture.GestureRecognizer
import chart.render.Utils

/**
 * Tap handler for line charts. It selects the entries nearest a tap on a line path. Any missing
 * argument, miss or exception deselects through onEntriesDeselected.
 */
internal class ZCRMALineTapHandler(
    val onEntriesDeselected: () -> Unit,

) : ChartTapHandler {
    override fun execute(e: MotionEvent?, s: ChartShape?, zChart: PlotChartView?, gesture: GestureRecognizer?) {
        try {
            // MotionEvent is not checked by the pie handler, but here the touch coordinates are
            // required.
            if (zChart == null || s==null || e==null) {
                onEntriesDeselected.invoke()
                return
            }
            val lineShapes = (zChart.plotObjects?.get(PlotType.LINE)
                    as? ShapeContainerV)?.shapeCollection
            // The area below has shape as PathShape2 with datasets path
            // To get the entry, the area within 16dp of the touch is checked and the nearest entry is processed.
            val ps: PathShape2 = s as PathShape2
            // A shape that is not a PathShape2 with DataSet2 data throws here and ends up in the
            // catch, which deselects.
            val data = (s as StyledShape).data as DataSet2
            val offset: Float = Utils.dpToPx(8f)
            // With offset = dpToPx(8), the hit box spans 2 * offset on each side of the touch. At
            // density 2 that is 16px, so the box is ±32px.
            val left: Float = e.x - 2 * offset
            val right: Float = e.x + 2 * offset
            val top: Float = e.y - 2 * offset
            val bottom: Float = e.y + 2 * offset
            var foundEntry = false
            // Only the path's segment points are tested, so a tap between two distant points of a
            // line counts as a miss.
            for (point in ps.segments) {
                if (point.x in left..right && point.y in top..bottom) {
                    foundEntry = true
                    break
                }
            }
            // Taps that land on the path's area but away from every point clear the selection
            // instead of picking an entry.
            if (!foundEntry) {
                onEntriesDeselected.invoke()
                return
            }
            val index = data.dataSetIndex
            // On a horizontal chart the x axis runs vertically, so the x value comes from e.y and
            // the y value from e.x.
            val chartXY =
                if (zChart.isHorizontal) doubleArrayOf(
                    zChart.xTransformer.getValueForPixel(e.y),
                    zChart.getYTransformerForAxis(index).getValueForPixel(e.x)
                )
                else doubleArrayOf(
                    zChart.xTransformer.getValueForPixel(e.x),
                    zChart.getYTransformerForAxis(index).getValueForPixel(e.y)
                )
            // Finding closest point with the calculated chartXY
            val finalEntry = data.getClosestEntry(chartXY.first(), chartXY.second())
            // Entries from all data sets that share the closest entry's position are gathered, not
            // only those of the tapped data set.
            val entriesInRange = zChart.getEntriesInRange(finalEntry.x, finalEntry.y)
            // Selectable entries whose first objectData value is 1 take priority;
            // if there are none, all entries in range are used
            val filteredEntries: ArrayList<DataEntry2> = entriesInRange.filter {
                it.selectable && it.objectData.isNotEmpty() && it.objectData.first() == 1
            }.ifEmpty {
                entriesInRange
            }.let { ArrayList(it) }

            // Checking if there is no entry selected before or if there exists different entry selection.
            if (zChart.lastSelectedEntries == null || zChart.lastSelectedEntries != filteredEntries) {
                // Old highlights are cleared first so only the new selection's shapes remain.
                zChart.highlightShapes.clear()
                zChart.highlightShapes.add(getHighLightedShapes(filteredEntries, zChart))
                lineShapes?.let { lineShape ->
                    highlightSelectedLineShapes(lineShape, filteredEntries)
                }
                zChart.selectEntries(filteredEntries)
            }
            zChart.invalidate()
        }catch (e:Exception){
            onEntriesDeselected.invoke()
            logError(e)
        }
    }


}
