/*
 * Dims or restores chart shapes around a selection of data entries, and builds the overlay that
 * marks tapped points. The highlight functions walk a ShapeList and change only rectangle or arc
 * shapes, comparing each shape's data with the selection. They use alpha 100 for a dimmed shape
 * and 255 for a fully shown one. getHighLightedShapes returns one PathShape holding a line across
 * the plot content at the first entry. Its sub-shapes are inner and outer markers for each entry
 * whose data set draws icons.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import android.graphics.Paint
import android.graphics.Path
import chart.render.Size2
import chart.render.Utils
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.datasetoption.LineOption as LineDatasetOption
import com.zoho.charts.model.datasetoption.ShapeOption
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeList
import com.zoho.crm.ziaprediction.util.second

/**
 * This only lowers alpha. Bars outside the selection drop to 100 out of 255 for fill and stroke,
 * and selected bars keep whatever alpha they already had; they are not raised to 255 here.
 */
internal fun highlightSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        val rect: RectShape2? = shape as? RectShape2
        val dataOfRect = rect?.data
        if (!selectedEntries.contains(dataOfRect)) {
            rect?.alpha = 100
            rect?.strokeAlpha = 100
        }
    }
}

internal fun highlightArcSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        val arc: ArcShape? = shape as? ArcShape
        val dataOfRect = arc?.data
        if (!selectedEntries.contains(dataOfRect)) {
            arc?.alpha = 100
            arc?.strokeAlpha = 100
        }
    }
}

/**
 * Moves the highlight from the previous selection to the new one and leaves other bars as they
 * are. The previous-selection check runs first, so an entry found in both lists ends at 255. For
 * example, going from [A, B] to [A] leaves A at 255 and B at 100.
 */
internal fun highlightSelectedShapes(
    series: ShapeList,
    selectedEntries: List<DataEntry2>,
    previousSelectedEntries: List<DataEntry2>
) {
    for (shape in series.shapes) {
        val rect: RectShape2? = shape as? RectShape2
        val dataOfRect = rect?.data
        if (previousSelectedEntries.contains(dataOfRect)) {
            rect?.alpha = 100
            rect?.strokeAlpha = 100
        }
        if (selectedEntries.contains(dataOfRect)) {
            rect?.alpha = 255
            rect?.strokeAlpha = 255
        }
    }
}

internal fun highlightArcSelectedShapes(
    series: ShapeList,
    selectedEntries: List<DataEntry2>,
    previousSelectedEntries: List<DataEntry2>
) {
    for (shape in series.shapes) {
        val arc: ArcShape? = shape as? ArcShape
        val dataOfArc = arc?.data
        if (previousSelectedEntries.contains(dataOfArc)) {
            arc?.alpha = 100
            arc?.strokeAlpha = 100
        }
        if (selectedEntries.contains(dataOfArc)) {
            arc?.alpha = 255
            arc?.strokeAlpha = 255
        }
    }
}

/**
 * entries must not be empty, because first() throws on an empty list. The line is placed from the
 * first entry only, while markers are added for every entry.
 */
internal fun getHighLightedShapes(entries: List<DataEntry2>, chartBase: PlotChartView): ChartShape {
    val pathShape = PathShape()

    val dataSet = chartBase.data.getDataSetForEntry(entries.first())
    val xTransformer = chartBase.xTransformer
    val ts = chartBase.getYTransformerForAxis(dataSet.dataSetIndex)

    val point = floatArrayOf(
        xTransformer.getPixelForValue(entries.first().x),
        ts.getPixelForValue(entries.first().y)
    )

    val path = Path()
    // In a horizontal chart the x-axis pixel is used as the y coordinate and the line spans the
    // content from left to right. Otherwise it spans top to bottom at that x pixel.
    if (chartBase.isHorizontal) {
        path.moveTo(chartBase.viewPortHandler.contentLeft(), point.first())
        path.lineTo(chartBase.viewPortHandler.contentRight(), point.first())
    } else {
        path.moveTo(point.first(), chartBase.viewPortHandler.contentTop())
        path.lineTo(point.first(), chartBase.viewPortHandler.contentBottom())
    }

    pathShape.setPath(path)

    val subPathShapes : ArrayList<ChartShape> = ArrayList(entries.size)

    for (highLightEntry in entries) {

        val dataSet = chartBase.data.getDataSetForEntry(highLightEntry)
        val entryIndex: Int = dataSet.getIndexInList(highLightEntry)
        val dataSetIndex: Int = chartBase.data.getIndexOfDataSet(dataSet)
        val yDataSetIndex: Int = dataSet.dataSetIndex
        val point = FloatArray(2)

        val options: ShapeOption? = dataSet.options as? ShapeOption
        // This cast throws if the data set's options are null or not a LineOption.
        val shapeProperties = (options as LineDatasetOption).shapeProperties

        if (dataSet.isDrawIcons && shapeProperties != null) {
            // Marker size is the larger side of the shape offset plus 2dp. An offset of 8 by 6
            // pixels gives 8 + dpToPx(2), and the outer marker adds 20 pixels to that.
            val size = maxOf(shapeProperties.offset.width, shapeProperties.offset.height) + Utils.dpToPx(2f)
            // Looked up by y-axis index, then data set index, then entry index; the array's first
            // value is x and its second is y. A missing level leaves that coordinate at 0.
            chartBase.finalYDataValues?.get(yDataSetIndex)?.get(dataSetIndex)?.get(entryIndex)?.let {
                point[0] = chartBase.xTransformer.getPixelForValue(it.first())
            }
            chartBase.finalYDataValues?.get(yDataSetIndex)?.get(dataSetIndex)?.get(entryIndex)?.let {
                point[1] = chartBase.getYTransformerForAxis(dataSet.dataSetIndex).getPixelForValue(it.second())
            }

            val innerMarker = MarkerShape()
            // Larger translucent marker drawn around the inner one
            val outerMarker = MarkerShape()

            if (chartBase.isHorizontal) {
                innerMarker.setCenterX(point.second());
                innerMarker.setCenterY(point.first());
                outerMarker.setCenterX(point.second());
                outerMarker.setCenterY(point.first());
            } else {
                innerMarker.setCenterX(point.first());
                innerMarker.setCenterY(point.second());
                outerMarker.setCenterX(point.first());
                outerMarker.setCenterY(point.second());
            }

            innerMarker.size = Size2.of(size, size)
            innerMarker.type = shapeProperties.shapeType
            innerMarker.style = Paint.Style.FILL
            innerMarker.setColor(dataSet.color)

            outerMarker.size = Size2.of(size + 20f, size + 20f)
            outerMarker.type = shapeProperties.shapeType
            outerMarker.style = Paint.Style.FILL
            outerMarker.setColor(dataSet.color)
            outerMarker.alpha = 100

            subPathShapes.add(innerMarker)
            subPathShapes.add(outerMarker)
        }
    }
    pathShape.subShapes = subPathShapes

    return pathShape
}
