/*
 * Shows each Marimekko x-axis tick as two texts: the category label, and above it the running
 * percentage of the total width reached at the end of that category's segment. The string overload
 * of getTickShapeForData reads the renderer's range for the label and adds that segment's share to
 * a running total. It caches the resulting text per label, so repeated calls reuse it. Because the
 * running total lives in the provider, labels must be requested in axis order, and one instance
 * serves one chart. getTickSizeForData reserves room for both lines, and the numeric overloads
 * return null.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import app.chart.axis.Axis
import app.chart.axis.TickDataProvider

import chart.render.Size2
import chart.render.Utils

import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.StyledShape
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.second

import kotlin.math.roundToInt

//Custom Implementation for MariMekko chart.
// Using this tick provider to show the label and the cumulative percentage at each tick.
class ZCRMAMariMekkoTickProvider(private val context: Context) : TickDataProvider {
    var lineSpacing = 10f

    var paint = Paint()
    var textSize = 26f
    var size :Size2 = Size2.getInstance(0F,0F)
    /**
     * The font's recommended line spacing at textSize 26, measured once in init; changing textSize
     * later updates neither paint nor this value.
     */
    var lineHeight: Float

    init {
        paint.textSize = textSize
        val metrics = Paint.FontMetrics()
        lineHeight = paint.getFontMetrics(metrics)
    }

    override fun getTickShapeForData(axis: Axis, value: Double, x: Float, y: Float): ChartShape? {
        return null
    }

    override fun getTickSizeForData(axis: Axis, value: Double): Size2? {
        return null
    }

    /**
     * Running total across calls, for example segment widths 50, 100 and 50 out of 200 give 25%,
     * 75% and 100%. Once it rounds to 100, the next call restarts it at 0.
     */
    private var cumulativePercentage = 0.0

    private val shapeMap = hashMapOf<String, ChartShape>()

    override fun getTickShapeForData(
        axis: Axis,
        value: String,
        x: Float,
        y: Float
    ): ChartShape? {

        val marimekkoRenderer = axis.chart.marimekkoRenderer
        val axisScale = axis.renderer
        val range = marimekkoRenderer.ranges[value]

        val shape = MultiTextShape()

        if (cumulativePercentage.roundToInt() == 100)
            cumulativePercentage = 0.0

        if(range != null) {
            //Tick text
            val textShape1 = TextShape()
            textShape1.text = value
            textShape1.offsetX = x
            // The label sits on the lower line, two line heights plus lineSpacing below y, which
            // matches the height reported by getTickSizeForData.
            textShape1.offsetY  = y + lineHeight + lineHeight + lineSpacing
            textShape1.color = context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
            textShape1.fontSize = textSize
            textShape1.align = Paint.Align.CENTER
            textShape1.typeface = FontManager.getFont(context, FontManager.Style.Regular)
            //Top text

            val textShape2 = TextShape()
            // A cached text means this label was already counted, so redraws do not add its share
            // to the running total a second time.
            valueMap[value]?.let {
                textShape2.text = it
            }?: run {
                cumulativePercentage += ((range.second() / marimekkoRenderer.totalWidth) * 100)
                textShape2.text = "${cumulativePercentage.roundToInt()}%"
                valueMap[value] = textShape2.text
            }

            // The text is right-aligned at the pixel for range start plus width, so the percentage
            // marks where this segment ends.
            textShape2.offsetX = axisScale.getPixelForValue(range.first() + range.second())
            textShape2.offsetY = y + lineHeight
            textShape2.color = context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
            textShape2.fontSize = textSize
            textShape2.align = Paint.Align.RIGHT
            textShape2.typeface = FontManager.getFont(context, FontManager.Style.Regular)


            shape.firstText = textShape1
            shape.secondText = textShape2

        }
        shapeMap[value] = shape

        return shape
    }

    /**
     * Returns the same mutable size object on every call, so a caller must read it before asking
     * again.
     */
    override fun getTickSizeForData(axis: Axis, value: String): Size2 {
        size.width = Utils.measureWidth(paint, value)
        size.height = lineSpacing+lineHeight+lineHeight
        return size
    }

    class MultiTextShape : StyledShape() {
        var firstText: TextShape? = null
        var secondText: TextShape? = null

        override fun draw(canvas: Canvas, paint: Paint) {
            super.draw(canvas, paint)
            firstText?.draw(canvas, paint)
            secondText?.draw(canvas, paint)
        }

        /**
         * Merges the label bounds into the percentage bounds and returns those. The result is null
         * whenever the percentage text is absent, and holds only the percentage bounds when the
         * label is absent.
         */
        override fun getBound(): RectF? {
            val rectF1 = firstText?.bound
            val rectF2 = secondText?.bound
            if (rectF1 != null && rectF2!= null){
                rectF2.union(rectF1)
            }
            return rectF2
        }
    }

    private val valueMap = hashMapOf<String, String>()
}
