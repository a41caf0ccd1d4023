package com.zoho.crm.ziaprediction.ui.commons

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity

/**
 * Only text, xPosition and yPosition take part in equals, hashCode and copy; copy resets the
 * styling vars below to their defaults.
 */
data class PopupLabelConfig(
    val text: String,
    val xPosition: Int,
    val yPosition: Int
) {
    var backgroundColor = Color.BLACK
    var textColor = Color.WHITE
    var typeface: Typeface = Typeface.DEFAULT
    var textSize = 12f
    var cornerRadius = 10f
    var borderSize = 0
    var borderColor = Color.TRANSPARENT
    var gravity = Gravity.NO_GRAVITY

    /**
     * The duration of the popup expansion animation.
     */
    var expandDuration = 200L

    /**
     * The duration of the popup shrinking animation.
     */
    var shrinkDuration = 200L

    /**
     * The duration for which the popup will be displayed.
     */
    var displayDuration = 1500L
}
