/*
 * Text, window offsets, styling and timing for one tooltip shown by showTooltipAsPopUp. Only text
 * and the two positions count in data-class equality; the mutable fields default to white 12sp
 * text on black with 10px corners.
 */
package com.zoho.crm.analyticslibrary.uiComponents.tooltip

import android.graphics.Color
import android.graphics.Typeface

data class PopupLabelConfig(
    val text: String,
    val xPosition: Int,
    val yPosition: Int

) {
    var gravity = 0
    var borderSize = 0
    var backgroundColor = Color.BLACK
    var borderColor = 0
    var textColor = Color.WHITE
    var typeface: Typeface = Typeface.DEFAULT
    var textSize = 12f

    var cornerRadius = 10f
    var expandDuration = 150L
    var shrinkDuration = 150L
    var displayDuration = 3000L
}
