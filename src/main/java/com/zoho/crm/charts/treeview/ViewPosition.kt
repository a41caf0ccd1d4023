/*
 * Places a box by start and top with its dimension, deriving bottom and end; plus and minus shift
 * start and top in place and return nothing.
 */
package com.zoho.crm.charts.treeview

data class ViewPosition(var start: Int, var top: Int, var dimension: ViewDimension) {
    val bottom get() = top + dimension.height
    val end get() = start + dimension.width

    operator fun minus(viewDimension: ViewDimension) {
        start -= viewDimension.width
        top -= viewDimension.height
    }

    operator fun plus(viewDimension: ViewDimension) {
        start += viewDimension.width
        top += viewDimension.height
    }
}
