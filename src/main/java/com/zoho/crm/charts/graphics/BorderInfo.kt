package com.zoho.crm.charts.graphics

/**
 * Info class to hold border information
 *
 * It holds information about border.
 * @param width It is the Border width.
 * @param color It is the color of the Border.
 * @property x1 It is the offset from the end at which a bottom border stops.
 * The default value of x1 is 0 which means the border will be drawn from start to end.
 */
internal data class BorderInfo(
    val width: Float,
    val color: Int
) {
    /**
     * Declared in the body, so x1 and secondaryColor are left out of equals, hashCode, copy and
     * toString.
     */
    var x1: Float = 0f
    var secondaryColor: Int? = null

    /**
     * @param width It is the Border width.
     * @param color It is the color of the Border.
     * @param color2 It is the secondary color of the Border.
     */
    constructor(width: Float, color: Int, color2: Int) : this(width, color) {
        // Stays null when the two-argument constructor is used.
        secondaryColor = color2
    }
}
