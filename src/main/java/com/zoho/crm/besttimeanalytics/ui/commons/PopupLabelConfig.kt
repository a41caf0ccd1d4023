/*
 * Holds the text and x/y placement of a popup label, plus mutable styling and timing fields with
 * defaults that showTooltip reads. Only text and position are constructor properties, so equals,
 * hashCode, copy and toString ignore the fields in the body.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity

data class PopupLabelConfig(
    val text: String,
    val xPosition: Int,
    val yPosition: Int
) {
    var backgroundColor: Int = Color.BLACK
    var textColor: Int = Color.WHITE
    var typeface: Typeface = Typeface.DEFAULT
    var textSize: Float = 12f
    var cornerRadius: Float = 10f
    var borderColor: Int = Color.TRANSPARENT
    var borderSize: Int = 0
    var gravity: Int = Gravity.NO_GRAVITY
    var expandDuration: Long = 250L
    var shrinkDuration: Long = 250L
    /**
     * Pause in milliseconds between the end of the expansion and the start of the shrink.
     */
    var displayDuration: Long = 2000
}
