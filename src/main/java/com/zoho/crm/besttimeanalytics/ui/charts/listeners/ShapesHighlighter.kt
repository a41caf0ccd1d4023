/*
 * Sets the fill and stroke opacity of arc and bar shapes to mark chart selections, and builds an
 * overlay shape for selected points. The selection helpers go through a series' shapes and
 * safe-cast each one to the arc or bar type. They then set alpha to 50 (dimmed) or 255 (opaque)
 * depending on whether the shape's entry is in the selected list. The two-list variants only
 * change shapes in the previous or current selection, and the revert functions make all arcs or
 * bars opaque again. getHighLightedShapes reads the chart's transformers, viewport and final data
 * values, and it requires a non-empty entry list.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.listeners

import android.graphics.Paint
import android.graphics.Path
import chart.render.Size2
import chart.render.Utils
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ChartShape as IShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.ShapeList as PlotSeries
import com.zoho.crm.besttimeanalytics.util.second

// Dims every arc whose entry is not selected and shows the selected ones fully opaque.
fun highlightArcSelectedShapes(series: PlotSeries, selectedEntries: List<Entry>) {
    series.shapes.forEach {
        val arcShape = it as? ArcShape
        val data = arcShape?.data
        // A shape that is not an ArcShape gives null data, and the safe calls then make both
        // branches do nothing for it.
        if (data !in selectedEntries) {
            arcShape?.alpha = 50
            arcShape?.strokeAlpha = 50
        } else {
            arcShape?.alpha = 255
            arcShape?.strokeAlpha = 255
        }
    }
}

// Dims every bar whose entry is not selected and shows the selected ones fully opaque.
fun highlightSelectedShapes(series: PlotSeries, selectedEntries: List<Entry>) {
    series.shapes.forEach {
        val barShape = it as? BarShape
        val data = barShape?.data
        if (data !in selectedEntries) {
            barShape?.alpha = 50
            barShape?.strokeAlpha = 50
        } else {
            barShape?.alpha = 255
            barShape?.strokeAlpha = 255
        }
    }
}

// Dims the previously selected arcs and brings the newly selected ones to full opacity.
fun highlightArcSelectedShapes(
    series: PlotSeries,
    selectedEntries: List<Entry>,
    previousSelectedEntries: List<Entry>
) {
    series.shapes.forEach {
        val arcShape = it as? ArcShape
        // Dimming the previous selection before raising the new one means an entry found in both
        // lists ends up opaque. Shapes in neither list keep their current alpha.
        if (arcShape?.data in previousSelectedEntries) {
            arcShape?.alpha = 50
            arcShape?.strokeAlpha = 50
        }

        if (arcShape?.data in selectedEntries) {
            arcShape?.alpha = 255
            arcShape?.strokeAlpha = 255
        }
    }
}

// Dims the previously selected bars and brings the newly selected ones to full opacity.
fun highlightSelectedShapes(
    series: PlotSeries,
    selectedEntries: List<Entry>,
    previousSelectedEntries: List<Entry>
) {
    series.shapes.forEach {
        val barShape = it as? BarShape
        if (barShape?.data in previousSelectedEntries) {
            barShape?.alpha = 50
            barShape?.strokeAlpha = 50
        }

        if (barShape?.data in selectedEntries) {
            barShape?.alpha = 255
            barShape?.strokeAlpha = 255
        }
    }
}

// Builds a guide line through the first entry plus a filled marker and a faded halo for each entry.
fun getHighLightedShapes(entries: List<Entry>, chartBase: PlotChartView): IShape {
    // first() throws on an empty list, so callers must pass at least one entry.
    val clickedDataSet =
        chartBase.data.getDataSetForEntry(entries.first())

    // Holds the pixel position of the first entry, but only its x-value pixel (coords.first()) is
    // used for the guide line.
    val coords = floatArrayOf(
        chartBase.xTransformer.getPixelForValue(entries.first().xValue),
        chartBase.getYTransformerForAxis(clickedDataSet.axisIndex).getPixelForValue(entries.first().yValue)
    )

    val rectOutlineShape = PathShape()
    val selRectPath = Path()
    // On a rotated chart the x-value axis runs vertically, so the guide becomes a horizontal line
    // across the content width. Otherwise it spans the content height.
    if (chartBase.isRotated) {
        selRectPath.moveTo(chartBase.viewPortHandler.contentLeft(), coords.first())
        selRectPath.lineTo(chartBase.viewPortHandler.contentRight(), coords.first())
    } else {
        selRectPath.moveTo(coords.first(), chartBase.viewPortHandler.contentTop())
        selRectPath.lineTo(coords.first(), chartBase.viewPortHandler.contentBottom())
    }
    rectOutlineShape.setPath(selRectPath)

    val subShapesList = entries.map { currentData ->
        val currentDataSet = chartBase.data.getDataSetForEntry(currentData)
        val selIndex = currentDataSet.getIndexInList(currentData)
        val selDataSetIndex = chartBase.data.getIndexOfDataSet(currentDataSet)
        val attachedAxis = currentDataSet.axisIndex

        // Holds the x then the y pixel, and stays at 0,0 when the finalYDataValues lookup below is
        // null.
        val xPosition = floatArrayOf(0F, 0F)

        // This is an unchecked cast, so a dataset whose options are not a LineOption throws a
        // ClassCastException here.
        val currentBarProps =
            currentDataSet.options as com.zoho.charts.model.datasetoption.LineOption
        if (currentDataSet.isDrawIcons && currentBarProps.shapeProperties != null) {
            // For example, an offset of 8×12 px with 2 dp at density 2 gives 12 + 4 = 16 px for
            // the marker and 36 px for the halo.
            val initialSize =
                (maxOf(
                    currentBarProps.shapeProperties.offset.width,
                    currentBarProps.shapeProperties.offset.height
                ) + Utils.dpToPx(2F))

            // Indexed by axis, then dataset, then entry index. Its first value is mapped through
            // the x transformer and its second through the y transformer below.
            chartBase.finalYDataValues?.get(attachedAxis)?.get(selDataSetIndex)?.get(selIndex)?.let {
                xPosition[0] = chartBase.xTransformer.getPixelForValue(it.first())
            }

            chartBase.finalYDataValues?.get(attachedAxis)?.get(selDataSetIndex)?.get(selIndex)?.let {
                xPosition[1] =
                    chartBase.getYTransformerForAxis(currentDataSet.axisIndex)
                        .getPixelForValue(it.second())
            }

            val rectOutlineTemplate = MarkerShape()
            val rectOutline = MarkerShape()

            // On a rotated chart the two pixels swap screen axes, so the x-value pixel becomes
            // centerY.
            if (chartBase.isRotated) {
                rectOutlineTemplate.centerX = xPosition.second()
                rectOutlineTemplate.centerY = xPosition.first()
                rectOutline.centerX = xPosition.second()
                rectOutline.centerY = xPosition.first()
            } else {
                rectOutlineTemplate.centerX = xPosition.first()
                rectOutlineTemplate.centerY = xPosition.second()
                rectOutline.centerX = xPosition.first()
                rectOutline.centerY = xPosition.second()
            }
            rectOutlineTemplate.size = (
                Size2.of(
                    initialSize,
                    initialSize
                )
            )
            rectOutlineTemplate.type = currentBarProps.shapeProperties.shapeType
            rectOutlineTemplate.style = Paint.Style.FILL
            rectOutlineTemplate.color = currentDataSet.color

            rectOutline.size = (
                Size2.of(
                    initialSize + 20F,
                    initialSize + 20F
                )
            )
            rectOutline.type = currentBarProps.shapeProperties.shapeType
            rectOutline.style = Paint.Style.FILL
            rectOutline.color = currentDataSet.color
            // The halo uses the dataset color at low alpha, so it reads as a faded ring around the
            // solid marker.
            rectOutline.alpha = 50

            // Each drawable entry contributes its marker followed by its halo. Entries without
            // icons or shape properties contribute nothing, and flatten merges the lists.
            listOf(rectOutlineTemplate, rectOutline)
        } else {
            emptyList()
        }
    }.flatten()
    rectOutlineShape.setSubShapes(subShapesList)

    return rectOutlineShape
}

/**
 * Restores opaque fill and stroke on every arc, undoing either arc highlight; other shape types
 * are left untouched.
 */
fun revertArcShapes(series: PlotSeries) {
    series.shapes.forEach {
        val arcShape = it as? ArcShape
        arcShape?.alpha = 255
        arcShape?.strokeAlpha = 255
    }
}

/**
 * Restores opaque fill and stroke on every bar, undoing either bar highlight; other shape types
 * are left untouched.
 */
fun revertHighlightedShapes(series: PlotSeries) {
    series.shapes.forEach {
        val barShape = it as? BarShape
        barShape?.alpha = 255
        barShape?.strokeAlpha = 255
    }
}
