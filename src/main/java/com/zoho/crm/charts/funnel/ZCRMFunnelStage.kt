package com.zoho.crm.charts.funnel

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Model class to represent a stage in a ZCRMFunnel.
 *
 * Instantiating this class requires specifying the label; the color to be used for that particular stage is optional.
 *
 * @property label  User readable name for this stage. This would be displayed to the user.
 *
 * @see ZCRMFunnel
 * @see ColorInt
 */
data class ZCRMFunnelStage(
        val label: String
) {

    /**
     * Color value to be used for the stage. Defaults to gray.
     */
    @ColorInt
    var color: Int = Color.GRAY
        /**
         * The color can change only through the secondary constructor. After that it is fixed.
         */
        private set

    /**
     * Constructor that initializes the label and the color.
     *
     * @param label  User readable name for this stage. This would be displayed to the user.
     * @param color Color value to be used for the stage.
     */
    constructor(label: String, @ColorInt color: Int) : this(label) {
        // Only label is in the primary constructor, so equals and hashCode ignore color and tag.
        // Two stages with the same label but different colors compare equal.
        this.color = color
    }

    /**
     * An optional Tag to be used while working with this stage.
     */
    var tag: Any? = null

}
