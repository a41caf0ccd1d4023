package com.zoho.crm.charts.comparator

/**
 * This class represents a comparator chunk
 *
 * @property label refers to the label of the chunk
 * @property color refers to the color of the comparator
 * @property tag refers to any object that the chunk has to hold
 */
data class ZCRMComparatorChunk(
    val label : String) {

    /**
     * This refers to any object that the chunk has to hold
     */
    var tag: Any? = null

    /**
     * This refers to the color of the comparator
     */
    var color: Int? = null
        /**
         * color stays null unless the two-argument constructor is used. Only label is in the
         * primary constructor, so equals, hashCode and copy ignore tag and color.
         */
        private set

    /**
     * This creates a new comparator chunk
     * @param label refers to the label of the chunk
     * @param color refers to the color of the comparator
     */
    constructor(label: String, color: Int): this(label) {
        this.color = color
    }

}
