/*
 * Holds the text, position and styling read by showTooltipAsPopUp; only text, xPosition and
 * yPosition take part in equality, since the other fields are body properties.
 */
package com.zoho.crm.analytics.utils.presentation.customviews

import android.graphics.Color
import android.graphics.Typeface

data class PopupLabelConfig(
    val text: CharSequence,
    val xPosition: Int,
    val yPosition: Int,
) {
    var borderColor: Int = 0
    var borderWidth: Int = 0
    var gravity: Int = 0
    var backgroundColor: Int = Color.BLACK
    var textColor: Int = Color.WHITE
    var typeface: Typeface = Typeface.DEFAULT
    var textSize: Float = 12f
    var cornerRadius: Float = 10f
    var expandDuration: Long = 150L
    var shrinkDuration: Long = 150L
    var displayDuration: Long = 3000L
}
