/*
 * Handles taps on line charts. The touch point is converted to data values, the matching entry of
 * the tapped line is found, and entries from every icon-drawing data set with the same label and
 * value join the selection. A second tap on a selected entry clears the highlight. Otherwise
 * getHighLightedShapes builds one path shape, a line across the plot at the entry's x position
 * carrying one marker per entry as sub-shapes, and stores it in chart.highlightShapes. The
 * constructor flag decides whether that line uses the theme colour or stays transparent, and the
 * class and builder are open so subclasses can override them.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import com.zoho.charts.model.data.DataSet2 as ChartDataSet
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.second
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import chart.gesture.GestureRecognizer
import chart.view.PlotChartView
import chart.render.Size2
import chart.render.Utils

open class ZCRMVSingleLineTapListener(
    private val shouldAddHighlightLine: Boolean = true
) : TapHandler {

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        // Returns only when all three are null; the rest runs only when the tapped shape is a
        // StyledShape whose data is a data set.
        if (shape == null && me == null && chart == null) {
            return
        }

        val selectedShape = shape as? StyledShape
        val selectedShapeDataSet = selectedShape?.data as? ChartDataSet
        // The data set index picks which Y-axis transformer converts the touch position.
        val datasetIndex = selectedShapeDataSet?.dataSetIndex

        val pos = DoubleArray(2)
        if (selectedShape != null && selectedShapeDataSet != null && datasetIndex != null) {
            // On a horizontal chart the x axis runs vertically, so the x value comes from the
            // touch y and the y value from the touch x; pos holds the x value first, then the y
            // value.
            if (chart!!.isHorizontal) {
                pos[0] = chart.getXTransformer().getValueForPixel(me!!.y)
                pos[1] =
                    chart.getYTransformerForAxis(datasetIndex).getValueForPixel(me.x)
            } else {
                pos[0] = chart.getXTransformer().getValueForPixel(me!!.x)
                pos[1] =
                    chart.getYTransformerForAxis(datasetIndex).getValueForPixel(me.y)
            }

            val selectedEntry =
                selectedShapeDataSet.getEntryForXValue(pos[0], pos[1])
            val selectedEntries = ArrayList<Entry>()
            // Points from other lines are added when they share the tapped entry's groupLabel and
            // y value and their data set draws icons. For example, if two lines are both at 40 on
            // the same label and a third is at 35, only the first two are selected. The tapped
            // entry itself is added only if its own data set draws icons.
            for (set in chart.getData().getDataSets()) {
                val dataEntry = set.getEntryForLabel(selectedEntry.groupLabel)
                if (dataEntry != null) {
                    if (dataEntry.y == selectedEntry.y && set.isDrawIcons) {
                        selectedEntries.add(dataEntry)
                    }
                }
            }

            // This checks membership rather than list equality, so tapping any point of a shared
            // selection turns the whole highlight off.
            val isAlreadySelected =
                chart.lastSelectedEntries != null && chart.lastSelectedEntries.contains(selectedEntry)

            if (isAlreadySelected) {
                chart.highlightShapes.clear()
                chart.selectEntries(null)
            } else {
                // Highlights are cleared first so that at most one highlight shape is kept. An
                // empty match list still becomes the selection but adds no shape.
                chart.highlightShapes.clear()
                if (selectedEntries.isNotEmpty()) {
                    chart.highlightShapes.add(getHighLightedShapes(selectedEntries, chart))
                }
                chart.selectEntries(selectedEntries)
            }
            chart.invalidate()
        }
    }


    /**
     * Expects a non-empty list. The first entry fixes where the line is drawn, and markers come
     * only from entries whose data set draws icons and has LineOption shape properties.
     */
    open fun getHighLightedShapes(
        entries: List<Entry>,
        chartBase: PlotChartView
    ): ChartShape {
        val highlighterDataset =
            chartBase.data.getDataSetForEntry(entries[0])
        // pixel[0] is the entry's x value converted to screen space; on horizontal charts it is
        // used as a y coordinate.
        val pixel = floatArrayOf(
            chartBase.xTransformer.getPixelForValue(entries[0].getXValue()),
            chartBase.getYTransformerForAxis(highlighterDataset.dataSetIndex)
                .getPixelForValue(entries[0].y)
        )
        val selectionLinePath = Path()
        // The path crosses the whole content area at the entry's x position: left to right at
        // pixel[0] when horizontal, top to bottom otherwise.
        if (chartBase.isHorizontal) {
            selectionLinePath.moveTo(
                chartBase.getViewPortHandler().contentLeft(), pixel[0]
            )
            selectionLinePath.lineTo(
                chartBase.getViewPortHandler().contentRight(), pixel[0]
            )
        } else {
            selectionLinePath.moveTo(pixel[0], chartBase.getViewPortHandler().contentTop())
            selectionLinePath.lineTo(pixel[0], chartBase.getViewPortHandler().contentBottom())
        }

        val selectionLine = PathShape()
        selectionLine.setPath(selectionLinePath)
        selectionLine.label = "highlight"
        selectionLine.strokeColor = Color.TRANSPARENT
        selectionLine.style = Paint.Style.STROKE


        // With the flag off, the line is transparent, so only the markers show.
        if (shouldAddHighlightLine) {
            selectionLine.strokeColor = chartBase.context.getAttributeColor(R.attr.plotLineColor)
            selectionLine.strokeWidth =
                chartBase.context.resources.getDimension(R.dimen.highlightLineWidth)
        } else {
            selectionLine.strokeColor = Color.TRANSPARENT
            selectionLine.strokeWidth = 0f
        }
        selectionLine.strokeWidth = 3f

        val highlightSubShapes: MutableList<ChartShape?> =
            ArrayList<ChartShape?>(entries.size)
        for (highlightValue in entries) {
            if (highlightValue == null) continue

            val highlightValueDataSet =
                chartBase.data.getDataSetForEntry(highlightValue)
            // Three indices are needed: the entry's position inside its set, the set's position in
            // the chart data, and the set's own dataSetIndex. The last one keys the outer level of
            // finalYDataValues and picks the Y transformer.
            val dataEnntryIndex = highlightValueDataSet.getIndexInList(highlightValue)
            val dataSetIndex =
                chartBase.getData().getIndexOfDataSet(highlightValueDataSet)
            val index: Int = highlightValueDataSet.dataSetIndex
            val lineOption = highlightValueDataSet.options as? LineOption
            val markerProperty = lineOption?.shapeProperties
            if (highlightValueDataSet.isDrawIcons) {
                // Markers are placed from the stored final values, whose array holds x at index 0
                // and y at index 1, rather than from the entry's own x and y used for the line.
                if (markerProperty != null) {
                    // Final plotted values are stored per axis, then per data set, then per entry index
                    val markerPixel = floatArrayOf(
                        chartBase.xTransformer.getPixelForValue(
                            (((chartBase.finalYDataValues[index] as HashMap<*, *>)[dataSetIndex] as LinkedHashMap<*, *>?)!![dataEnntryIndex] as DoubleArray?)!![0]
                        ),
                        chartBase.getYTransformerForAxis(highlightValueDataSet.dataSetIndex)
                            .getPixelForValue(
                                (((chartBase.finalYDataValues[index] as HashMap<*, *>)[dataSetIndex] as LinkedHashMap<*, *>?)!![dataEnntryIndex] as DoubleArray?)!!.second(
                                )
                            )
                    )
                    val marker = MarkerShape()
                    // Horizontal charts swap the two pixels, in the same way the line above is
                    // swapped.
                    if (chartBase.isHorizontal) {
                        marker.setCenterX(markerPixel.second())
                        marker.setCenterY(markerPixel[0])
                    } else {
                        marker.setCenterX(markerPixel[0])
                        marker.setCenterY(markerPixel.second())
                    }
                    // Both sides are 11, converted with Utils.toPixels.
                    marker.setSize(
                        Size2(
                            Utils.toPixels(11f),
                            Utils.toPixels(11f)
                        )
                    )
                    // lineOption cannot be null here because markerProperty was read from it. Fill
                    // and stroke share the data set colour, and the 25-wide stroke at alpha 55
                    // paints a faint wide ring around the solid marker.
                    marker.setType(lineOption!!.shapeProperties.getShapeType())
                    marker.setStyle(Paint.Style.FILL_AND_STROKE)
                    marker.setColor(highlightValueDataSet.getColor())
                    marker.setStrokeColor(highlightValueDataSet.getColor())
                    marker.setStrokeAlpha(55)
                    marker.setStrokeWidth(25.0f)
                    highlightSubShapes.add(marker)
                }
            }
        }

        // The markers are attached to the line as sub-shapes, so the single shape returned to
        // execute carries the whole highlight.
        selectionLine.setSubShapes(highlightSubShapes)

        return selectionLine
    }
}
