/*
 * Describes one table column heading, optionally nested with sub headings, with an optional
 * gravity and maximum width. The getters for these throw when the value is unset, so callers check
 * the matching availability method first.
 */
package com.zoho.crm.charts.zcrmatable.view

class ZCRMATableTitle internal constructor(
    val title: String,
    val isSortable: Boolean = false
) {

    /**
     * Headings built with sub titles are never sortable, since isSortable keeps its default of
     * false.
     */
    constructor(title: String, subTitles: List<ZCRMATableTitle>): this(title) {
        this.subTitles = subTitles
    }

    private var mGravity: Int? = null

    /**
     * To check whether sub titles contains or not
     */
    fun containsSubTitles(): Boolean {
        // An empty list still counts as containing sub titles.
        return subTitles != null
    }

    private var mWidthPercent: Float? = null

    var subTitles: List<ZCRMATableTitle>? = null

    internal fun getGravity(): Int = mGravity!!

    fun setGravity(value: Int) {
        mGravity = value
    }

    internal fun isGravityAvailable(): Boolean {
        return mGravity != null
    }

    internal fun getMaxWidth(): Float = mWidthPercent!!

    fun setMaxWidth(value: Float) {
        mWidthPercent = value
    }

    internal fun isWidthPercentAvailable(): Boolean {
        return mWidthPercent != null
    }

}
