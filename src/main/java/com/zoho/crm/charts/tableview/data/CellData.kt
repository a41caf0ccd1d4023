package com.zoho.crm.charts.tableview.data

/**
 * Data class used to store the values of a cell data.
 *
 * @param label The label value.
 * @param value The value of the cell.
 *
 */
class CellData(val label: String, val value: Any) {
    /**
     * Cells start clickable with no custom background; either can be changed per cell.
     */
    var isClickable: Boolean = true
    var customBackgroundColor: Int? = null
}
