package com.zoho.crm.charts.tableview.data

/**
 * Data class used to store the values of a cell data.
 *
 * @param label The label value.
 * @param value The value of the cell.
 *
 */
class CellData(val label: String, val value: Any) : TableCell {
    /**
     * Cells start clickable with no custom background; either can be changed per cell.
     */
    override var isClickable: Boolean = true
    override var customBackgroundColor: Int? = null
}
