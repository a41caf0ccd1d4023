package com.zoho.crm.charts.tableview

import com.zoho.crm.charts.tableview.data.TableCell

/**
 * Represents a selected data cell in the table.
 *
 * @property data The cell data.
 * @property xPosition Column index of the cell.
 * @property yPosition Row index of the cell.
 * @property rootSection The root section containing this cell.
 * @property parentSection The section this cell directly belongs to.
 */
data class SelectedDataCell(
    val data: TableCell,
    val xPosition: Int,
    val yPosition: Int,
    val rootSection: TableCell.Section?,
    val parentSection: TableCell.Section
)
