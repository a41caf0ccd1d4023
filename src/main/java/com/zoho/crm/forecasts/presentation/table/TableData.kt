/*
 * Holds the headers and per-record sections that DealsTableViewDataBuilder produces for one table.
 */
package com.zoho.crm.forecasts.presentation.table

import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader

data class TableData(val headers: List<TableHeader>, val sections: ArrayList<TableCell.Section>)
