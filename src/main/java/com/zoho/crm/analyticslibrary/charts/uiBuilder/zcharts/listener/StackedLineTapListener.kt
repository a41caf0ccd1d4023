/*
 * Handles taps on stacked line charts. The tap's pixel position is converted into data values on
 * the tapped data set's axes, and the nearest entry is found. Tapping an entry that is already
 * selected clears the selection. Otherwise a highlight shape is built and that entry is selected.
 * The highlight is a path running across the content area through the entry's x position, carrying
 * marker sub-shapes for entries whose data sets draw icons. The constructor flags choose whether
 * one entry or one entry per data set is marked, and whether the line is visible. The class is
 * open, so subclasses can replace the highlight construction.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import chart.gesture.GestureRecognizer
import chart.render.Size2
import chart.render.Utils
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.plot.handlers.TouchHandler as TapListener
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape as SimplePathShape
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.second
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.selectEntriesAndNotify
import com.zoho.crm.analyticslibrary.data.getAttributeColor

/**
 * By default only the tapped point is marked and the highlight line is drawn.
 */
open class StackedLineTapListener(
    protected val shouldHighlightAllPoints: Boolean = false, val shouldAddHighlightLine: Boolean = true
) : TapListener {


    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {

        // Only a call where every argument is missing is ignored
        if (shape == null && me == null && chart == null) {
            return
        }
        // The tap must land on a styled shape whose data is a DataSet2; anything else returns
        // without redrawing.
        val styledShape = shape as? StyledShape
        val dataSet = styledShape?.data as? DataSet2
        val dataSetIndex = dataSet?.dataSetIndex
        val pt = DoubleArray(2)

        if (styledShape == null || dataSet == null || dataSetIndex == null) {
            return
        }

        // Horizontal charts swap axes: the screen y maps to the x value, and the screen x maps to
        // the y value on this data set's axis.
        if (chart!!.isHorizontal) {
            pt[0] = chart.getXTransformer().getValueForPixel(me!!.y)
            pt[1] = chart.getYTransformerForAxis(dataSetIndex).getValueForPixel(me.x)
        } else {
            pt[0] = chart.getXTransformer().getValueForPixel(me!!.x)
            pt[1] = chart.getYTransformerForAxis(dataSetIndex).getValueForPixel(me.y)
        }

        // The search is limited to the tapped data set, using both converted values.
        val closest1 = dataSet.getEntryForXValue(pt[0], pt[1])


        val closest: MutableList<Entry> = ArrayList()
        // Entries from all data sets at the nearest entry's coordinates; the first of them is the
        // one marked in single-point mode.
        val entriesInRange = chart.getEntriesForXY(closest1.x, closest1.y)
        val closest0: Entry = entriesInRange.first()

        // For each data set, the entry sharing the tapped label is collected; data sets without
        // one are skipped.
        if (shouldHighlightAllPoints) {
            for (set in chart.data.dataSets) {
                val e = set.getEntryForLabel(closest1.label)
                e?.let { closest.add(it) }
            }
        } else {
            closest.add(closest0)
        }

        // Tapping a selected entry (in the selection as the tap found it) clears both highlight and
        // selection. The test uses closest1, and the selection stores closest1.
        if (chart.tapStartSelection.contains(closest1)) {
            chart.highlightShapes.clear()
            chart.selectEntriesAndNotify(null)
        } else {
            chart.highlightShapes.clear()
            // The highlight uses the collected entries, while the selection holds only closest1.
            chart.highlightShapes.add(getHighLightedShapes(closest, chart))
            chart.selectEntriesAndNotify(listOf(closest1))
        }
        chart.invalidate()
    }

    /**
     * The line's position comes from entries[0], so an empty list throws
     * IndexOutOfBoundsException.
     */
    open fun getHighLightedShapes(entries: List<Entry>, chartBase: PlotChartView): ChartShape {
        val dataSet = chartBase.data.getDataSetForEntry(entries[0])
        val pointPix = floatArrayOf(
            chartBase.xTransformer.getPixelForValue(entries[0].x),
            chartBase.getYTransformerForAxis(dataSet.dataSetIndex).getPixelForValue(entries[0].y)
        )


        val highlightLine = Path()

        // In horizontal charts pointPix[0] is a vertical pixel, so the line spans left to right.
        // Otherwise it spans top to bottom at that x pixel.
        if (chartBase.isHorizontal()) {
            highlightLine.moveTo(chartBase.viewPortHandler.contentLeft(), pointPix[0])
            highlightLine.lineTo(chartBase.viewPortHandler.contentRight(), pointPix[0])
        } else {
            highlightLine.moveTo(pointPix[0], chartBase.viewPortHandler.contentTop())
            highlightLine.lineTo(pointPix[0], chartBase.viewPortHandler.contentBottom())
        }

        val pathShape = SimplePathShape()
        pathShape.setPath(highlightLine)
        pathShape.label = "highlight"
        pathShape.strokeColor = Color.TRANSPARENT
        pathShape.style = Paint.Style.STROKE
        pathShape.strokeWidth = 3f

        // When no visible line is wanted, the path stays transparent with zero width and serves
        // only to carry the markers.
        if (shouldAddHighlightLine) {
            pathShape.strokeColor = chartBase.context.getAttributeColor(R.attr.plotLineColor)
            pathShape.strokeWidth = chartBase.context.resources.getDimension(R.dimen.highlightLineWidth)
        } else {
            pathShape.strokeColor = Color.TRANSPARENT
            pathShape.strokeWidth = 0f
        }

        val subShapes = java.util.ArrayList<ChartShape?>(entries.size)

        for (entry in entries) {
            if (entry == null) {
                continue
            }
            // These three lookups give the keys into finalYDataValues: plotIndex, then
            // dataSetIndex, then pointIndex.
            val midPointDataSet = chartBase.data.getDataSetForEntry(entry)
            val pointIndex: Int = midPointDataSet.getIndexInList(entry)
            val dataSetIndex = chartBase.data.getIndexOfDataSet(midPointDataSet)
            val plotIndex = midPointDataSet.dataSetIndex
            val lineOption = kotlin.run {
                midPointDataSet.options as? LineOption
            }
            // Markers are added only for data sets that draw icons and have LineOption shape
            // properties; other entries add nothing.
            if (midPointDataSet.isDrawIcons) { // Show Markers for all Data Points
                val shapeProperties = lineOption?.shapeProperties
                if (shapeProperties == null) {
                    continue
                }
                // The pixel position is read from finalYDataValues rather than from the entry's
                // own values: element 0 gives x and the second element gives y. A missing key
                // throws NullPointerException through !!.
                val x = chartBase.xTransformer.getPixelForValue((chartBase.finalYDataValues[plotIndex] as HashMap<Int, LinkedHashMap<Int, DoubleArray>>)[dataSetIndex]!![pointIndex]!![0])
                val y = chartBase.getYTransformerForAxis(midPointDataSet.dataSetIndex).getPixelForValue((chartBase.finalYDataValues[plotIndex] as HashMap<Int, LinkedHashMap<Int, DoubleArray>>)[dataSetIndex]!![pointIndex]!!.second())
                val xyPix = floatArrayOf(x, y)

                val shape = MarkerShape()

                // Horizontal charts swap the computed pixel pair, matching the axis swap used for
                // the tap.
                if ((chartBase.isHorizontal())) {
                    shape.centerX = xyPix.second()
                    shape.centerY = xyPix[0]
                } else {
                    shape.centerX = xyPix[0]
                    shape.centerY = xyPix.second()
                }

                // An 11 dp marker is filled in the data set's color, with a 25 px stroke in the
                // same color at alpha 55 of 255 around it.
                shape.setSize(Size2(Utils.dpToPx(11f), Utils.dpToPx(11f)))
                shape.type = shapeProperties.shapeType
                shape.style = Paint.Style.FILL_AND_STROKE
                shape.color = midPointDataSet.color
                shape.setStrokeColor(midPointDataSet.color)
                shape.strokeAlpha = 55
                shape.strokeWidth = 25f
                subShapes.add(shape)
            }
        }
        // The markers become sub-shapes of the path, so the chart stores them as a single
        // highlight shape.
        pathShape.subShapes = subShapes

        return pathShape
    }
}
