/*
 * Describes the table model a provider exposes: header tree and leaf headers, footer cells,
 * sections, per-column cell lists and widths, column-group counts, and a containsIcon flag.
 */
package com.zoho.crm.charts.tableview

import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableCellData
import com.zoho.crm.charts.tableview.data.TableHeader

import java.util.ArrayList

interface ITableData {
    var headers: List<TableHeader>
    var leafHeaders: List<TableHeader>
    var footer: List<TableCell.CellData>
    var sections : MutableList<TableCell.Section>
    var headerMaxRowCount : Int
    var staticColumnCount : Int
    var sectionColumnCount : Int
    var dataColumnCount : Int
    var data : Array<ArrayList<TableCellData>>
    var widths : Array<Int>
    var containsIcon : Boolean
}
