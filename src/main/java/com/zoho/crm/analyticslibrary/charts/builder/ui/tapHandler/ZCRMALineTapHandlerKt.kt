/*
 * Builds the visuals for a line-chart selection and sets series opacity. getHighLightedShapes
 * returns one path shape: a guide line across the content area at the first entry's position,
 * which carries marker and halo sub-shapes for every entry whose data set draws icons.
 * highlightSelectedLineShapes gives series that hold a selected entry full opacity and dims the
 * rest to 50. The line tap handler calls both before selecting the entries, inside its own try
 * block, so exceptions thrown here reach its catch.
 */
@file:JvmName("ZCRMALineTapHandlerKt")

package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import chart.render.Size2
import chart.render.Utils

import android.graphics.Paint
import android.graphics.Path

import chart.view.PlotChartView

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.model.datasetoption.BaseDatasetOption
import com.zoho.charts.model.datasetoption.LineOption as LineDatasetOption
import com.zoho.charts.model.datasetoption.ShapeOption
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.ShapeList
import com.zoho.crm.analyticslibrary.charts.builder.data.second

/**
 * entries must be non-empty, because first() throws on an empty list. Only the first entry fixes
 * the guide's position.
 */
fun getHighLightedShapes(entries: List<DataEntry2>, chartBase: PlotChartView): ChartShape {
    val dataSetForEntry = chartBase.data.getDataSetForEntry(entries.first())
    val pixels = floatArrayOf(chartBase.getXTransformer()
        .getPixelForValue(entries.first().x), chartBase.getYTransformerForAxis(dataSetForEntry.dataSetIndex)
        .getPixelForValue(entries.first().y))
    val path = Path()
    // Guide line across the content area at the selected x position
    if (chartBase.isHorizontal) {
        // On horizontal charts the x-transformer pixel is used as a y coordinate, so the guide
        // runs from contentLeft to contentRight.
        path.moveTo(chartBase.viewPortHandler.contentLeft(), pixels.first())
        path.lineTo(chartBase.viewPortHandler.contentRight(), pixels.first())
    } else {
        path.moveTo(pixels.first(), chartBase.viewPortHandler.contentTop())
        path.lineTo(pixels.first(), chartBase.viewPortHandler.contentBottom())
    }
    val highlightShape = PathShape()
    highlightShape.setPath(path)

    val shapes = ArrayList<ChartShape>(entries.size)

    entries.forEach {
        val dataSetForEntry = chartBase.data.getDataSetForEntry(it)
        // The entry index, the data set's position and its axis index address finalYDataValues as
        // [axis][data set][entry]. The first and second values of the resulting point are
        // converted to marker pixels.
        val entryIndex = dataSetForEntry.getIndexInList(it)
        val indexOfDataSet = chartBase.data.getIndexOfDataSet(dataSetForEntry)
        val axisIndex = dataSetForEntry.dataSetIndex
        val markerPoint = floatArrayOf(0f, 0f)

        val options: BaseDatasetOption = dataSetForEntry.getOptions()
        // A data set whose options are not line options makes this cast throw.
        val lineOption: ShapeOption = (options as LineDatasetOption)

        // Entries from data sets that do not draw icons, or that lack shape properties, get no
        // markers; the guide line is still returned.
        if (dataSetForEntry.isDrawIcons() && lineOption.getShapeProperties() != null) {
            // Shape size plus 2dp: a 10px shape at a density of 2 gives a 14px marker.
            val markerSize = lineOption.getShapeProperties().getSize() + Utils.convertDpToPixel(
                2f
            )

            // If any level of the lookup is missing, that marker coordinate stays at 0.
            chartBase.finalYDataValues?.get(axisIndex)?.get(indexOfDataSet)?.get(entryIndex)?.let { point ->
                markerPoint[0] =
                    chartBase.getXTransformer().getPixelForValue(point.first())
            }
            chartBase.finalYDataValues?.get(axisIndex)?.get(indexOfDataSet)?.get(entryIndex)?.let { point ->
                markerPoint[1] = chartBase.getYTransformerForAxis(dataSetForEntry.dataSetIndex).getPixelForValue(point.second())
            }

            val selectionShape = MarkerShape()
            val markerShape = MarkerShape()

            // On horizontal charts the coordinates swap, so the data x pixel becomes centerY.
            if (chartBase.isHorizontal) {
                markerShape.centerX = markerPoint.second()
                markerShape.centerY = markerPoint.first()

                selectionShape.centerX = markerPoint.second()
                selectionShape.centerY = markerPoint.first()
            } else {
                markerShape.centerX = markerPoint.first()
                markerShape.centerY = markerPoint.second()
                selectionShape.centerX = markerPoint.first()
                selectionShape.centerY = markerPoint.second()
            }

            markerShape.size = Size2.getInstance(markerSize, markerSize)
            markerShape.type = lineOption.getShapeProperties().getShapeType()
            markerShape.style = Paint.Style.FILL
            markerShape.color = dataSetForEntry.color

            // Larger translucent halo drawn around the marker
            val sizeOfselectedShape = markerSize + 5 * 4

            // The halo adds a fixed 20px to the marker size, so 14 becomes 34.
            selectionShape.size = Size2.getInstance(sizeOfselectedShape, sizeOfselectedShape)
            selectionShape.type = lineOption.getShapeProperties().getShapeType()
            selectionShape.style = Paint.Style.FILL
            selectionShape.color = dataSetForEntry.color
            // 50 out of 255, so the halo shows faintly behind the marker.
            selectionShape.alpha = 50

            // For each entry the marker is added before its halo.
            shapes.add(markerShape)
            shapes.add(selectionShape)
        }
    }
    highlightShape.setSubShapes(shapes)
    return highlightShape
}

/**
 * Only PathShape2 shapes are changed. A path whose data is not a data set is dimmed; shapes of
 * other types are left alone.
 */
fun highlightSelectedLineShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    series.shapes.forEach {
        val lineShape = it as? PathShape2
        val dataSet = lineShape?.data as? DataSet
        for (entry in selectedEntries) {
            if (dataSet != null && dataSet.containsEntry(entry)) {
                lineShape?.alpha = 255
                lineShape?.strokeAlpha = 255
                // Skips to the next series so that the dimming below runs only when no selected
                // entry belongs to this one.
                return@forEach
            }
        }

        lineShape?.alpha = 50
        lineShape?.strokeAlpha = 50
    }
}
