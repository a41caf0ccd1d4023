/*
 * Sets up a line data-set option whose line uses monotone mode and whose points are fully opaque
 * circle markers, filled with color and bordered with strokeColor; everything is fixed in init
 * from the constructor arguments.
 */
package com.zoho.crm.forecasts.presentation.charts.utils

import android.graphics.Paint

import chart.render.Size2

import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.shape.MarkerShape

/**
 * strokeColor defaults to color, so passing a single colour gives markers whose border matches
 * their fill.
 */
class SplineDataSetOption(
        lineWidth: Int,
        markerRadius: Float,
        color: Int,
        strokeColor: Int = color
) :
        LineOption() {
        init {
                shapeProperties = ShapeProperties().apply {
                        style = Paint.Style.FILL_AND_STROKE
                        fillColor = color
                        borderColor = strokeColor
                        borderAlpha = 255
                        fillAlpha = 255
                        shapeType = MarkerShape.MarkerType.CIRCLE
                        // Both dimensions of the offset take markerRadius, so a radius of 4 gives
                        // a 4 by 4 size.
                        offset = Size2.of(markerRadius, markerRadius)
                }
                mode = LineOption.LineMode.MONOTONE
                this.lineWidth = lineWidth
        }
}
