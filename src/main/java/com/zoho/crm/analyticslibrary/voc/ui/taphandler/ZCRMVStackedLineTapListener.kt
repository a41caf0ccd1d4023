/*
 * Handles taps on stacked line charts and builds the tap highlight. execute turns the touch
 * position into data values through the chart's x and y transformers and picks the tapped
 * dataset's entry for those values. It then collects either the chart's first entry at that point
 * or, with shouldHighlightAllPoints, every dataset's entry that shares its label. Tapping an entry
 * that is already selected clears the selection. Otherwise getHighLightedShapes builds a line
 * across the plot carrying markers as sub-shapes, stores it in the chart's extra shapes and
 * selects the entries. The chart is redrawn after either path.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import chart.gesture.GestureRecognizer
import chart.render.Size2
import chart.render.Utils
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapListener
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.second
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import java.util.ArrayList

open class ZCRMVStackedLineTapListener(
    private val shouldHighlightAllPoints: Boolean = false,
    private val shouldAddHighlightLine: Boolean = true
) : ChartTapListener {
    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    )
    {
        if(shape==null&& me==null&& chart==null) return
        val lineShape = shape as? StyledShape
        val dataSet = lineShape?.data as? DataSet2
        val dataSetIndex = dataSet?.dataSetIndex
        val values = DoubleArray(2)
        if (lineShape == null || dataSet == null || dataSetIndex == null) return
        // In a horizontal chart the category axis runs vertically, so the touch's y feeds the x
        // transformer and its x feeds the dataset's y-axis transformer.
        if (chart!!.isHorizontal()) {
            values[0] = chart.xTransformer.getValueForPixel(me!!.y)
            values[1] = chart.getYTransformerForAxis(dataSetIndex).getValueForPixel(me.x)
        } else {
            values[0] = chart.xTransformer.getValueForPixel(me!!.x)
            values[1] = chart.getYTransformerForAxis(dataSetIndex).getValueForPixel(me.y)
        }

        // Resolves the data values to an entry of the tapped dataset. Its x and y values then look
        // up the entries the chart reports at that point, and only the first of those is kept.
        val centerEntry = dataSet.getEntryForXValue(values[0], values[1])
        val hoveredEntries = arrayListOf<DataEntry2?>()
        val selectedBarEntries = chart.getEntriesForXY(centerEntry!!.xValue,centerEntry.yValue)
        val hoveredEntry = selectedBarEntries.firstOrNull()

        if (shouldHighlightAllPoints) {
            for (dSet in chart.data.dataSets) {
                // Matching by label gives one entry per dataset for the same category; datasets
                // without that label add nothing.
                val entry = dSet.getEntryForLabel(centerEntry.label)
                if (entry != null) {
                    hoveredEntries.add(entry)
                }
            }
        } else {
            hoveredEntries.add(hoveredEntry)
        }

        // Acts as a toggle: if the resolved entry is already selected, the highlight and the
        // selection are cleared instead of redrawn.
        if(chart.lastSelectedEntries?.contains(centerEntry) == true){
            chart.extraShapes.clear()
            chart.selectEntries(null)
        }
        else {
            // Extra shapes are cleared in both branches, so at most one highlight line exists at a
            // time.
            chart.extraShapes.clear()
            chart.extraShapes.add(getHighLightedShapes(hoveredEntries, chart))
            chart.selectEntries(hoveredEntries)
        }

        chart.invalidate()
    }

    /**
     * Positions the line by the first entry only. In a vertical chart its x value gives the pixel
     * for a line from the viewport's top to its bottom. In a horizontal chart it gives the pixel
     * for a line from left to right.
     */
    open fun getHighLightedShapes(entries: List<DataEntry2?>, chartBase: PlotChartView): ChartShape
    {
        val dataSet = chartBase.data.getDataSetForEntry(entries[0]!!)
        val points = floatArrayOf(
            chartBase.xTransformer.getPixelForValue(entries[0]!!.xValue),
            chartBase.getYTransformerForAxis(dataSet.dataSetIndex)
                .getPixelForValue(entries[0]!!.yValue)
        )
        val path = Path()
        if (chartBase.isHorizontal()) {
            path.moveTo(
                chartBase.viewPortHandler.left,
                points[0]
            )
            path.lineTo(
                chartBase.viewPortHandler.right,
                points[0]
            )
        }
        else {
            path.moveTo(points[0], chartBase.viewPortHandler.top)
            path.lineTo(points[0], chartBase.viewPortHandler.bottom)
        }
        val lineShape = PathShape()
        lineShape.setPath(path)
        lineShape.label = "highlight"
        lineShape.strokeColor = Color.TRANSPARENT
        lineShape.style = Paint.Style.STROKE
        lineShape.strokeWidth = 3f
        // When the line is turned off it becomes transparent with zero width but is still
        // returned, because it carries the markers as sub-shapes.
        if (shouldAddHighlightLine) {
            lineShape.strokeColor =  chartBase.context.getAttributeColor(R.attr.plotLineColor)
            lineShape.strokeWidth = chartBase.context.resources.getDimension(R.dimen.highlightLineWidth)
        }
        else {
            lineShape.strokeColor = Color.TRANSPARENT
            lineShape.strokeWidth = 0f
        }

        // marker on the line for each entry
        val subShapes = ArrayList<ChartShape>(entries.size)
        for (entry in entries) {
            if (entry != null) {
                val returnedDataSet = chartBase.data.getDataSetForEntry(entry)
                val entryIndex = returnedDataSet.getIndexInList(entry)
                val dataSetIndex = chartBase.data.getIndexOfDataSet(returnedDataSet)
                val yAxisIndex = returnedDataSet.dataSetIndex
                val lineOption = returnedDataSet.options as? LineOption
                // Markers are added only for datasets with icons enabled whose options are a
                // LineOption with shape properties; other entries are skipped.
                if (returnedDataSet.isDrawIcons) {
                    val shapeProperties = lineOption?.shapeProperties ?: continue
                    val xAxisTransformer = chartBase.xTransformer
                    // The marker position is read from finalYDataValues by y-axis index, then
                    // dataset index, then the entry's index in its list, not from the entry's own
                    // values. Element 0 goes through the x transformer and second() through the y
                    // transformer.
                    val x =
                        xAxisTransformer.getPixelForValue((((chartBase.finalYDataValues[yAxisIndex] as HashMap<*, *>)[dataSetIndex] as LinkedHashMap<*, *>)[entryIndex] as DoubleArray)[0])
                    val yAxisTransformer =
                        chartBase.getYTransformerForAxis(returnedDataSet.dataSetIndex)
                    val y =
                        yAxisTransformer.getPixelForValue((((chartBase.finalYDataValues[yAxisIndex] as HashMap<*, *>)[dataSetIndex] as LinkedHashMap<*, *>)[entryIndex] as DoubleArray).second())
                    val xy = floatArrayOf(x, y)
                    val marker = MarkerShape()
                    // Horizontal charts swap the two pixels, matching the axis swap in execute.
                    if (chartBase.isHorizontal()) {
                        marker.centerX = xy.second()
                        marker.centerY = xy[0]
                    }else{
                        marker.centerX = xy[0]
                        marker.centerY = xy.second()
                    }
                    // Each marker is an 11 dp square in the dataset color, with a 25-pixel stroke
                    // at alpha 55 of 255 drawn as a faint ring around it.
                    marker.size = Size2(Utils.convertDpToPixel(11f),Utils.convertDpToPixel(11f))
                    marker.type = shapeProperties.shapeType
                    marker.style = Paint.Style.FILL_AND_STROKE
                    marker.color = returnedDataSet.color
                    marker.strokeColor = returnedDataSet.color
                    marker.strokeAlpha = 55
                    marker.strokeWidth = 25f
                    subShapes.add(marker)
                }
            }
        }
        lineShape.subShapes = subShapes
        return lineShape
    }
}
