package com.zoho.crm.charts.zcrmvtable.view

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * This class defines the behavior of VTables Title.
 */
class ZCRMVTableTitle(val title: String) {


    /**
     * The List that holds sub titles of a VTable title.
     * @see [ZCRMVTableTitle]
     *
     * Note: This is null, when the title does not have subtitles.
     */
    var subTitles: List<ZCRMVTableTitle>? = null


    /**
     * Specifies whether the title has any subtitles.
     *
     * @return true if subtitles are present, otherwise false.
     */
    fun containsSubTitles(): Boolean {
        // An empty list still counts as having subtitles. Only null means none.
        return subTitles != null
    }

    constructor(title: String, subTitles: List<ZCRMVTableTitle>) : this(title) {
        this.subTitles = subTitles
    }


    /**
     * Null means not configured. getGravity and getMaxWidth throw if called while these are null.
     */
    private var mGravity: Int? = null
    private var mWidthPercent: Float? = null
    internal var mBackgroundColor: Int? = null

    /**
     * Titles without icons keep LEADING.
     */
    internal var position = Position.LEADING

    internal var ascendingIcon: Drawable? = null
    internal var ascendingIconRotation = 0f

    internal var descendingIcon: Drawable? = null
    internal var descendingIconRotation = 0f

    val isAscendingIconVisible: Boolean
        get() {
            // Counts as visible only at full opacity 255. Any partial alpha, such as 128, reads as
            // hidden.
            return ascendingIcon != null && ascendingIcon?.alpha == 255
        }

    val isDescendingIconVisible: Boolean
        get() {
            return descendingIcon != null && descendingIcon?.alpha == 255
        }



    /**
     * Assigns alpha-value for the [ascendingIcon].
     *
     * Note: This function doesn't do anything if [ascendingIcon] is not available.
     */
    fun setAscendingIconAlpha(alpha: Int) {
        ascendingIcon?.alpha = alpha
    }

    /**
     * Assigns alpha-value for the [ascendingIcon] to 255/0 if [visible] is true/false respectively.
     *
     * Note: This function doesn't do anything if [ascendingIcon] is not available.
     */
    fun setAscendingIconVisibility(visible: Boolean) {
        // Only the alpha changes. The icon stays assigned, so isAscendingIconVisible turns true
        // again as soon as alpha is 255.
        if(visible) ascendingIcon?.alpha = 255
        else ascendingIcon?.alpha = 0
    }

    /**
     * Assigns the Background Color for the VTable Title.
     */
    fun setBackgroundColor(@ColorInt color: Int) {
        mBackgroundColor = color
    }

    /**
     * Assigns alpha-value for the [descendingIcon].
     *
     * Note: This function doesn't do anything if [descendingIcon] is not available.
     */
    fun setDescendingIconAlpha(alpha: Int) {
        descendingIcon?.alpha = alpha
    }


    /**
     * Assigns alpha-value for the [descendingIcon] to 255/0 if [visible] is true/false respectively.
     *
     * Note: This function doesn't do anything if [descendingIcon] is not available.
     */
    fun setDescendingIconVisibility(visible: Boolean) {
        if(visible) descendingIcon?.alpha = 255
        else descendingIcon?.alpha = 0
    }

    /**
     * Assigns the Gravity for the VTable Title.
     */
    fun setGravity(value: Int) {
        mGravity = value
    }

    /**
     * Specifies the icons for the Sort States of the Title and places them at [Position.LEADING].
     *
     * @param ascendingIconRotation Rotation for the ascending icon. Default value is 0f.
     * @param descendingIconRotation Rotation for the descending icon. Default value is 0f.
     */
    fun setLeadingIcons(ascendingIcon: Drawable, ascendingIconRotation: Float = 0f, descendingIcon: Drawable, descendingIconRotation: Float = 0f){
        this.ascendingIcon = ascendingIcon
        this.ascendingIconRotation = ascendingIconRotation
        this.descendingIcon = descendingIcon
        this.descendingIconRotation = descendingIconRotation
        // Both icons share this single position, so the last call to setLeadingIcons or
        // setTrailingIcons decides it.
        position = Position.LEADING
    }


    /**
     * Assigns the Max width for the Title View based on the total width of the View.
     *
     * Note: Say, if the total width is 100, and you want to assign max width to 30%.
     * Then, this function must be invoked by passing the argument as 0.30f.
     */
    fun setMaxWidth(value: Float) {
        // The value is stored as given, with no check on its range.
        mWidthPercent = value
    }

    /**
     * Specifies the icons for the Sort States of the Title and places them at [Position.TRAILING].
     *
     * @param ascendingIconRotation Rotation for the ascending icon. Default value is 0f.
     * @param descendingIconRotation Rotation for the descending icon. Default value is 0f.
     */
    fun setTrailingIcons(ascendingIcon: Drawable, ascendingIconRotation: Float = 0f, descendingIcon: Drawable, descendingIconRotation: Float = 0f){
        this.ascendingIcon = ascendingIcon
        this.ascendingIconRotation = ascendingIconRotation
        this.descendingIcon = descendingIcon
        this.descendingIconRotation = descendingIconRotation
        position = Position.TRAILING
    }


    /**
     * Throws NullPointerException when unset. Check isGravityAvailable or isWidthPercentAvailable
     * first.
     */
    internal fun getGravity() = mGravity!!
    internal fun isGravityAvailable() = mGravity != null
    internal fun getMaxWidth() = mWidthPercent!!
    internal fun isWidthPercentAvailable() = mWidthPercent != null
}
