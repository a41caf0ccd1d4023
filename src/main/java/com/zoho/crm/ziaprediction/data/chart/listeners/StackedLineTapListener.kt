/*
 * Handles a tap on a line chart by finding the tapped entry, selecting it and drawing a highlight
 * overlay. execute turns the tap pixel into axis values and looks the entry up in the tapped data
 * set. It then gathers the entries to mark and either clears the chart's selection and highlight
 * shapes or replaces them with a new overlay before redrawing. The constructor flags choose
 * between marking matching entries in every data set or only one, and whether the member
 * getHighLightedShapes draws a coloured line. That open member takes a Colors value; execute
 * itself calls the package-level two-argument version.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import androidx.compose.ui.graphics.toArgb
import chart.gesture.GestureRecognizer
import chart.render.Size2
import chart.render.Utils
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.datasetoption.LineOption as LineDatasetOption
import com.zoho.charts.model.datasetoption.ShapeOption
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.handlers.TouchHandler as ChartActionHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.ziaprediction.ui.theme.Colors
import com.zoho.crm.ziaprediction.util.second

internal open class StackedLineTapListener(
    private val shouldHighlightAllPoints: Boolean = false,
    private val shouldAddHighlightLine:Boolean = true
): ChartActionHandler {
    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        if (!(shape != null || me != null || chart != null)) { }
        else {
            // The tapped shape must carry its DataSet2 as data; with any other shape the chart is
            // left untouched.
            val styledShape: StyledShape? = shape as? StyledShape
            val set: DataSet2? = styledShape?.data as? DataSet2
            val dataSetIndex: Int? = (set)?.dataSetIndex
            val valsAtTap = DoubleArray(2)
            if (styledShape != null && set != null && dataSetIndex != null) {

                // In a horizontal chart the x-axis runs along the tap's y pixel and the y-axis
                // along its x pixel, so the tap coordinates are swapped before conversion.
                if (chart!!.isHorizontal) {
                    valsAtTap[0] = chart.xTransformer.getValueForPixel(me!!.y)
                    valsAtTap[1] = chart.getYTransformerForAxis(dataSetIndex).getValueForPixel(me!!.x)

                } else {
                    valsAtTap[0] = chart.xTransformer.getValueForPixel(me!!.x)
                    valsAtTap[1] = chart.getYTransformerForAxis(dataSetIndex).getValueForPixel(me!!.y)
                }

                val entry = set.getEntryForXValue(valsAtTap[0], valsAtTap[1])

                val selectedEntries: ArrayList<DataEntry2> = ArrayList<DataEntry2>()
                val allEntriesInRange: ArrayList<DataEntry2> =
                    chart.getEntriesForXY(entry.x, entry.y)

                // entryNeeds is the last entry the chart returns for the found entry's x and y. An
                // empty result makes last() throw.
                val entryNeeds = allEntriesInRange.last()

                // With shouldHighlightAllPoints, entries sharing the tapped entry's label are
                // collected from every data set, and sets without that label add nothing. For
                // example, a label present in three sets yields three markers.
                if (shouldHighlightAllPoints) {
                    for (dataSet in chart.data.dataSets) {
                        val entryInDataSet: DataEntry2? = dataSet.getEntryForLabel(entry.label)
                        if (entryInDataSet != null) {
                            selectedEntries.add(entryInDataSet)
                        }
                    }
                } else selectedEntries.add(entryNeeds)

                // Tapping an already selected entry (as the tap found the selection) clears it
                if (chart.tapStartSelection.contains(entry)) {
                    chart.highlightShapes.clear()
                    chart.selectEntries(null)
                } else {
                    chart.highlightShapes.clear()
                    // This two-argument call resolves to the package-level getHighLightedShapes,
                    // since the member needs a Colors argument. The overlay may cover several
                    // entries, but only entryNeeds is recorded as the selection.
                    chart.highlightShapes.add(getHighLightedShapes(selectedEntries, chart))
                    chart.selectEntries(listOf(entryNeeds))
                }

                chart.invalidate()
            }
        }
    }


    /**
     * entries must not be empty, as entries[0] throws otherwise. Unlike the package-level version,
     * non-line options or missing shape properties only skip that entry's marker instead of
     * throwing.
     */
    open fun getHighLightedShapes(entries: List<DataEntry2>, chartBase: PlotChartView, colors: Colors):ChartShape {
        val dataSet = chartBase.data.getDataSetForEntry(entries[0])
        val xTransformer = chartBase.xTransformer
        val ts = chartBase.getYTransformerForAxis(dataSet.dataSetIndex)
        var point = floatArrayOf(xTransformer.getPixelForValue(entries[0].x), ts.getPixelForValue(entries[0].y))
        val path = Path()

        if (chartBase.isHorizontal) {
            path.moveTo(chartBase.viewPortHandler.contentLeft(),  point[0])
            path.lineTo(chartBase.viewPortHandler.contentRight(),  point[0])
        } else {
            path.moveTo(point[0], chartBase.viewPortHandler.contentTop())
            path.lineTo( point[0], chartBase.viewPortHandler.contentBottom())
        }

        val polyShape = PathShape()
        polyShape.setPath(path)
        polyShape.label = "highlight"
        polyShape.strokeColor=0
        polyShape.style=Paint.Style.STROKE

        // The plot line colour from colors is used only when shouldAddHighlightLine is set;
        // otherwise the stroke colour is 0.
        if(shouldAddHighlightLine) {
            polyShape.strokeColor = colors.plotLineColor.toArgb()
            polyShape.strokeWidth = 4f
        } else {
            polyShape.strokeColor = 0
            polyShape.strokeWidth = 0f
        }

        polyShape.strokeWidth = 3f
        val subPolyShapes = ArrayList<ChartShape>(entries.size)

        for (highlightEntry in entries) {
            if(highlightEntry!=null) {
                val dataSet = chartBase.data.getDataSetForEntry(highlightEntry)
                val entryIndex: Int = dataSet.getIndexInList(highlightEntry)
                val dataSetIndex: Int = chartBase.data.getIndexOfDataSet(dataSet)
                val yDataSetIndex: Int = dataSet.dataSetIndex
                val options: ShapeOption? = dataSet.options as? ShapeOption
                val lineOption: LineDatasetOption? = options as? LineDatasetOption

                if (dataSet.isDrawIcons) {
                    val shapeProperties: ShapeProperties? = lineOption?.shapeProperties
                    if (shapeProperties != null) {
                        // Each !! throws a NullPointerException when finalYDataValues has no value
                        // for this y-axis index, data set index or entry index. The array's first
                        // value is x and its second is y.
                        val x = chartBase.xTransformer.getPixelForValue((((chartBase.finalYDataValues.get(yDataSetIndex) as HashMap<*, *>).get(dataSetIndex) as LinkedHashMap<*, *>?)!!.get(entryIndex) as DoubleArray?)!![0])
                        val y = chartBase.getYTransformerForAxis(dataSet.dataSetIndex).getPixelForValue(
                            ((((chartBase.finalYDataValues.get(yDataSetIndex) as HashMap<*, *>).get(dataSetIndex) as LinkedHashMap<*, *>?)!!.get(entryIndex) as DoubleArray?)!!).second()
                        )
                        point = floatArrayOf(x, y)
                        val sMarker: MarkerShape

                        if (chartBase.isHorizontal) {
                            sMarker = MarkerShape()
                            sMarker.setCenterX(point.second())
                            sMarker.setCenterY(point[0])
                        } else {
                            sMarker = MarkerShape()
                            sMarker.setCenterX(point[0])
                            sMarker.setCenterY(point.second())
                        }
                        // Every marker has a fixed 11dp size and a fill, with a 25 pixel stroke at
                        // alpha 55 in the data set colour around it.
                        sMarker.size = Size2(Utils.dpToPx(11f), Utils.dpToPx(11f))
                        sMarker.type = lineOption.shapeProperties.getShapeType()
                        sMarker.style = Paint.Style.FILL_AND_STROKE
                        sMarker.setColor(dataSet.color)
                        sMarker.strokeColor = dataSet.color
                        sMarker.strokeAlpha = 55
                        sMarker.strokeWidth = 25f
                        subPolyShapes.add(sMarker)
                    }
                }
            }
        }
        polyShape.subShapes = subPolyShapes
        return polyShape
    }
}
