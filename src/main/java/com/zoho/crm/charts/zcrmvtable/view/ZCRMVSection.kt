/*
 * Groups a titled list of rows with an optional primary row and aggregate row, click flags and a
 * gravity. As a data class, its equals, hashCode and toString use only title, rowList and id; the
 * properties declared in the body are ignored.
 */
package com.zoho.crm.charts.zcrmvtable.view

import androidx.annotation.Keep

@Keep
public data class ZCRMVSection(
    public var title: CharSequence,
    public val rowList: ArrayList<ZCRMVRow>,
    val id: String = ""
) {

    internal var mGravity: Int? = null
    public var sectionAggregateRow: ZCRMVRow? = null
    public var isClickable: Boolean = false
    public var shouldUseClickableColor: Boolean = true
    public var primaryRow: ZCRMVRow? = null


    /**
     * Same as the primary constructor but also sets primaryRow; id still defaults to "".
     */
    public constructor(
        title: String,
        row: ZCRMVRow,
        rowList: ArrayList<ZCRMVRow>,
        id: String = ""
    ) : this(title, rowList, id) {
        this.title = title
        this.primaryRow = row
    }


    /**
     * mGravity stays null until this is called.
     */
    public fun setGravity(value: Int) {
        this.mGravity = value
    }

}
