package com.zoho.crm.charts.tableview.data

/**
 * Footer used to handle the data to be manually assigned to the footer of the table view.
 *
 * @param title The name of the footer.
 * @param data The data to be set in the footer.
 * */
class Footer(val title: CellData, val data: List<CellData>)
