/*
 * One flattened cell, with the number of rows it spans and the sections that own it.
 */
package com.zoho.crm.charts.tableview.data

data class TableCellData(
    val tableCell: TableCell,
    val heightMultiplier: Int,
    val rootSection: TableCell.Section,
    val parentSection: TableCell.Section
)
