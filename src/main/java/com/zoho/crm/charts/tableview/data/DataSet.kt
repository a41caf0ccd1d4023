/*
 * Input bundle of a header tree, top-level sections and an optional footer for
 * TableDataProvider.setData.
 */
package com.zoho.crm.charts.tableview.data

data class DataSet(
    val headers: List<TableHeader>,
    val sections: MutableList<TableCell.Section>,
    val footer: TableCell.Footer?
)
