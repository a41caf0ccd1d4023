/*
 * Models table cells as a sealed hierarchy: label/value cells, sections forming a tree with parent
 * back-links, and a footer row.
 */
package com.zoho.crm.charts.tableview.data

import android.graphics.drawable.Drawable

sealed class TableCell {

    data class CellData(val label: CharSequence, val value: Any) : TableCell()

    data class Section(val cellData: CellData) : TableCell() {

        var containsIcon = false

        internal var iconDrawable: Drawable? = null

        var rows: List<List<CellData>>? = null

        var subSections: List<Section> = emptyList()

        var parent: Section? = null
            private set

        fun addSubSections(subSections: List<Section>) {
            subSections.forEach {
                it.parent = this
            }
            this.subSections = subSections
        }

    }

    data class Footer(val title: CellData, val data: List<CellData>) : TableCell()


    /**
     * These are declared in the base body rather than in constructors, so the data classes'
     * equals, hashCode and copy ignore them, as they also ignore Section's body fields.
     */
    var customTextColor: Int? = null
    var customSelectedTextColor: Int? = null
    var customBackgroundColor: Int? = null
    var isClickable: Boolean = true
    var objectData: Any? = null

}
