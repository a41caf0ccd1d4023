/*
 * Contract through which the table's adapters and scroll listeners reach their host view: its data
 * provider, measured text heights, paddings and margin, the header, footer and data RecyclerViews,
 * the two scroll listeners, the selected cell, and the pagination and event hooks.
 */
package com.zoho.crm.charts.tableview

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.charts.tableview.data.TableDataProvider
import com.zoho.crm.charts.tableview.data.ZTableStyle
import com.zoho.crm.charts.tableview.listener.HorizontalScrollListener
import com.zoho.crm.charts.tableview.listener.VerticalScrollListener1

interface ITableView {
    val dataProvider : TableDataProvider
    val titleTextHeight : Int
    val dataTextHeight : Int
    val footerTextHeight : Int
    fun deselectAllCells()
    fun notifyDataSetChange()
    fun onPaginationTriggered(position : Int)
    fun hasMoreRecords() : Boolean
    /**
     * Defaults to true; TableView does not override it.
     */
    fun shouldScrollSections() : Boolean {
        return true
    }
    val tableStyle : ZTableStyle
    /**
     * Defaults to null; TableView overrides it to return its tableEvent property.
     */
    val tableEvents : ZTableEvent?
        get() = null
    val headerPadding : Int
    val dataPadding : Int
    val dataMargin : Int
    val footerPadding : Int
    val headerRecyclerView : RecyclerView
    val footerRecyclerView: RecyclerView
    val dataRecyclerView: RecyclerView
    val horizontalRVScroll : HorizontalScrollListener
    val verticalRVScroll1 : VerticalScrollListener1
    /**
     * TableView returns the same rvData view here as for dataRecyclerView.
     */
    val vDataRecyclerView : RecyclerView
    var lastSelectedCell: SelectedDataCell?
}
