/*
 * Draws the tap highlight for an anomaly line chart: a guide line through the tapped position,
 * with one coloured marker for each tapped entry. getHighLightedShapes builds the line as a
 * PathShape and attaches the markers as its sub-shapes, so the caller gets a single shape back.
 * Each marker is placed from the chart's finalYDataValues, which hold the stacked positions rather
 * than the raw entry values. getPointColor chooses each marker's colour from the entry's
 * objectData. The three colours are read from resources lazily, on first use.
 */
package com.zoho.crm.analyticsstudio.zia.activity

import android.content.Context
import android.graphics.Paint
import android.graphics.Path

import chart.render.Size2
import chart.render.Utils
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape
import com.zoho.crm.analyticslibrary.charts.builder.data.second
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.StackedLineTapListener
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.R

/**
 * Needs a Context to resolve resource colours, theme attributes and dimensions.
 */
internal class ZiaAnomalyTapHandler(val context: Context) : StackedLineTapListener(true) {

    /**
     * Each lazy colour is resolved on the first tap that needs it and then cached for the
     * handler's lifetime.
     */
    private val trendPointColor by lazy { context.getColor(R.color.ziaAnomalyTrendColor) }
    private val actualPointColor by lazy { context.getColor(R.color.ziaAnomalyActualColor) }
    private val anomalyPointColor by lazy { context.getColor(R.color.ziaAnomalyAnomalyColor) }

    // The first element of objectData flags whether the point is an anomaly
    private fun getPointColor(entry: DataEntry2): Int {
        // An entry with no objectData gets the trend colour, so such entries are treated as
        // trend-line points rather than actual values.
        return if (entry.objectData.isEmpty()) {
            trendPointColor
        } else {
            // Comparing with == true means a null or non-Boolean first element counts as not an
            // anomaly and gets the actual colour.
            val isAnomaly = entry.objectData.first() == true
            if (isAnomaly) {
                anomalyPointColor
            } else {
                actualPointColor
            }
        }
    }

    /**
     * Only the first entry sets the guide line's position, and first() throws on an empty list, so
     * entries must not be empty.
     */
    override fun getHighLightedShapes(entries: List<DataEntry2>, chartBase: PlotChartView): ChartShape {
        // The data set is looked up so that its own y-axis transformer is used, since data sets
        // can sit on different axes.
        val dataSet = chartBase.data.getDataSetForEntry(entries.first())
        val value = floatArrayOf(
            chartBase.xTransformer.getPixelForValue(entries.first().x),
            chartBase.getYTransformerForAxis(dataSet.dataSetIndex).getPixelForValue(entries.first().y)
        )
        val plotPath = Path()
        // In a horizontal chart the x-value pixel becomes the vertical position, so the line spans
        // content left to right; otherwise a vertical line spans content top to bottom.
        if (chartBase.isHorizontal) {
            plotPath.moveTo(
                chartBase.viewPortHandler.contentLeft,
                value.first()
            )
            plotPath.lineTo(
                chartBase.viewPortHandler.contentRight,
                value.first()
            )
        } else {
            plotPath.moveTo(value.first(), chartBase.viewPortHandler.contentTop)
            plotPath.lineTo(value.first(), chartBase.viewPortHandler.contentBottom)
        }
        val pathShape = PathShape().also { shape ->
            shape.setPath(plotPath)
            shape.label = "highlight"
            // The stroke colour comes from the themed plotLineColor attribute, so it follows the
            // current theme.
            shape.strokeColor = getAttributeColor(
                context.getContextThemeWrapper(),
                com.zoho.crm.analyticslibrary.R.attr.plotLineColor
            )
            shape.style = Paint.Style.STROKE
            shape.strokeWidth =
                context.resources.getDimension(com.zoho.crm.analyticslibrary.R.dimen.highlightLineWidth)
        }
        // One marker per highlighted entry, placed at its final (stacked) position
        val listOfShapes = entries.mapNotNull {
            val mSet = chartBase.data.getDataSetForEntry(it)
            val index = mSet.getIndexInList(it)
            val superDataSetIndex = chartBase.data.getIndexOfDataSet(mSet)
            val dataSetIndex = mSet.dataSetIndex
            val plotDataSetOption = (mSet.options as? LineOption)
            val shapeProperties = plotDataSetOption?.shapeProperties
            // An entry whose data set doesn't draw icons, or has no LineOption or shape
            // properties, yields null and is dropped by mapNotNull.
            if (mSet.isDrawIcons && plotDataSetOption != null && shapeProperties != null) {
                // finalYDataValues is keyed by the data set's dataSetIndex, then by its index in
                // the chart data, then by the entry's index; the pair's first value gives x and
                // its second gives y. Every key must exist, or !! throws.
                val xCoordinate = chartBase.xTransformer.getPixelForValue(
                    ((chartBase.finalYDataValues[dataSetIndex] as HashMap<*, *>)[superDataSetIndex]
                            as LinkedHashMap<Int, DoubleArray>?)!![index]!!.first()
                )
                val yCoordinate = chartBase.getYTransformerForAxis(mSet.dataSetIndex)
                    .getPixelForValue(
                        ((chartBase.finalYDataValues[dataSetIndex] as HashMap<*, *>)[superDataSetIndex]
                                as LinkedHashMap<Int, DoubleArray>?)!![index]!!.second()
                    )
                val value = floatArrayOf(xCoordinate, yCoordinate)
                // Horizontal charts swap the centre coordinates, matching the swapped axes used
                // for the guide line.
                val shape: MarkerShape = if (chartBase.isHorizontal) {
                    MarkerShape().apply {
                        centerX = value.second()
                        centerY = value.first()
                    }
                } else {
                    MarkerShape().apply {
                        centerX = value.first()
                        centerY = value.second()
                    }
                }
                // The marker is an 11 dp square converted to pixels, so it has the same physical
                // size on every screen density.
                shape.size =
                    Size2(Utils.convertDpToPixel(11f), Utils.convertDpToPixel(11f))
                shape.type = plotDataSetOption.shapeProperties.shapeType
                shape.style = Paint.Style.FILL_AND_STROKE
                // Fill and stroke share the point colour; the stroke is wide and drawn at an alpha
                // of 55.
                val strokeColor = getPointColor(it)
                shape.color = strokeColor
                shape.strokeColor = strokeColor
                shape.strokeAlpha = 55
                shape.strokeWidth = 25f
                shape
            } else {
                null
            }
        }
        // The markers ride on the guide line as sub-shapes, so returning pathShape returns them
        // all together.
        pathShape.setSubShapes(listOfShapes)
        return pathShape
    }
}
