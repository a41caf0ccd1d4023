/*
 * Handles taps on line plots by converting the touch point into chart values, finding the tapped
 * data set's closest entry and toggling a selection around it. The selection is either one entry
 * or, with shouldHighlightAllPoints, the entry under the same x label in every data set.
 * getHighLightedShapes builds the highlight: a path across the plot at the first entry's x
 * position whose subShapes are marker shapes placed on each entry's final plotted values. The
 * renderer in this package calls the same builder after shape preparation, so the class is open
 * for subclasses to change the highlight.
 */
package com.zoho.crm.analytics.utils.presentation.zchart.handler

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import chart.render.Size2
import chart.render.Utils
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.analytics.utils.extensions.second
import com.zoho.crm.analytics.utils.presentation.dpInF
import chart.gesture.GestureRecognizer
import java.util.HashMap
import java.util.LinkedHashMap

open class StackedLineTapListener(
    protected val shouldHighlightAllPoints: Boolean = false,
    protected val shouldAddHighlightLine: Boolean = true,
    protected val plotLineColor: Int = Color.BLACK,
    protected val plotLineWidth: Float = 1.dpInF
) : ChartTapHandler {
    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        if (shape == null && me == null && chart == null) return

        val tappedShape = shape as? StyledShape

        // Line taps arrive on a shape whose data is the whole DataSet2, not a single entry, so the
        // entry has to be found from the touch position.
        val dataSet = tappedShape?.data as? DataSet2
        val axisIndex = dataSet?.dataSetIndex

        if (tappedShape == null || dataSet == null || axisIndex == null) return

        val ds = DoubleArray(2)

        // On a rotated chart the category axis runs vertically, so the touch's y gives the x value
        // and its x gives the y value, read on the data set's own y axis.
        if (chart!!.isRotated()) {
            ds[0] = chart.xTransformer.getValueForPixel(me!!.y)
            ds[1] = chart.getYTransformerForAxis(axisIndex).getValueForPixel(me.x)
        } else {
            ds[0] = chart.xTransformer.getValueForPixel(me!!.x)
            ds[1] = chart.getYTransformerForAxis(axisIndex).getValueForPixel(me.y)
        }

        val closestEntry = dataSet.getEntryForXValue(ds[0], ds[1])

        val entries = mutableListOf<Entry?>()
        // Without all-points highlighting the selected entry is the last one the chart reports at
        // the closest entry's x and y values, not necessarily the closest entry itself.
        val eachEntry = chart.getEntriesForXY(closestEntry.xValue, closestEntry.yValue).last()

        if (shouldHighlightAllPoints) {
            chart.data.dataSets.forEach { set ->
                set.getEntryForLabel(closestEntry.xLabel)?.let { entries.add(it) }
            }
        } else {
            entries.add(eachEntry)
        }

        // A tap on an entry that is already in the selection (as the tap found it) clears it.
        if (chart.tapStartSelection.contains(closestEntry)) {
            chart.highlightShapes.clear()
            chart.selectEntries(null)
        } else {
            chart.highlightShapes.clear()
            // A null shape means a marker's final values were missing; the old highlight stays
            // cleared and the selection is not changed.
            val shape = getHighLightedShapes(entries, chart)
            if (shape != null) {
                chart.highlightShapes.add(shape)
                chart.selectEntries(entries)
            }
        }
        chart.invalidate()
    }

    /**
     * Requires a non-null first entry, which fixes where the highlight path runs. Each remaining
     * non-null entry whose data set draws icons with shape properties adds an 11dp marker; if any
     * such entry has no final plotted values, the whole highlight is abandoned and null is
     * returned.
     */
    open fun getHighLightedShapes(
        entries: List<Entry?>,
        chartBase: PlotChartView
    ): ChartShape? {
        val ds = chartBase.data.getDataSetForEntry(entries[0]!!)
        val pixels = floatArrayOf(
            chartBase.xTransformer.getPixelForValue(entries[0]!!.xValue),
            chartBase.getYTransformerForAxis(ds.dataSetIndex).getPixelForValue(entries[0]!!.yValue)
        )

        val path = Path()
        // The path crosses the full content area at the entry's category pixel: horizontal on
        // rotated charts, vertical otherwise.
        if (chartBase.isRotated()) {
            path.moveTo(chartBase.viewPortHandler.contentLeft(), pixels[0])
            path.lineTo(chartBase.viewPortHandler.contentRight(), pixels[0])
        } else {
            path.moveTo(pixels[0], chartBase.viewPortHandler.contentTop())
            path.lineTo(pixels[0], chartBase.viewPortHandler.contentBottom())
        }

        val highlight = PathShape()
        highlight.setPath(path)
        highlight.label = "highlight"
        highlight.strokeColor = Color.TRANSPARENT
        highlight.style = Paint.Style.STROKE
        // Without a highlight line the path gets a transparent, zero-width stroke, so only its
        // marker sub-shapes can show.
        if (shouldAddHighlightLine) {
            highlight.strokeColor = plotLineColor
            highlight.strokeWidth = plotLineWidth
        } else {
            highlight.strokeColor = Color.TRANSPARENT
            highlight.strokeWidth = 0f
        }

        highlight.strokeWidth = 3f
        val subs = java.util.ArrayList<ChartShape>(entries.size)
        for (entry in entries) {
            if (entry == null) {
                continue
            }
            val set = chartBase.data.getDataSetForEntry(entry)
            // The position of the entry in its set and of the set in the chart data are the keys
            // used below for finalYDataValues.
            val index = set.getIndexInList(entry)
            val dsIndex = chartBase.data.getIndexOfDataSet(set)
            val yIndex = set.dataSetIndex

            val options = set.options

            val lineOption = options as? LineOption

            // Data sets that do not draw icons, or have no LineOption shape properties, get no
            // marker.
            if (set.isDrawIcons && lineOption?.shapeProperties != null) {
                val xTransformer = chartBase.xTransformer
                // Final (x, y) values of the entry, looked up by axis, data set and entry index
                val temp =
                    ((chartBase.finalYDataValues[yIndex] as? HashMap<*, *>)?.get(dsIndex) as LinkedHashMap<*, *>?)?.get(index) as? DoubleArray

                // Pixels come from the final stored values rather than the entry's own xValue and
                // yValue, so markers land where the points are actually plotted.
                val pixelsTemp: FloatArray? = temp?.let { nonNullValue ->
                    floatArrayOf(
                        xTransformer.getPixelForValue(nonNullValue[0]),
                        chartBase.getYTransformerForAxis(set.dataSetIndex)
                            .getPixelForValue(
                                ((chartBase.finalYDataValues[yIndex] as HashMap<*, *>)[dsIndex]
                                        as LinkedHashMap<Int, DoubleArray?>)[index]!!.second()
                            )
                    )
                }

                // Returning here discards the markers already built for earlier entries.
                if (pixelsTemp == null) return null

                val markerShape = MarkerShape()

                // Mirrors the axis swap in execute: on a rotated chart the value pixel becomes the
                // horizontal centre.
                if (chartBase.isRotated()) {
                    markerShape.centerX = pixelsTemp.second()
                    markerShape.centerY = pixelsTemp[0]
                } else {
                    markerShape.centerX = pixelsTemp[0]
                    markerShape.centerY = pixelsTemp.second()
                }

                markerShape.size = Size2(
                    Utils.convertDpToPixel(11f),
                    Utils.convertDpToPixel(11f)
                )
                markerShape.setType(lineOption.shapeProperties.shapeType)
                markerShape.style = Paint.Style.FILL_AND_STROKE
                markerShape.color = set.color
                markerShape.strokeColor = set.color
                // An alpha of 55 out of 255 with a 25-pixel stroke draws a wide, faint ring in the
                // set colour around the filled marker.
                markerShape.strokeAlpha = 55
                markerShape.strokeWidth = 25f
                subs.add(markerShape)
            }
        }
        highlight.subShapes = subs
        return highlight
    }
}
