/*
 * Holds one table's header cells, its row sections and an optional footer, which defaults to null.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader

data class TableData(
    val tableHeader: List<TableHeader>, val data: List<TableCell.Section>,
    val footer: TableCell.Footer? = null
)
