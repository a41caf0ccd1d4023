/*
 * Declares what a table builder adds to ZCRMAViewBuilder: the theme for its table, and sizing a
 * table view to a given chart dimension.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import com.zoho.crm.analyticslibrary.charts.uiBuilder.Dimension
import com.zoho.crm.charts.zcrmvtable.ZCRMVTableTheme
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableView

internal interface ZCRMATableViewBuilder : ZCRMAViewBuilder {
    fun getTableTheme(): ZCRMVTableTheme
    fun setTableDimensions(tableView: ZCRMVTableView, chartDimension: Dimension)
}
