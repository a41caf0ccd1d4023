/*
 * Turns taps on scatter and bubble charts into marker selections that toggle on and off. The
 * execute path takes the plot type from the chart options and, when the touch misses a marker,
 * falls back to the nearest one. It then collects the entries at that point and either clears the
 * selection, when the same entries were already selected, or highlights and selects them. On the
 * scatter path, the helper builds the highlight: an invisible line through the point that carries
 * one marker per entry. The type and series fields are overwritten on each tap.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener

import chart.animation.BubbleAnimators

import chart.gesture.GestureRecognizer

import chart.render.Size2
import chart.render.Utils

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent

import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.model.datasetoption.DefaultMarkerOption
import com.zoho.charts.plot.handlers.TouchHandler as ChartTouchHandler
import com.zoho.charts.shape.AreaShapeHolder as BubblePlotObject
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.KeyedShapeGroup as ScatterPlotObject
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.PathShape as SimplePathShape
import com.zoho.crm.analyticslibrary.charts.builder.data.second
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.selectEntriesAndNotify

import chart.view.PlotChartView

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class ZoneTapEventListener : ChartTouchHandler {
    var minSeriesSelectionDistPx = 200f
    private var type: PlotChartView.PlotType? = null
    private var series: ShapeList? = null

    override fun execute(
        me: MotionEvent,
        shape: ChartShape?,
        chart: PlotChartView,
        recognizer: GestureRecognizer?
    ) {

        // Scatter wins whenever its options are present, and every other chart is treated as
        // bubble. The plot object lookups below therefore assume the chosen key exists.
        type = if(chart.plotOptions.containsKey(PlotChartView.PlotType.SCATTER)){
            PlotChartView.PlotType.SCATTER
        }else{
            PlotChartView.PlotType.BUBBLE
        }

        var tappedShape = shape

        // A marker only counts as tapped if it contains the touch point; otherwise the nearest
        // marker is searched for.
        if(tappedShape !is MarkerShape || !tappedShape.contains(me.x, me.y)){
            val lastDataSet2 = chart.data.getDataSets()[chart.data.dataSetCount - 1] as DataSet

            // Get the closest entry to the clicked point
            val x = chart.xTransformer.getValueForPixel(me.x)
            val y = chart.getYTransformerForAxis(lastDataSet2.dataSetIndex).getValueForPixel(me.y)
            lastDataSet2.getClosestEntry(x, y)

            var shapesList: List<ChartShape>

            if(type == PlotChartView.PlotType.BUBBLE){
                val bubblePlotObject = chart.plotObjects[PlotChartView.PlotType.BUBBLE] as BubblePlotObject
                shapesList = bubblePlotObject.shapeSet.shapes as List<ChartShape>
            }else{
                val scatterPlotObject = chart.plotObjects[PlotChartView.PlotType.SCATTER] as ScatterPlotObject
                shapesList = scatterPlotObject.shapeList.shapes as List<ChartShape>
            }

            var markerShape: MarkerShape? = null
            var minSeriesDistance = Float.MAX_VALUE

            //Identify the marker nearest to the click point and use it as the tapped shape
            for(u in shapesList){
                // Every shape of the plot object must be a MarkerShape, or the cast fails.
                // Distance is Euclidean in pixels: a touch at (100, 100) and a marker centred at
                // (103, 104) give sqrt(9 + 16) = 5. Ties keep the earlier shape because the
                // comparison is strict.
                val shapeMarker = u as MarkerShape
                val mX = abs(me.x - shapeMarker.centerX).toDouble().pow(2).toFloat()
                val mY = abs(me.y - shapeMarker.centerY).toDouble().pow(2).toFloat()
                val pointDistance = sqrt((mX + mY).toDouble()).toFloat()
                if(pointDistance < minSeriesDistance){
                    minSeriesDistance = pointDistance
                    markerShape = shapeMarker
                }
            }

            // With an empty shape list this is null, and the tap is ignored below.
            tappedShape = markerShape

        }

        if(tappedShape is MarkerShape){
            val data = tappedShape.data
            val entry = data as Entry
            val entries = ArrayList<Entry>()
            // The selection is every entry that shares the tapped entry's x and has exactly its y
            // value, so overlapping points are selected together.
            val entriesForX = chart.getEntriesForX(entry.x)
            val shapeLeftXY = entriesForX.filter { e -> e.y == entry.y }
            entries.addAll(shapeLeftXY)

            // On a tap with nothing selected yet, the gray style is applied to the whole series
            // before the new selection is made.
            if(chart.lastSelectedEntries == null){
                series = BubbleAnimators.getPlotObject(chart.plotObjects, type)
                if(series != null) BubbleAnimators.applyGrayStyle(chart, series!!)
            }

            // Tapping the same entries again toggles them off: highlights and selection are
            // cleared and the series' shape style is reapplied.
            if(chart.lastSelectedEntries != null && chart.lastSelectedEntries == entries){
                chart.updateHighlightsForEntries(null)

                series = BubbleAnimators.getPlotObject(chart.plotObjects, type)
                if(series != null) {
                    chart.selectEntriesAndNotify(null)
                    chart.highlightShapes.clear()
                    BubbleAnimators.applyShapeStyle(
                        chart,
                        series!!
                    ) // if the highlighted point and selected point same, remove highlights
                    chart.invalidate()
                }
            }else{

                when(chart.data.getDataSets().last().renderer){
                    // For scatter, the highlight list is replaced with one shape built from the
                    // last matching entry. Other renderers let the chart compute highlights from
                    // the entries.
                    PlotChartView.PlotType.SCATTER -> {
                        chart.highlightShapes.clear()
                        chart.highlightShapes.add(getHighlightedShape(listOf(entries.last()), chart))

                        chart.selectEntriesAndNotify(entries)
                    }
                    else -> {
                        // Notifies the chart that the selected entry is updated
                        chart.updateHighlightsForEntries(entries)

                        // Selects the target entries
                        chart.selectEntriesAndNotify(entries)
                    }
                }
            }

            // Every highlight shape is cast to a path shape and given a transparent stroke, so a
            // non-path highlight shape would fail the cast.
            if(chart.highlightShapes.isNotEmpty()){
                for (u in chart.highlightShapes) {
                    val pathShape = u as SimplePathShape
                    pathShape.strokeColor = Color.TRANSPARENT
                }
            }
            chart.invalidate()
        }
    }

    /**
     * Builds a path spanning the content area through the first entry's pixel position. The path
     * runs vertically, or horizontally on a horizontal chart, and uses the x pixel in both cases.
     * Its stroke is transparent, so the visible part is the marker sub-shapes, one per entry, each
     * 14 dp with an 8 dp stroke in the data set's color. All entries are placed using the first
     * entry's data set.
     */
    internal fun getHighlightedShape(
        entries: List<Entry>,
        chart: PlotChartView
    ): ChartShape {

        val tempDataSet = chart.data.getDataSetForEntry(entries[0])
        val xPx = chart.xTransformer.getPixelForValue(entries[0].x)
        val yPx = chart.getYTransformerForAxis(tempDataSet.dataSetIndex).getPixelForValue(entries[0].y)

        val lineXValues = floatArrayOf(xPx, yPx)

        val path = Path()
        if (chart.isHorizontal) {
            path.moveTo(chart.viewPortHandler.contentLeft(), lineXValues[0])
            path.lineTo(chart.viewPortHandler.contentRight(), lineXValues[0])
        } else {
            path.moveTo(lineXValues[0], chart.viewPortHandler.contentTop())
            path.lineTo(lineXValues[0], chart.viewPortHandler.contentBottom())
        }

        val pathShape = SimplePathShape()
        pathShape.setPath(path)
        pathShape.label = "highlighted"
        pathShape.style = Paint.Style.STROKE
        pathShape.strokeWidth = 3f
        pathShape.strokeColor = Color.TRANSPARENT


        val subShapeList = ArrayList<ChartShape>(entries.size)
        val lastSet = tempDataSet
        val dataSetIndex = chart.data.getDataSets().indexOf(lastSet)
        val index = lastSet.dataSetIndex

        val lastSetPositions = FloatArray(2)

        val shapeOption = lastSet.options as? DefaultMarkerOption

        for(entry in entries){

            val indexInList = lastSet.getIndexInList(entry)
            lastSetPositions[0] = chart.xTransformer.getPixelForValue(entry.x)
            lastSetPositions[1] = chart.getYTransformerForAxis(lastSet.dataSetIndex).getPixelForValue(entry.y)
            // When the data set draws icons and has marker shape properties, the y pixel comes
            // from finalYDataValues. The lookup is keyed by the set's dataSetIndex, then its
            // position in the data set list, then the entry's index in the set, and uses element 1
            // of the stored array. If any lookup misses, the path is returned early with no
            // sub-shapes.
            if (lastSet.isDrawIcons && shapeOption?.shapeProperties != null) {

                val yTransformer = chart.getYTransformerForAxis(lastSet.dataSetIndex)

                val yDataForShape = (chart.finalYDataValues[index] as? HashMap<*, *>)?.get(dataSetIndex) as? LinkedHashMap<*, *>
                val updatedYValues = yDataForShape?.get(indexInList) as DoubleArray? ?: return pathShape


                lastSetPositions[1] = yTransformer.getPixelForValue(updatedYValues[1])
                lastSetPositions[0] = chart.xTransformer.getPixelForValue(entry.x)

            }

            val shape = MarkerShape()
            // On horizontal charts the computed x and y pixels swap roles for the marker's centre.
            if (chart.isHorizontal) {
                shape.centerX = lastSetPositions.second()
                shape.centerY = lastSetPositions[0]
            } else {
                shape.centerX = lastSetPositions[0]
                shape.centerY = lastSetPositions.second()
            }
            shape.size = Size2(Utils.dpToPixels(14f), Utils.dpToPixels(14f))
            shape.type = shapeOption?.shapeProperties?.shapeType
            shape.style = Paint.Style.FILL_AND_STROKE
            shape.color = lastSet.color
            shape.strokeColor = lastSet.color
            shape.strokeAlpha = 100
            shape.strokeWidth = Utils.dpToPixels(8f)
            subShapeList.add(shape)
        }

        pathShape.setSubShapes(subShapeList)

        return pathShape
    }

}
